package com.tallavia.guitarmusic.core;

/**
 * How a guitar tab is given: a GTP file or pictures.
 */
public enum TabType {
    GTP, IMG
}
