package com.tallavia.guitarmusic.core;

/**
 * A user's star sign, with the text shown for it.
 */
public enum UserStar {
    ARIES("白羊座"),
    TAURUS("金牛座"),
    GEMINI("双子座"),
    CANCER("巨蟹座"),
    LEO("狮子座"),
    VIRGO("处女座"),
    LIBRA("天秤座"),
    SCORPIO("天蝎座"),
    SAGITTARIUS("射手座"),
    CAPRICORN("摩羯座"),
    AQUARIUS("水瓶座"),
    PISCES("双鱼座");

    private final String text;

    UserStar(String text) {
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
