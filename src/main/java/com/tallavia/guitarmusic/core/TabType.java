package com.tallavia.guitarmusic.core;

/**
 * How a guitar tab is given: a GTP file, pictures or text.
 */
public enum TabType {
    GTP, IMG, TXT
}
