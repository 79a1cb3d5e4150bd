/*
 * Holds a banner's title, image path, href, target id and BannerType, each a plain field with a
 * getter and setter.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;
import com.tallavia.guitarmusic.core.BannerType;

public class Banner extends Identity {
    private static final long serialVersionUID = 1L;
    private String title;
    private String imagePath;
    private String href;
    /**
     * Boxed, like the enum type below, so it may be null when unset; check it before unboxing.
     */
    private Long targetId;
    private BannerType type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public BannerType getType() {
        return type;
    }

    public void setType(BannerType type) {
        this.type = type;
    }
}
