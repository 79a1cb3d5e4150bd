/*
 * Gathers what the home page shows in one answer: banners, hot search keywords, hot singers and
 * three lists of blogs. Each list is stored and returned as a whole, without copying, so a caller
 * that changes a list it got changes this object too. Any list stays null until it is set.
 */
package com.tallavia.guitarmusic.bean;

import java.io.Serializable;
import java.util.List;

public class HomePageData implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Banner> bannerList;
    private List<String> hotKeywords;
    private List<Singer> hotSingers;
    /**
     * All three blog lists share the Blog type, so only the field name tells which ranking a list
     * belongs to.
     */
    private List<Blog> hotWeek;
    private List<Blog> hotMonth;
    private List<Blog> hotGtp;

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public List<String> getHotKeywords() {
        return hotKeywords;
    }

    public void setHotKeywords(List<String> hotKeywords) {
        this.hotKeywords = hotKeywords;
    }

    public List<Singer> getHotSingers() {
        return hotSingers;
    }

    public void setHotSingers(List<Singer> hotSingers) {
        this.hotSingers = hotSingers;
    }

    public List<Blog> getHotWeek() {
        return hotWeek;
    }

    public void setHotWeek(List<Blog> hotWeek) {
        this.hotWeek = hotWeek;
    }

    public List<Blog> getHotMonth() {
        return hotMonth;
    }

    public void setHotMonth(List<Blog> hotMonth) {
        this.hotMonth = hotMonth;
    }

    public List<Blog> getHotGtp() {
        return hotGtp;
    }

    public void setHotGtp(List<Blog> hotGtp) {
        this.hotGtp = hotGtp;
    }
}
