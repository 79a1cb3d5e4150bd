/*
 * Stand-in for Umeng's analytics SDK, which no registry serves in this form: the events are only
 * logged, as no analytics service is rebuilt.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void updateOnlineConfig(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.i("MobclickAgent", eventId + " " + values);
    }
}
