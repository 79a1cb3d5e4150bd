/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

import java.io.File;

public class VideoUtil {
    /** Videos over 10 MB are compressed before upload. */
    public static boolean shouldVideoCompress(String path) {
        return new File(path).length() > 10L * 1024 * 1024;
    }
}
