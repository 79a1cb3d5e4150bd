/*
 * Shows the downloaded scores in a screen that reuses the singer songs layout, with its singer
 * name view used as the title. Nothing is fetched here, so the loading layout is hidden at once.
 * The list is set up without refresh or load-more listeners.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.blog.ui.DownloadAdapter;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.LRecylerViewUtil;


/**
 * 下载的歌曲
 */
public class DownloadSongsActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View backButton;
    public TextView titleTextView;
    public View noDataLayout, loadingLayout;
    public View savePathView;
    public LRecyclerView recyclerView;
    public DownloadAdapter adapter;

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singersongs);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);

        titleTextView = findViewById(R.id.singerNameTv);
        titleTextView.setText("下载的歌谱");
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter receives only the context, and this activity hands it no list.
        adapter = new DownloadAdapter(this);
        LRecylerViewUtil.initRecylerView(this, recyclerView, adapter, null, null);
        // Pull-to-refresh and load-more are also switched off, so neither gesture starts any list
        // action on this screen.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        savePathView = findViewById(R.id.savePathTv);
    }
}
