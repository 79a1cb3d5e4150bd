package com.tallavia.guitarmusic.bean;

/**
 * What a search looks for.
 */
public enum SearchType {
    ALL("帖子"), TAPS("吉他谱"), USER("用户");

    private final String enumName;

    SearchType(String enumName) {
        this.enumName = enumName;
    }

    /** The name the search screen shows for it. */
    public String getEnumName() {
        return enumName;
    }
}
