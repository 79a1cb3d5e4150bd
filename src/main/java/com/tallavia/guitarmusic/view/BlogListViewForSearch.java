/*
 * Paged search results for blogs matching SearchView's current searchWord, fetched 20 at a time
 * with SearchType.ALL and shown with BlogAdapter. Nothing loads when the view is built. Each
 * initSearchWord shows the loading view and reloads page 0 for the current word. Each answer is
 * checked against the word it was requested for, so a late answer to an old word cannot overwrite
 * or extend the newer list. The loading flag blocks refresh and load-more while a request is open.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import app.blog.ui.BlogAdapter;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.SearchType;
import com.tallavia.guitarmusic.listener.SearchView;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListViewForSearch extends SearchView implements
		OnLoadMoreListener, OnRefreshListener {
	public Page<Blog> page;
	public List<Blog> blogs = new ArrayList<Blog>();
	public BlogAdapter adapter;
	public LRecyclerView recyclerView;
	public View loadingView;
	public View noDataView;
	/**
	 * Set when a request starts. Only the answer for the current word clears it.
	 */
	public boolean loading;

	public BlogListViewForSearch(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@Override
	public void onRefresh() {
		if (loading) {
			return;
		}
		loadBlogs(true);
	}

	@Override
	public void onLoadMore() {
		if (loading) {
			return;
		}
		// Past the last page of the current word, load-more only shows the no-more footer.
		if (page != null && page.isLastPage()) {
			recyclerView.setNoMore(true);
		} else {
			loadBlogs(false);
		}
	}

	@Override
	public void initSearchWord() {
		// The loading view is shown first because the answer's onCompleted hides it.
		loadingView.setVisibility(VISIBLE);
		noDataView.setVisibility(GONE);
		loadBlogs(true);
	}

	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.blog_listview, this);
		recyclerView = findViewById(R.id.recyclerView);
		adapter = new BlogAdapter(getContext(), blogs);
		// The views are only built here; no request is sent until initSearchWord or a refresh.
		LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
		noDataView = findViewById(R.id.noDataLayout);
		loadingView = findViewById(R.id.loadingLayout);
	}

	public void loadBlogs(final boolean refresh) {
		loading = true;
		if (refresh) { // 重新加载
			// Resets the footer, so load-more works again after an earlier search reached its last
			// page.
			recyclerView.setNoMore(false);
		}
		// A refresh asks for page 0. Otherwise it asks for the page after the last one received,
		// e.g. 1 after page 0. The page is kept until the answer, so a failed refresh leaves it.
		final int pageNumber = (page == null || refresh) ? 0 : page.getNumber() + 1;
		// An answer that comes after a search for another word has started is dropped.
		final String requestWord = searchWord;
		ApiManager.getInstance(getContext())
				.searchBlog(pageNumber, 20,
						SearchType.ALL, searchWord, new Subscriber<Page<Blog>>() {
							@Override
							public void onCompleted() {
								loadingView.setVisibility(GONE);
							}

							@Override
							public void onError(Throwable e) {
								// A stale failure returns before touching loading, so the flag
								// stays as the newer request set it.
								if (!TextUtils.equals(requestWord, searchWord)) {
									return;
								}
								loading = false;
								e.printStackTrace();
								recyclerView.refreshComplete(20);
								loadingView.setVisibility(GONE);
								ApiHandleUtil.httpException(e, getContext(), true);
							}

							@Override
							public void onNext(Page<Blog> page) {
								if (!TextUtils.equals(requestWord, searchWord)) {
									return;
								}
								recyclerView.refreshComplete(20);
								// Shown only when the server reports zero matches in total.
								if (0 == page.getTotalElements()) {
									noDataView.setVisibility(VISIBLE);
								} else {
									noDataView.setVisibility(GONE);
								}

								BlogListViewForSearch.this.page = page;
								// The old results are cleared only when the new page for the same
								// word arrives.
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
	 * Builds the views but sends no request, as in the two-argument constructor.
	 */
	public BlogListViewForSearch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
}
