/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

import com.tallavia.guitarmusic.utils.Constants;

/** The app's server addresses. */
public class ConstantManager {
    private static final ConstantManager instance = new ConstantManager();

    public static ConstantManager getInstance() {
        return instance;
    }

    /** The web root of the community API: the same setting as the song browser's server root. */
    public String getBaseWebUrl() {
        return Constants.getServer();
    }

    /** Where uploaded files are served, by their key. */
    public String getQiniuFileBaseUrl() {
        return getBaseWebUrl() + "/file/";
    }
}
