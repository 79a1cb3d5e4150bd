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

    /**
     * The upload host of the file store; the system property "guitarmusic.upload" points it at
     * this machine (host:port, plain HTTP), else null: the store's own zone.
     */
    public String getUploadHost() {
        return System.getProperty("guitarmusic.upload");
    }

    /** The name of the system config that holds the video compression command. */
    public String getVideoCompressKey() {
        return "video_compress";
    }

    /** The app's ICP filing number, shown in the settings: a placeholder. */
    public String getBeian() {
        return "ICP备案号：（示例）";
    }

    /** Where uploaded files are served, by their key. */
    public String getQiniuFileBaseUrl() {
        return getBaseWebUrl() + "/file/";
    }
}
