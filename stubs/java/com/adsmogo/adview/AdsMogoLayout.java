/*
 * Stand-in for the AdsMogo ad banner SDK, which no registry serves: an ad service is not rebuilt,
 * so this is an empty view that lets the screens holding it run.
 */
package com.adsmogo.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdsMogoLayout extends FrameLayout {
    private AdsMogoListener listener;

    public AdsMogoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdsMogoListener(AdsMogoListener listener) {
        this.listener = listener;
    }
}
