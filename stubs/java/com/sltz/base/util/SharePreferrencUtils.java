/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own settings: whether the user withdrew the privacy consent. */
public class SharePreferrencUtils {
    private final SharedPreferences prefs;

    private SharePreferrencUtils(Context context) {
        prefs = context.getSharedPreferences("sltz_settings", Context.MODE_PRIVATE);
    }

    public static SharePreferrencUtils getInstance(Context context) {
        return new SharePreferrencUtils(context.getApplicationContext());
    }

    public void setPrivacyRejected() {
        prefs.edit().putBoolean("privacy_rejected", true).apply();
    }
}
