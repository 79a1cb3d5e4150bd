/*
 * Carries one piece of feedback: its text and the app version string it came with. Both are free
 * strings with no checks, and either may be null.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

public class Feedback extends Identity {
    private static final long serialVersionUID = 1L;
    private String appVersion;
    private String content;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
