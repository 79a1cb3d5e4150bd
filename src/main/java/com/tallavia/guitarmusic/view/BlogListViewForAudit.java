/*
 * Paged, pull-to-refresh list of blogs awaiting audit, fetched 20 at a time and shown with
 * BlogAdapter. Both constructors build the views and ask for page 0 right away. Each
 * initSearchWord call from SearchView shows the loading view and reloads from page 0. The loading
 * flag allows one request in flight, and each answer replaces the list on refresh or appends to
 * it.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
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
import com.tallavia.guitarmusic.listener.SearchView;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListViewForAudit extends SearchView implements
		OnLoadMoreListener, OnRefreshListener {
	public Page<Blog> page;
	public List<Blog> blogs = new ArrayList<Blog>();
	public BlogAdapter adapter;
	public LRecyclerView recyclerView;
	public View loadingView;
	public View noDataView;
	/**
	 * Set when a request starts and cleared in onNext or onError. Refresh and load-more do nothing
	 * while it is true.
	 */
	public boolean loading;

	public BlogListViewForAudit(Context context,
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
		// Past the last page, load-more only shows the no-more footer.
		if (page != null && page.isLastPage()) {
			recyclerView.setNoMore(true);
		} else {
			loadBlogs(false);
		}
	}

	@Override
	public void initSearchWord() {
		// The loading view is shown before the request because the answer's onCompleted hides it
		// again.
		loadingView.setVisibility(VISIBLE);
		noDataView.setVisibility(GONE);
		loadBlogs(true);
	}

	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.blog_listview, this);
		recyclerView = findViewById(R.id.recyclerView);
		adapter = new BlogAdapter(getContext(), blogs);
		LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
		noDataView = findViewById(R.id.noDataLayout);
		loadingView = findViewById(R.id.loadingLayout);
		// The first request starts here, after loadingView and noDataView are found, because the
		// callbacks touch both.
		loadBlogs(false);
	}

	public void loadBlogs(final boolean refresh) {
		loading = true;
		// A refresh (重新加载) asks for page 0. Otherwise it asks for the page after the last one
		// received, e.g. 3 after page 2. The page is kept until the answer, so a failed refresh
		// leaves it.
		final int pageNumber = (page == null || refresh) ? 0 : page.getNumber() + 1;
		ApiManager.getInstance(getContext())
				.searchInAuditBlog(pageNumber, 20,
						new Subscriber<Page<Blog>>() {
							@Override
							public void onCompleted() {
								loadingView.setVisibility(GONE);
							}

							@Override
							public void onError(Throwable e) {
								loading = false;
								e.printStackTrace();
								// Ends the pull or footer animation so the list can be pulled
								// again after a failure.
								recyclerView.refreshComplete(20);
								loadingView.setVisibility(GONE);
								ApiHandleUtil.httpException(e, getContext(), true);
							}

							@Override
							public void onNext(Page<Blog> page) {
								recyclerView.refreshComplete(20);
								// The empty view is shown only when the server reports zero blogs
								// in total, not just an empty page.
								if (0 == page.getTotalElements()) {
									noDataView.setVisibility(VISIBLE);
								} else {
									noDataView.setVisibility(GONE);
								}

								BlogListViewForAudit.this.page = page;
								// Clearing waits for the answer, so a failed refresh keeps the old
								// list on screen.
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
	 * Like the two-argument constructor, this builds the views and starts loading immediately.
	 */
	public BlogListViewForAudit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
}
