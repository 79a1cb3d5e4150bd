/*
 * Answers a login with the session token and the user who logged in. Both are set separately, and
 * nothing here checks that they belong together.
 */
package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

public class LoginResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
