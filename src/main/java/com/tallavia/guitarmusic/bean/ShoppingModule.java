/*
 * A named section of the shop. Its name and keyword are set separately, and either may be null.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

public class ShoppingModule extends Identity {
    private static final long serialVersionUID = 1L;
    private String name;
    private String keyword;

    /** The search that lists the module's products. */
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
