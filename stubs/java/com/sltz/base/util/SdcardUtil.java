/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

import android.os.Environment;

/** The app's folders on external storage. */
public class SdcardUtil {
    public static String downloadDir = Environment.getExternalStorageDirectory() + "/guitarmusic/download";
    public static String tmpDir = Environment.getExternalStorageDirectory() + "/guitarmusic/tmp";
    public static String imageTmpDir = Environment.getExternalStorageDirectory() + "/guitarmusic/tmp/images";
    public static String userInfoDir = Environment.getExternalStorageDirectory() + "/guitarmusic/user";
}
