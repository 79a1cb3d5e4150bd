/*
 * Holds a collected blog two ways, as its id and as the Blog itself. The two are set separately,
 * so nothing keeps them in step.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

public class BlogCollect extends Identity {
    private static final long serialVersionUID = 1L;
    private Long blogId;
    private Blog blog;

    public Long getBlogId() {
        return blogId;
    }

    public void setBlogId(Long blogId) {
        this.blogId = blogId;
    }

    public Blog getBlog() {
        return blog;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }
}
