/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import brirolin.demo.ViewPagerActivity;

/** Opens the image viewer on the pictures, at the one given. */
public class PhotoviewUtil {
    public static void startImageBrower(Context context, int index, List<String> urls) {
        startImageBrower(context, index, urls, null);
    }

    /** The same, for a blog: its downloaded copies (under its title) are shown first. */
    public static void startImageBrower(Context context, int index, List<String> urls, String title) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra("songName", title);
        intent.putStringArrayListExtra("urls", new ArrayList<>(urls));
        intent.putExtra("index", index);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
