/*
 * Holds a follow between two users as two full User objects, user and caredUser, with no separate
 * ids kept.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

public class UserCare extends Identity {
    private static final long serialVersionUID = 1L;
    private User user;
    private User caredUser;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getCaredUser() {
        return caredUser;
    }

    public void setCaredUser(User caredUser) {
        this.caredUser = caredUser;
    }
}
