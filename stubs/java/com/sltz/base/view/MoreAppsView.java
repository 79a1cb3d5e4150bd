/*
 * Stand-in for the maker's cross-promotion view (com.sltz.base.view.MoreAppsView): the maker's
 * other apps are not listed; an empty view that lets the screen holding it run.
 */
package com.sltz.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MoreAppsView extends LinearLayout {
    public MoreAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
    }
}
