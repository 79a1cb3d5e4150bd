/*
 * A Serializable holder of one token string, set and read through its two methods.
 */
package com.tallavia.guitarmusic.api;

import java.io.Serializable;

public class RongCloudToken implements Serializable {
    private static final long serialVersionUID = 1L;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
