/*
 * Stand-in for the maker's ad banner (com.sltz.base.view.AdvBannerView): an ad service is not
 * rebuilt, so this is an empty view that lets the screens holding it run.
 */
package com.sltz.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdvBannerView extends FrameLayout {

    public interface AdvBannerViewListener {
        void onAdClose();
    }

    private AdvBannerViewListener listener;

    public AdvBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onActivityDestory() {
    }

    public void setListener(AdvBannerViewListener listener) {
        this.listener = listener;
    }
}
