/*
 * Pairs a User with the date of the entry. Only the user object is kept, not a separate user id.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;
import java.util.Date;

public class UserView extends Identity {
    private static final long serialVersionUID = 1L;
    private User user;
    private Date createDate;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
