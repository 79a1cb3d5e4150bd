package app.util;

import com.tallavia.guitarmusic.utils.NetUtils;

/**
 * Blog view and download statistics reporting to the backend API via
 * fire-and-forget requests on background threads.
 */
public class BlogStats {

    public static void reportView(final long blogId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ApiUrls.viewLogUrl + blogId;
                NetUtils.getUrlContent(url);
            }
        }).start();
    }

    // 上报资料下载量
    public static void reportDownload(final long blogId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ApiUrls.downloadHistoryUrl + blogId;
                NetUtils.getUrlContent(url);
            }
        }).start();
    }
}
