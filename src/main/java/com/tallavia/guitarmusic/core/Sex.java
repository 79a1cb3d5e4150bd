package com.tallavia.guitarmusic.core;

/**
 * A user's sex, with the text shown for it.
 */
public enum Sex {
    MALE("男"),
    FEMALE("女");

    private final String text;

    Sex(String text) {
        this.text = text;
    }

    /** The text shown for it. */
    public String getText() {
        return text;
    }

    public String getEnumName() {
        return name();
    }
}
