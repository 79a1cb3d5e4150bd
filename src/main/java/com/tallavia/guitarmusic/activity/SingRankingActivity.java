/*
 * Shows a ranking screen by placing a BlogListViewForSingRanking inside the result layout and
 * starting its load; the back button closes the activity.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.view.BlogListViewForSingRanking;
import com.sltz.base.util.CommonUtil;

public class SingRankingActivity  extends BaseAppCompatActivity implements View.OnClickListener{
    public View backButton;
    public RelativeLayout resultLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_ranking);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);
        resultLayout = findViewById(R.id.resultLayout);
        BlogListViewForSingRanking blogListView = new BlogListViewForSingRanking(this);
        // The list view is added to the layout before loadIfNotRequested is called, so it loads
        // while it is already part of the view hierarchy.
        resultLayout.addView(blogListView);
        blogListView.loadIfNotRequested();
        ((TextView)findViewById(R.id.titleTv)).setText("优秀作品");
    }

    @Override
    public void onClick(View v) {
        if (v == backButton){
            finish();
        }
    }
}
