/*
 * Row of three labels, all, sing and tabs, that acts as a filter selector. Taps go to onClick,
 * which calls the matching FilterListener method. It then colors the tapped label with the
 * highlight color and the other two with the plain one, so after the first tap one label at a time
 * shows as chosen. The view keeps no selected state beyond those text colors.
 */
package com.tallavia.guitarmusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;

/**
 * Silences lint's API-level check for this class.
 */
@SuppressLint("NewApi")
public class UserBlogFilterView extends LinearLayout implements View.OnClickListener {
    public LayoutInflater inflater;
    public TextView allTv, singTv, tabsTv;
    public FilterListener filterListener;

    public UserBlogFilterView(Context context) {
        super(context);
        initView();
    }

    public UserBlogFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserBlogFilterView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Final because every constructor calls it during construction, so subclasses cannot change
     * this step; it inflates into this layout and registers this view as each label's click
     * listener.
     */
    public final void initView(){
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_blog_filter_view, this);
        allTv = findViewById(R.id.allTv);
        singTv = findViewById(R.id.singTv);
        tabsTv = findViewById(R.id.tabsTv);
        allTv.setOnClickListener(this);
        singTv.setOnClickListener(this);
        tabsTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A listener must be set via setFilterListener before the first tap. Each branch
        // calls it before recoloring, and tapping the current label calls it again.
        if(v == allTv){
            filterListener.onAllSelected();
            allTv.setTextColor(Color.parseColor("#ff5000"));
            singTv.setTextColor(Color.parseColor("#333333"));
            tabsTv.setTextColor(Color.parseColor("#333333"));
        }else if(v == tabsTv){
            filterListener.onTabsSelected();
            tabsTv.setTextColor(Color.parseColor("#ff5000"));
            allTv.setTextColor(Color.parseColor("#333333"));
            singTv.setTextColor(Color.parseColor("#333333"));
        }else if(v == singTv){
            filterListener.onSingSelected();
            singTv.setTextColor(Color.parseColor("#ff5000"));
            allTv.setTextColor(Color.parseColor("#333333"));
            tabsTv.setTextColor(Color.parseColor("#333333"));

        }
    }

    /**
     * 设置过滤器监听器
     */
    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * One callback per label and none takes an argument, so the receiver learns the choice only
     * from which method is called.
     */
    public interface FilterListener{
        void onTabsSelected();
        void onSingSelected();
        void onAllSelected();
    }
}
