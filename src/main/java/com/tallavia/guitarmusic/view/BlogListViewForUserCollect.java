/*
 * Shows the blogs a user has collected, in a paged list with pull-to-refresh and load-more. The
 * constructor stores userId and then builds the views, and the adapter gets a flag telling whether
 * the list belongs to the logged-in user. loadBlogs fetches 20 collect records at a time and
 * unwraps each one to its Blog into the shared list. The loading flag and the last page returned
 * gate both refresh and load-more.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.blog.ui.BlogAdapter;
import app.callback.Callback;
import app.user.UserSession;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogCollect;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListViewForUserCollect extends LinearLayout implements OnRefreshListener, OnLoadMoreListener, Callback, BlogAdapter.BlogRemovedListener {

    public LRecyclerView recyclerView;
    public BlogAdapter adapter;
    /**
     * Holds the unwrapped Blog objects, not the BlogCollect records the server returns.
     */
    public List<Blog> blogs = new ArrayList<Blog>();
    public View noDataLayout;
    public View loadingLayout;
    public Long userId;
    /**
     * Last answer from the server, null until the first one; its number drives the next page
     * request.
     */
    public Page<BlogCollect> page;


    public BlogListViewForUserCollect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlogListViewForUserCollect(Context context, Long userId) {
        super(context);
        this.userId = userId;
        // initView reads userId to compute isSelf, so it must run after the assignment above.
        initView();
    }

    public BlogListViewForUserCollect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set at the start of every request, so call() triggers only the first one.
     */
    public boolean hasLoaded = false;

    @Override
    public void call() {
        if (!hasLoaded) {
            loadBlogs(false);
        }
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            return;
        }
        // Once the last page has been seen, the footer shows "no more" and no request is made.
        if (page.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadBlogs(false);

    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        loadBlogs(true);
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview_user, this);
        recyclerView = findViewById(R.id.recyclerView);
        // True only when a user is logged in and their id equals userId, e.g. user 7 viewing list
        // 7; with no login it is false.
        boolean isSelf = UserSession.getInstance(getContext()).getUser() != null && UserSession.getInstance(getContext()).getUser().getId().longValue() == userId.longValue();
        adapter = new BlogAdapter(getContext(), blogs,isSelf);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public boolean loading;

    @Override
    public void onBlogRemoved(Blog blog) {
        // Drops the first matching blog from the list and redraws it; the server is not called
        // here.
        blogs.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void loadBlogs(final boolean refresh) {
        hasLoaded = true;
        loading = true;
        // Zero-based: a refresh or no page gives 0; after page 1 has loaded the request asks for 2.
        // The page is kept until the answer, so a failed refresh leaves it as it was.
        int pageNum = page != null && !refresh ? page.getNumber() + 1 : 0;

        ApiManager.getInstance(getContext()).getUserCollectBlogs(pageNum, 20, userId, new Subscriber<Page<BlogCollect>>() {

            @Override
            public void onCompleted() {
                // Hides the first-load placeholder after onNext has merged the data.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Reset on failure too, so the user can pull to refresh again.
                loading = false;
                e.printStackTrace();
                // Stops the refresh or load-more animation; 20 matches the page size asked for.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);

            }

            @Override
            public void onNext(Page<BlogCollect> t) {
                recyclerView.refreshComplete(20);
                // The empty view depends on the server total, so an empty later page does not show
                // it.
                if (t.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                }else{
                    noDataLayout.setVisibility(GONE);
                }
                page = t;

                // A refresh starts the list over; a load-more keeps earlier rows and adds the new
                // ones.
                if (refresh) {
                    blogs.clear();
                }

                // Each collect record contributes its blog, in server order.
                for(BlogCollect collect : t.getContent()){
                    blogs.add(collect.getBlog());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                loading = false;
            }

        });
    }
}
