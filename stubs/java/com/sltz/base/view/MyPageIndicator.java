/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: a row of page
 * dots under a ViewPager, the current page's dot in the light drawable, the others in the gray one.
 */
package com.sltz.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class MyPageIndicator extends LinearLayout {
    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One dot of the size, with the margin between, per page; the pager's position modulo count is lit. */
    public void init(ViewPager pager, final int count, int size, int margin, final int light, final int gray) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < getChildCount(); i++) {
                    ((ImageView) getChildAt(i)).setImageResource(i == position % count ? light : gray);
                }
            }
        };
        pager.addOnPageChangeListener(listener);
        if (count > 0) {
            listener.onPageSelected(pager.getCurrentItem());
        }
    }
}
