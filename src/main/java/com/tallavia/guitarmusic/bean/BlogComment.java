/*
 * Holds one comment on a blog: its text, its date, its author as both a User and a user id, and
 * its ties to other comments. Those ties are two ids, a child list and a reply object, so comments
 * can nest into a tree of this same type. Every field is a bare getter and setter pair with no
 * checks, so the ids and objects can disagree and any of them may be null.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;
import java.util.Date;
import java.util.List;

public class BlogComment extends Identity {
    private static final long serialVersionUID = 1L;
    private Long blogId;
    private String content;
    private Date createDate;
    private User user;
    private Long userId;
    /**
     * toCommentId and replyCommentId are plain ids. No code here loads or checks the comments they
     * name.
     */
    private Long toCommentId;
    private Long replyCommentId;
    /**
     * The list is stored and returned as is, without a copy, so changing a list obtained from here
     * changes this comment's children.
     */
    private List<BlogComment> childCommentList;
    /**
     * Kept apart from replyCommentId; nothing here derives one from the other.
     */
    private BlogComment replyComment;

    public Long getBlogId() {
        return blogId;
    }

    public void setBlogId(Long blogId) {
        this.blogId = blogId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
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

    public Long getToCommentId() {
        return toCommentId;
    }

    public void setToCommentId(Long toCommentId) {
        this.toCommentId = toCommentId;
    }

    public Long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(Long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public BlogComment getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(BlogComment replyComment) {
        this.replyComment = replyComment;
    }

    public List<BlogComment> getChildCommentList() {
        return childCommentList;
    }

    public void setChildCommentList(List<BlogComment> childCommentList) {
        this.childCommentList = childCommentList;
    }
}
