package app.util;

import com.sltz.base.util.ConstantManager;

/**
 * Centralized URL constants for blog view tracking and download tracking APIs.
 */
public class ApiUrls {

    public static final String baseUrl = ConstantManager.getInstance().getBaseWebUrl();
    public static final String viewLogUrl = baseUrl + "/api/v1/front/blog/blog-view-log";
    public static final String downloadHistoryUrl = baseUrl + "/api/v2/blog/downloadhis";
}
