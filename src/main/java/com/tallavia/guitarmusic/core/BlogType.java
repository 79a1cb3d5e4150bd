package com.tallavia.guitarmusic.core;

/**
 * The kind of a blog, with the number the editor's "type" extra gives it and its shown name.
 */
public enum BlogType {
    FEELING(0, "说说"), GUITAR_MUSIC(1, "吉他谱"), SING(2, "弹唱"), TEACH(3, "教学");

    private final int value;
    private final String name;

    BlogType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /** The name shown for it. */
    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
