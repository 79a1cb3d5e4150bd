package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

public class UserSetting extends Identity {
    private static final long serialVersionUID = 1L;
    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
