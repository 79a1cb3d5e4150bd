package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

public class ShoppingModule extends Identity {
    private static final long serialVersionUID = 1L;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
