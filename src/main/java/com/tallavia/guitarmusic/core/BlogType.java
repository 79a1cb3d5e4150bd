package com.tallavia.guitarmusic.core;

/**
 * The kind of a blog, with the number the editor's "type" extra gives it.
 */
public enum BlogType {
    FEELING(0), GUITAR_MUSIC(1), SING(2), TEACH(3);

    private final int value;

    BlogType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
