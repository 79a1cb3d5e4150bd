package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

public class TabTopic extends Identity {
    private static final long serialVersionUID = 1L;
    private String name;
    private Integer type;
    private Integer style;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
