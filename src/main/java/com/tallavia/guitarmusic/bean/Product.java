package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

/**
 * A product of the shop: its title, picture, price (in yuan), sales, coupon and link.
 */
public class Product extends Identity {
    private static final long serialVersionUID = 1L;
    private String title;
    private String imageUrl;
    private Double price;
    private Integer sales;
    private Integer coupon;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getSales() {
        return sales;
    }

    public Integer getCoupon() {
        return coupon;
    }

    public String getLink() {
        return link;
    }
}
