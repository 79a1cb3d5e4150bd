/*
 * Holds one post as the community API exchanges it. Gson fills the fields by name from answers
 * such as getBlogDetail and the Page lists, and serializes them for createBlog, with dates in the
 * pattern set in ApiManager. Every field except audioIconResourceId is an object type, so a value
 * missing from the answer is null, and counts and flags must be null-checked before unboxing.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;
import com.tallavia.guitarmusic.core.BlogType;
import com.tallavia.guitarmusic.core.TabType;
import java.util.Date;
import java.util.List;

/**
 * A post of the community: its text, its items (pictures, video, audio, GTP file) and its counts.
 */
public class Blog extends Identity {
    private static final long serialVersionUID = 1L;
    private String title;
    private String content;
    private String cover;
    /**
     * Parsed with the date pattern of ApiManager's Gson; null when the answer has no date.
     */
    private Date createDate;
    /**
     * Gson maps enums by constant name; a name that BlogType lacks becomes null rather than an
     * error, and tabType below behaves the same way.
     */
    private BlogType type;
    private TabType tabType;
    /**
     * The nested User and the bare userId are separate fields; neither is filled from the other
     * here.
     */
    private User user;
    private Long userId;
    private Singer singer;
    private String singerName;
    /**
     * items and outline are separate lists of the same BlogItem type, and each is null when
     * absent.
     */
    private List<BlogItem> items;
    private List<BlogItem> outline;
    private String linkUrl;
    /**
     * Counts are Integer, and unboxing a null count into an int throws NullPointerException, so
     * check for null first.
     */
    private Integer praiseCount;
    private Integer commentCount;
    private Integer collectCount;
    private Integer viewCount;
    /**
     * Null, true and false are three distinct states; Boolean.TRUE.equals(praised) treats null as
     * false without unboxing.
     */
    private Boolean praised;
    private Boolean collected;
    private Integer score;
    /**
     * ApiManager.updateBlogAudit sends a new audit state and message for a blog.
     */
    private Integer auditState;
    private String auditMsg;
    /**
     * The only primitive field, it starts at 0, which is never a valid Android resource id, so 0
     * means none has been set. Because it is not transient, Gson also sends it in createBlog and
     * would fill it if an answer had that key.
     */
    private int audioIconResourceId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public BlogType getType() {
        return type;
    }

    public void setType(BlogType type) {
        this.type = type;
    }

    public TabType getTabType() {
        return tabType;
    }

    public void setTabType(TabType tabType) {
        this.tabType = tabType;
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

    public Singer getSinger() {
        return singer;
    }

    public void setSinger(Singer singer) {
        this.singer = singer;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public List<BlogItem> getItems() {
        return items;
    }

    public void setItems(List<BlogItem> items) {
        this.items = items;
    }

    public List<BlogItem> getOutline() {
        return outline;
    }

    public void setOutline(List<BlogItem> outline) {
        this.outline = outline;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Integer praiseCount) {
        this.praiseCount = praiseCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public Boolean getPraised() {
        return praised;
    }

    public void setPraised(Boolean praised) {
        this.praised = praised;
    }

    public Boolean getCollected() {
        return collected;
    }

    public void setCollected(Boolean collected) {
        this.collected = collected;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getAuditState() {
        return auditState;
    }

    public void setAuditState(Integer auditState) {
        this.auditState = auditState;
    }

    public String getAuditMsg() {
        return auditMsg;
    }

    public void setAuditMsg(String auditMsg) {
        this.auditMsg = auditMsg;
    }

    public int getAudioIconResourceId() {
        return audioIconResourceId;
    }

    public void setAudioIconResourceId(int audioIconResourceId) {
        this.audioIconResourceId = audioIconResourceId;
    }
}
