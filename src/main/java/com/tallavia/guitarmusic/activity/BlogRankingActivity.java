/*
 * Shows the ranking lists in a tabbed pager. The TabLayout takes its tabs from
 * RankingPagerAdapter, and every page change is passed to the adapter through setRankingType, so
 * the adapter knows which list to load.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sltz.base.util.CommonUtil;
import com.tallavia.guitarmusic.R;

import app.blog.ui.RankingPagerAdapter;

/**
 * The hot lists in tabs (week, GTP, month, total), opened on the tab of the "type" extra: 0 week,
 * 1 month, 2 total, 3 GTP. A tab loads its list when it is first shown.
 */
public class BlogRankingActivity extends BaseAppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public RankingPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_ranking);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new RankingPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // This listener only reacts to later page changes; the page opened first is handled below.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerAdapter.setRankingType(position);
            }
        });
        // Maps the "type" extra to a page index: 0 goes to 0, 1 to 2, 2 to 3 and 3 to 1. For
        // example, type 1 (month) opens page 2. Any value outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        int page = new int[]{0, 2, 3, 1}[getIntent().getIntExtra("type", 0)];
        viewPager.setCurrentItem(page);
        // Called directly so that the opening page gets its ranking type without relying on a
        // page-selected event.
        pagerAdapter.setRankingType(page);
    }
}
