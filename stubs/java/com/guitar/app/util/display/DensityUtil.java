/*
 * Stand-in for a display utility of the maker's (com.guitar.app.util.display), which no registry
 * serves: density-independent pixels to pixels, the members this project calls.
 */
package com.guitar.app.util.display;

import android.content.Context;

import com.sltz.base.util.CommonUtil;

public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return CommonUtil.dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return CommonUtil.dip2px(context, dp);
    }
}
