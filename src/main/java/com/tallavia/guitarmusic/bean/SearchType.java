package com.tallavia.guitarmusic.bean;

/**
 * What a search looks for.
 */
public enum SearchType {
    ALL, TAPS, USER
}
