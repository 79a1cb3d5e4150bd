/*
 * Abstract LinearLayout base that holds an integer style and redraws through the subclass's
 * refresh each time the style is set.
 */
package com.tallavia.guitarmusic.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BlogRankingView extends LinearLayout {
    public int style = 0;

    /**
     * The field is stored before refresh is called, so refresh already sees the new value.
     */
    public void setStyle(int style) {
        this.style = style;
        refresh();
    }

    public BlogRankingView(Context context) {
        super(context);
    }

    public BlogRankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogRankingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void refresh();

}
