/*
 * Lists the users who praised one post, twenty at a time. onCreate reads blogId from the intent
 * and wires the list so that pull-to-refresh calls onRefresh and scrolling to the end calls
 * onLoadMore. Both go through loadPraises, which requests the next page and keeps the last
 * received Page. The loading flag is set on each request and cleared in onNext or onError, which
 * keeps a second request from starting while one is in flight.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import app.blog.ui.PraiseAdapter;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.BlogPraise;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogPraiseUserActivity extends BaseAppCompatActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    public LRecyclerView recyclerView;
    public View backButton;
    public View noDataLayout, loadingLayout;

    public long blogId;
    public List<BlogPraise> praises = new ArrayList<>();
    public PraiseAdapter adapter;
    public boolean loading;

    public Page<BlogPraise> page;

    @Override
    public void onClick(View view) {
        if(view == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blog_praise_user);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new PraiseAdapter(this, praises);
        LRecylerViewUtil.initRecylerView(this, recyclerView, adapter, this, this);

        // A missing extra gives -1, which is passed to the API as it is.
        blogId = getIntent().getLongExtra("blogId", -1);
        loadPraises(false);
    }

    @Override
    public void onRefresh() {
        Log.e("peace", "BlogListView >>>>>>>>>> onRefresh");
        if (loading) {
            return;
        }
        loadPraises(true);
    }

    @Override
    public void onLoadMore() {
        Log.e("peace", "BlogListView >>>>>>>>>> onLoadMore");
        if (loading) {
            return;
        }
        // The stored page tells whether more pages exist. Once the last page is in, the list shows
        // its no-more state instead of requesting again.
        if (this.page != null && this.page.isLastPage()) {
            recyclerView.setNoMore(true);
        } else {
            loadPraises(false);
        }
    }

    /**
     * Page numbers start at 0. A refresh clears page, so it requests page 0. Otherwise, if page 2
     * is held, it requests page 3, always with a size of 20.
     */
    public final void loadPraises(final boolean refresh) {
        loading = true;
        if(refresh) {
            page = null;
        }
        int number = page != null ? page.getNumber() + 1 : 0;
        ApiManager.getInstance(this).getBlogPraiseList(blogId, number, 20, new Subscriber<Page<BlogPraise>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "onNext");
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                // refreshComplete is given the page size of 20, so the list leaves its refresh or
                // load-more state even when the request fails.
                recyclerView.refreshComplete(20);
                loading = false;
            }

            @Override
            public void onNext(Page<BlogPraise> praisePage) {

                recyclerView.refreshComplete(20);

                // The empty view depends on the total count across all pages, not on how many
                // items this page holds.
                if(praisePage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }

                // 刷新
                if (BlogPraiseUserActivity.this.page == null){
                    // A null stored page means this is the first load or a refresh, so the old
                    // rows are dropped before the new page is appended. Later pages are added
                    // after what is already shown.
                    praises.clear();
                }
                BlogPraiseUserActivity.this.page = praisePage;
                if (refresh) {
                    praises.clear();
                }
                praises.addAll(praisePage.getContent());
                adapter.notifyDataSetChanged();
                recyclerView.getAdapter().notifyDataSetChanged();
                loading = false;
            }
        });
    }
}
