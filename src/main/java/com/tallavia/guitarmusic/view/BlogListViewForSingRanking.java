/*
 * Paged, pull-to-refresh list of hot sing blogs, fetched 20 at a time and always shown with
 * BlogDoubleAdapter. Loading starts only through onRefresh, onLoadMore or loadIfNotRequested; the
 * last one starts only if no load has begun. The loading flag allows one request in flight. Each
 * answer clears the list on refresh or appends to it, then notifies the adapter. Only the Context
 * constructor builds the views; the AttributeSet constructors leave the view fields null.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import app.blog.ui.BlogDoubleAdapter;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListViewForSingRanking extends LinearLayout implements
		OnLoadMoreListener, OnRefreshListener {
	public Page<Blog> page;
	public List<Blog> blogs = new ArrayList<Blog>();
	public RecyclerView.Adapter adapter;
	public LRecyclerView recyclerView;
	public View loadingView;
	public View noDataView;
	public boolean loading;
	/**
	 * Set by the first load of any kind, even one that later fails.
	 */
	public boolean requested = false;

	public BlogListViewForSingRanking(Context context) {
		super(context);
		initViews();
	}

	public BlogListViewForSingRanking(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlogListViewForSingRanking(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onRefresh() {
		Log.e("peace", "BlogListView >>>>>>>>>> onRefresh");
		if (loading) {
			return;
		}
		loadBlogs(true);
	}

	@Override
	public void onLoadMore() {
		Log.e("peace", "BlogListView >>>>>>>>>> onLoadMore");
		if (loading) {
			return;
		}
		// Once the last page is held, load-more only shows the no-more footer and sends nothing.
		if (page != null && page.isLastPage()) {
			recyclerView.setNoMore(true);
		} else {
			loadBlogs(false);
		}
	}

	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.blog_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new BlogDoubleAdapter(getContext(), blogs);
		LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
		noDataView = findViewById(R.id.noDataLayout);
		loadingView = findViewById(R.id.loadingLayout);
	}

	public void loadBlogs(final boolean refresh) {
		requested = true;
		loading = true;
		if (refresh) { // 重新加载
			// Dropping the page makes the request ask for page 0. If the refresh fails, page stays
			// null, so a later load-more also starts at 0.
			page = null;
		}
		// For example, with page 1 held, the next request asks for page 2.
		final int pageNumber = (page == null) ? 0 : page.getNumber() + 1;
        ApiManager.getInstance(getContext()).getHotSingBlogs(pageNumber, 20, new Subscriber<Page<Blog>>() {
					@Override
					public void onCompleted() {
						loadingView.setVisibility(GONE);
					}

					@Override
					public void onError(Throwable e) {
						Log.e("peace", "getBlogs onError");
						loading = false;
						e.printStackTrace();
						// Ends the refresh or footer animation, so the user can try again after a
						// failure.
						recyclerView.refreshComplete(20);
						loadingView.setVisibility(GONE);
						ApiHandleUtil.httpException(e, getContext(), true);
					}

					@Override
					public void onNext(Page<Blog> page) {
						recyclerView.refreshComplete(20);
						// The empty view follows the server's total count of hot blogs.
						if (0 == page.getTotalElements()) {
							noDataView.setVisibility(VISIBLE);
						} else {
							noDataView.setVisibility(GONE);
						}

						BlogListViewForSingRanking.this.page = page;
						// Clearing waits for the answer, so the old list stays visible during a
						// refresh.
						if (refresh) {
							blogs.clear();
						}
						blogs.addAll(page.getContent());
						recyclerView.getAdapter().notifyDataSetChanged();
						loading = false;
					}
				});
	}

	/**
	 * Lets a caller trigger the first load lazily. Once any load has been started, this does
	 * nothing.
	 */
	public void loadIfNotRequested() {
		if (!requested) {
			loadBlogs(false);
		}
	}
}
