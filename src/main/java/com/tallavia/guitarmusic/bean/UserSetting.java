/*
 * The three switches are boxed Booleans, so each may be null as well as true or false. Each switch
 * can be set on its own, and nothing here ties them to one another.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

/**
 * A user's message settings: whether comments, praise and new followers send messages.
 */
public class UserSetting extends Identity {
    private static final long serialVersionUID = 1L;
    /**
     * Has only a getter, so it can't be set through this class.
     */
    private Long userId;
    private Boolean commentNotify;
    private Boolean praiseNotify;
    private Boolean careNotify;

    public Long getUserId() {
        return userId;
    }

    public Boolean getCommentNotify() {
        return commentNotify;
    }

    public void setCommentNotify(Boolean commentNotify) {
        this.commentNotify = commentNotify;
    }

    public Boolean getPraiseNotify() {
        return praiseNotify;
    }

    public void setPraiseNotify(Boolean praiseNotify) {
        this.praiseNotify = praiseNotify;
    }

    public Boolean getCareNotify() {
        return careNotify;
    }

    public void setCareNotify(Boolean careNotify) {
        this.careNotify = careNotify;
    }
}
