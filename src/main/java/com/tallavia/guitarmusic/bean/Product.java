package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

public class Product extends Identity {
    private static final long serialVersionUID = 1L;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
