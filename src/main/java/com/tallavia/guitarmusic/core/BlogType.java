package com.tallavia.guitarmusic.core;

/**
 * The kind of a blog.
 */
public enum BlogType {
    FEELING, GUITAR_MUSIC, SING, TEACH
}
