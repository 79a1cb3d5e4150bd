/*
 * Holds a user as the app shows them: name, pictures, profile details, level, counts of blogs,
 * follows, fans and collects, and two flags that relate to the session's user. Every field is
 * boxed or a reference, so anything the answer left out stays null. Nothing here computes counts
 * or flags; it only stores them.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;
import com.tallavia.guitarmusic.core.Sex;
import com.tallavia.guitarmusic.core.UserStar;

public class User extends Identity {
    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * header, userHeaderUrl and qqHeadUrl are three separate picture fields. Nothing here picks
     * one of them, so code that shows a picture must decide which to use.
     */
    private String header;
    private String userHeaderUrl;
    private String qqHeadUrl;
    private String coverPath;
    private String description;
    private Integer age;
    /**
     * MALE or FEMALE, each showing its own text through getText, or null when not set.
     */
    private Sex sex;
    /**
     * One of the twelve UserStar signs, or null.
     */
    private UserStar star;
    /**
     * The level and its name are stored side by side, and nothing here derives one from the other.
     */
    private Integer level;
    private String levelName;
    private Integer blogCount;
    /**
     * These counts are kept as received, and no code in this class changes them when a follow is
     * added or removed.
     */
    private Integer careCount;
    private Integer fansCount;
    private Integer collectCount;
    /**
     * Its accessors are getIsMine and setIsMine, so bean tools name the property isMine.
     */
    private Boolean isMine;
    private Boolean cared;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getUserHeaderUrl() {
        return userHeaderUrl;
    }

    public void setUserHeaderUrl(String userHeaderUrl) {
        this.userHeaderUrl = userHeaderUrl;
    }

    public String getQqHeadUrl() {
        return qqHeadUrl;
    }

    public void setQqHeadUrl(String qqHeadUrl) {
        this.qqHeadUrl = qqHeadUrl;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public UserStar getStar() {
        return star;
    }

    public void setStar(UserStar star) {
        this.star = star;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public Integer getBlogCount() {
        return blogCount;
    }

    public void setBlogCount(Integer blogCount) {
        this.blogCount = blogCount;
    }

    public Integer getCareCount() {
        return careCount;
    }

    public void setCareCount(Integer careCount) {
        this.careCount = careCount;
    }

    public Integer getFansCount() {
        return fansCount;
    }

    public void setFansCount(Integer fansCount) {
        this.fansCount = fansCount;
    }

    public Integer getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    /** Whether the session's user follows this one. */
    public Boolean getCared() {
        return cared;
    }

    public void setCared(Boolean cared) {
        this.cared = cared;
    }

    public Boolean getIsMine() {
        return isMine;
    }

    public void setIsMine(Boolean isMine) {
        this.isMine = isMine;
    }
}
