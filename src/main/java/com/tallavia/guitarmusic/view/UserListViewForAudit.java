/*
 * Paged, pull-to-refresh list of users waiting for audit, drawn by UserAuditAdapter over the
 * shared items list. Unlike the search views it starts loading in its constructor, because
 * initView ends with a request for page 0. showLoading and pulling down ask for page 0 again, and
 * scrolling to the end asks for the next page. Each answer stores the page, updates items and
 * clears the loading flag that blocks overlapping requests.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import app.blog.ui.UserAuditAdapter;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.listener.SearchView;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 用于显示和用户相关的视图
 */
public class UserListViewForAudit extends SearchView implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Passed to the adapter, so rows change only through this list and notifyDataSetChanged.
     */
    public List<User> items = new ArrayList<>();
    public LRecyclerView recyclerView;
    public UserAuditAdapter adapter;

    public View loadingLayout;
    public Page<User> page;
    /**
     * True from request start until onNext or onError; guards onRefresh and onLoadMore.
     */
    public boolean loading;
    public View noDataLayout;

    public UserListViewForAudit(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public UserListViewForAudit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // pull to refresh
    @Override
    public void onRefresh() {
        if(loading) return;
        loadUsers(true);
    }

    // load the next page
    @Override
    public void onLoadMore() {
        if(loading) return;
        // Expects page to be set by an earlier answer; once the last page is held, the footer
        // shows no-more instead of sending a request.
        if(page.isLastPage())
            recyclerView.setNoMore(true);
        else
            loadUsers(false);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        loadUsers(true);
    }

    public final void initView(){
        // Uses the blog_listview layout, which must hold recyclerView, noDataLayout and
        // loadingLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new UserAuditAdapter(getContext(), items);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        // Runs after both layouts are found, since the callbacks change their visibility; with
        // page still null and isRefresh false it asks for page 0 and appends to the empty list.
        loadUsers(false);
    }

    public void loadUsers(boolean isRefresh){
        loading = true;
        // Page numbers start at 0: a refresh or no page asks for 0, and after page 2 arrives it
        // asks for 3. The page is kept until the answer, so a failed refresh leaves it as it was.
        int pageNo = page != null && !isRefresh ? page.getNumber() + 1 : 0;
        // Requests 20 users per page, with no keyword or filter.
        ApiManager.getInstance(getContext()).searchAuditUser(pageNo, 20, new Subscriber<Page<User>>() {
            @Override
            public void onCompleted() {
                // Hides the loading layout after a successful answer; onError hides it on failure.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                e.printStackTrace();
                // Ends the refresh or load-more indicator, with the request's page size of 20.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<User> userPage) {
                recyclerView.refreshComplete(20);
                // Zero users in total shows the no-data layout; any other total hides it.
                if (userPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                page = userPage;
                // A refresh replaces the rows; a next page appends, e.g. three pages of 20 give 60
                // rows.
                if(isRefresh) items.clear();
                items.addAll(userPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                loading = false;
            }
        });
    }
}
