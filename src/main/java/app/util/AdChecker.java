package app.util;

import android.content.Context;

import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ParamsHolder;

/**
 * Utility for checking whether ads should be hidden based on channel rules and
 * ad-enabled flags.
 */
public class AdChecker {

    public static boolean shouldHideAds(Context context) {
        return ParamsHolder.isAdvClose && "".equals(CommonUtil.getUmengChanel(context));
    }

    public static boolean shouldHideAdsForChannel(Context context) {
        return ParamsHolder.isAdvClose && ("tencent".equals(CommonUtil.getUmengChanel(context))
                || "".equals(CommonUtil.getUmengChanel(context)));
    }
}
