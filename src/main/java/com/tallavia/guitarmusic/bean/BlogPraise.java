/*
 * Records a praise of a blog: which blog by id, who gave it as both a user id and a User, and
 * when. The id and the object are set separately, so either may be filled while the other stays
 * null.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;
import java.util.Date;

public class BlogPraise extends Identity {
    private static final long serialVersionUID = 1L;
    private Long blogId;
    private User user;
    private Long userId;
    private Date createDate;

    public Long getBlogId() {
        return blogId;
    }

    public void setBlogId(Long blogId) {
        this.blogId = blogId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
