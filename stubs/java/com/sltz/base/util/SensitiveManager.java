/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The sensitive words (assets/sensitive_words.txt, one a line) that texts may not hold. */
public class SensitiveManager {
    private static SensitiveManager instance;
    private final List<String> words = new ArrayList<>();

    private SensitiveManager(Context context) {
        for (String line : CommonUtil.readAssetsTxt(context, "sensitive_words.txt").split("\\n")) {
            if (!line.trim().isEmpty()) {
                words.add(line.trim());
            }
        }
    }

    public static synchronized SensitiveManager getInstance(Context context) {
        if (instance == null) {
            instance = new SensitiveManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The first sensitive word the text holds, or null when it holds none. */
    public String checkWords(String text) {
        if (text == null) {
            return null;
        }
        for (String word : words) {
            if (text.contains(word)) {
                return word;
            }
        }
        return null;
    }
}
