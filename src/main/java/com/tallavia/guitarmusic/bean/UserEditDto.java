/*
 * Carries the profile fields a user may edit, a subset of User's: name, header, cover,
 * description, age, sex and star. Any field left null is simply unset here, and this class does
 * not decide what null means to the receiver.
 */
package com.tallavia.guitarmusic.bean;

import com.tallavia.guitarmusic.core.Sex;
import com.tallavia.guitarmusic.core.UserStar;
import java.io.Serializable;

public class UserEditDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * Same name as User's header field. User's userHeaderUrl and qqHeadUrl have no counterpart
     * here.
     */
    private String header;
    private String coverPath;
    private String description;
    /**
     * A boxed Integer with no range check, so a null, zero or negative age passes through
     * unchanged.
     */
    private Integer age;
    private Sex sex;
    private UserStar star;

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
}
