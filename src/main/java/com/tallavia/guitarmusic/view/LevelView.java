package com.tallavia.guitarmusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A user's level badge: "Lv.N" and the level's name; hidden for a user with no level.
 */
@SuppressLint("AppCompatCustomView")
public class LevelView extends TextView {
    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(11);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFFE0803A);
        setPadding(8, 0, 8, 0);
    }

    public void setLevel(Integer level, String levelName) {
        if (level == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setText("Lv." + level + (levelName == null ? "" : " " + levelName));
    }
}
