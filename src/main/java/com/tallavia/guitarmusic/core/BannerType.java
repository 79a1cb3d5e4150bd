package com.tallavia.guitarmusic.core;

/**
 * What a banner opens.
 */
public enum BannerType {
    ALBUM, BLOG, LINK, SINGER, SEARCH, TAB
}
