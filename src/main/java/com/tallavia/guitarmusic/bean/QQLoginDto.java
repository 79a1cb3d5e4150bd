/*
 * Carries a login through QQ: the openId and accessToken that the client obtained from QQ, passed
 * on as given with no checks here.
 */
package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

public class QQLoginDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String openId;
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
