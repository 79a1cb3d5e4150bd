package com.tallavia.guitarmusic.core;

/**
 * What a message links to.
 */
public enum MessageLinkType {
    BLOG, USER
}
