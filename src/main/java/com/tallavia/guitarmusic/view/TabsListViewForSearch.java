/*
 * Shows paged blog search results for the keyword held by the SearchView parent, limited to
 * SearchType.TAPS. showLoading starts a new search from page 0 and resets the no-more footer.
 * Pulling down repeats page 0, and scrolling to the end asks for the next page unless the stored
 * page is the last. Each answer is checked against the keyword captured when its request was sent.
 * It then updates the shared items list the adapter draws, stores the page and clears the loading
 * flag.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import app.blog.ui.SongSearchAdapter;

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

public class TabsListViewForSearch extends SearchView implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Same list object as the adapter's, so edits here plus notifyDataSetChanged update the rows.
     */
    public List<Blog> items = new ArrayList<>();
    public LRecyclerView recyclerView;
    public SongSearchAdapter adapter;

    public View loadingLayout;
    public Page<Blog> page;
    /**
     * Set at request start and cleared in onNext or onError for the current keyword; while set,
     * onRefresh and onLoadMore do nothing.
     */
    public boolean loading;
    public View noDataLayout;

    public TabsListViewForSearch(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TabsListViewForSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // pull to refresh
    @Override
    public void onRefresh() {
        if(loading) return;
        loadBlogs(true);
    }

    // load the next page
    @Override
    public void onLoadMore() {
        if(loading) return;
        // Before any answer page is null, so this loads page 0 and appends it.
        if(page != null && page.isLastPage())
            recyclerView.setNoMore(true);
        else
            loadBlogs(false);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // Clears a no-more state left by a previous keyword, so the new results can be paged past
        // their first page.
        recyclerView.setNoMore(false);
        loadBlogs(true);
    }

    public final void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.tabs_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new SongSearchAdapter(getContext(), items);
        // Passes this view for both the refresh and load-more listener roles it implements.
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadBlogs(boolean isRefresh){
        loading = true;
        // Page numbers start at 0: a refresh or no page asks for 0, and after page 2 arrives it
        // asks for 3. The old rows and page stay until the response replaces them, so a failed
        // refresh leaves paging where it was.
        int pageNo = page != null && !isRefresh ? page.getNumber() + 1 : 0;
        // An answer that comes after a search for another keyword has started is dropped.
        final String requestKeyword = keyword;
        // Requests 20 rows per page; the subscriber compares requestKeyword from this call with
        // the view's keyword at answer time.
        ApiManager.getInstance(getContext()).searchBlog(pageNo, 20, SearchType.TAPS, keyword, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // TextUtils.equals treats two nulls as equal, so a search with no keyword still
                // passes; an error for an older keyword leaves loading and the indicators to the
                // newer request.
                if (!TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
                loading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                if (!TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
                // Ends the refresh or load-more indicator with the same page size of 20 as the
                // request.
                recyclerView.refreshComplete(20);
                // A total of 0 shows the no-data layout, which showLoading hid before the request.
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                page = blogPage;
                // Only a refresh replaces the rows; for example, a new keyword's page 0 clears the
                // previous keyword's results before adding its own.
                if(isRefresh) items.clear();
                items.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared after the adapter is notified, so the next request sees the updated
                // page.
                loading = false;
            }
        });
    }
}
