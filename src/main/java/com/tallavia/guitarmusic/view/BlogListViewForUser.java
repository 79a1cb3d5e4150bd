/*
 * Shows one user's blogs in a paged list with pull-to-refresh, load-more and a three-way filter
 * (all, sing, tabs). initView wires the layout, the adapter over the shared blogs list and the
 * refresh and load-more callbacks back to this view. Every path ends in loadBlogs, which asks
 * ApiManager for 20 items and merges the answer in its Subscriber callbacks. The loading flag
 * keeps a second request from starting while one is in flight, and page records the last answer so
 * load-more can go on from it.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.blog.ui.BlogAdapter;
import app.callback.Callback;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.sltz.base.dialog.LoadingDialog;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListViewForUser extends LinearLayout implements OnRefreshListener, OnLoadMoreListener, Callback, BlogAdapter.BlogRemovedListener, UserBlogFilterView.FilterListener {

    public LRecyclerView recyclerView;
    public BlogAdapter adapter;
    /**
     * Backing list handed to BlogAdapter in initView; the adapter is told to redraw after every
     * change made here.
     */
    public List<Blog> blogs = new ArrayList<Blog>();
    public View noDataLayout;
    public View loadingLayout;
    public Long userId;
    /**
     * Last page returned by the server; null until the first answer arrives.
     */
    public Page<Blog> page;


    public BlogListViewForUser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates the layout, and userId is set before initView so that later
     * requests carry it.
     */
    public BlogListViewForUser(Context context, Long userId) {
        super(context);
        this.userId = userId;
        initView();
    }

    public BlogListViewForUser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set as soon as a request starts, so call() fetches the first page at most once, even if that
     * request fails.
     */
    public boolean hasLoaded = false;

    /**
     * Sent to the server as the filter: 0 all, 1 sing, 2 tabs, set by the three filter callbacks
     * below.
     */
    public int sortType = 0;

    @Override
    public void call() {
        // Lazy first load; later reloads go through refresh or the filter.
        if (!hasLoaded) {
            loadBlogs(false,false);
        }
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            return;
        }
        // On the last page, only the footer switches to "no more" and no request is sent.
        if (page.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadBlogs(false,false);

    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        loadBlogs(true,false);
    }

    public UserBlogFilterView filterView;

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview_user, this);
        filterView = findViewById(R.id.userBlogFilterView);
        filterView.setVisibility(VISIBLE);
        filterView.setFilterListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        // The false third argument is the flag that BlogListViewForUserCollect sets from isSelf.
        adapter = new BlogAdapter(getContext(), blogs,false);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public boolean loading;

    @Override
    public void onBlogRemoved(Blog blog) {
        // Removes the first blog equal to the argument, then redraws the whole list.
        blogs.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void loadBlogs(final boolean refresh,boolean showDialog) {
        hasLoaded = true;
        loading = true;
        // A refresh clears any earlier "no more" state so load-more works again from page 0.
        if (refresh) {
            recyclerView.setNoMore(false);
        }
        // Pages are zero-based: a refresh or no page asks for 0; after page 2 has loaded it asks
        // for 3. The page is kept until the answer, so a failed refresh leaves it as it was.
        int pageNum = page != null && !refresh ? page.getNumber() + 1 : 0;
        // Only the filter callbacks pass true, so pull-to-refresh and load-more show no dialog.
        if(showDialog){
            LoadingDialog.show(getContext());
        }

        ApiManager.getInstance(getContext()).getBlogsForUser(pageNum, 20, userId,sortType, new Subscriber<Page<Blog>>() {

            @Override
            public void onCompleted() {
                // Runs after onNext, so the first-load placeholder stays until data has been
                // merged.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.dissmiss(getContext());
                // Cleared here as well, so a failed request does not block further refreshes or
                // loads.
                loading = false;
                e.printStackTrace();
                // Ends the refresh or load-more animation; 20 is the same page size as in the
                // request.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);

            }

            @Override
            public void onNext(Page<Blog> t) {
                LoadingDialog.dissmiss(getContext());
                recyclerView.refreshComplete(20);
                // The empty view follows the server's total, not the size of the merged list.
                if (t.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                }else{
                    noDataLayout.setVisibility(GONE);
                }
                page = t;

                if (refresh) {
                    // A refresh replaces the list; otherwise the new page is appended after the
                    // rows already shown.
                    blogs.clear();
                }
                blogs.addAll(t.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared only after the list is updated, so a new request cannot start against
                // half-merged data.
                loading = false;
            }

        });
    }

    @Override
    public void onAllSelected() {
        if(loading){
            return;
        }
        // Each filter change restarts from page 0 with the dialog shown; a tap made while a
        // request is running is ignored.
        sortType = 0;
        loadBlogs(true,true);
    }

    @Override
    public void onSingSelected() {
        if(loading){
            return;
        }
        sortType = 1;
        loadBlogs(true,true);
    }

    @Override
    public void onTabsSelected() {
        if(loading){
            return;
        }
        sortType = 2;
        loadBlogs(true,true);
    }
}
