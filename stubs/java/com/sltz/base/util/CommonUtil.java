/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtil {

    /** Puts the toolbar below the status bar, which the screens draw under. */
    public static void setToolBarPaddingAndHeight(Activity activity, View toolbar) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBar,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        if (toolbar.getLayoutParams() != null && toolbar.getLayoutParams().height > 0) {
            toolbar.getLayoutParams().height += statusBar;
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The UTF-8 text of a file under assets/, or "" when it cannot be read. */
    public static String readAssetsTxt(Context context, String path) {
        try (java.io.InputStream in = context.getAssets().open(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The store channel the app was built for, from its "UMENG_CHANNEL" meta-data. */
    public static String getUmengChanel(Context context) {
        try {
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Opens the link in a browser; a toast says so when none can. */
    public static void startNativeBrowserSafe(Context context, String url) {
        try {
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(context, "没有可以打开链接的浏览器", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** Saves a video to the download folder through the system's download service. */
    public static void saveVideo(Activity activity, String url, String name) {
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(android.net.Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        ((android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        android.widget.Toast.makeText(activity, "开始下载视频", android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Scrolls the list so the item stands the offset below its top. */
    public static void smoothScrollToPositionFromTop(android.widget.ListView listView, int position, int offset, boolean smooth) {
        if (smooth) {
            listView.smoothScrollToPositionFromTop(position, offset);
        } else {
            listView.setSelectionFromTop(position, offset);
        }
    }

    /** Opens the app's page in the app store, to rate it. */
    public static void startMarket(Activity activity) {
        startNativeBrowserSafe(activity, "market://details?id=" + activity.getPackageName());
    }

    /** Shares a word about the app with its store link. */
    public static void shareApp(Activity activity) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getString(com.tallavia.guitarmusic.R.string.share_app_text)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(android.content.Intent.createChooser(intent, "分享"));
    }

    /** Checks the store for a newer version: opens the app's store page. */
    public static void checkAppUpdate(Activity activity) {
        startMarket(activity);
    }

    /** The app's version code. */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void closeInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    public static String stringToMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
