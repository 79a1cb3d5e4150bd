/*
 * A tab topic with a title and two integer codes, type and style. Both codes are bare boxed
 * Integers with no enum or range check, so either may be null or hold any value.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

public class TabTopic extends Identity {
    private static final long serialVersionUID = 1L;
    private String title;
    private Integer type;
    private Integer style;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }
}
