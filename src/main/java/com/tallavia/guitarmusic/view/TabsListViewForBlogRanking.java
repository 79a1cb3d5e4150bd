/*
 * Shows a paged, pull-to-refresh list of blog rankings for the style held by the BlogRankingView
 * parent. The constructors build the layout, and the first setStyle call runs refresh, which shows
 * the loading layout and asks for page 0. Pulling down asks for page 0 again, and scrolling to the
 * end asks for the next page. Each answer updates the shared items list that the adapter draws and
 * stores the page for the next request. It then clears the loading flag, which keeps a second
 * request from starting while one is out.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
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
import com.tallavia.guitarmusic.listener.BlogRankingView;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TabsListViewForBlogRanking extends BlogRankingView implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Shared with the adapter built in initView, so rows change by editing this list and notifying
     * the adapter.
     */
    public List<Blog> items = new ArrayList<>();
    public LRecyclerView recyclerView;
    public SongSearchAdapter adapter;

    public View loadingLayout;
    /**
     * Last page received; null until the first answer, and its number and last-page flag decide
     * the next request.
     */
    public Page<Blog> page;
    /**
     * Set when a request starts and cleared only in onNext or onError; onRefresh and onLoadMore
     * return early while it is set.
     */
    public boolean loading;
    public View noDataLayout;
    public boolean hasLoaded = false;

    public TabsListViewForBlogRanking(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView is final, so a subclass cannot override this step that runs during
        // construction.
        initView();
    }

    public TabsListViewForBlogRanking(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // pull to refresh
    @Override
    public void onRefresh() {
        if(loading) return;
        loadBlogs(true);
    }

    @Override
    public void setStyle(int style) {
        this.style = style;
        // the first page is loaded only the first time a style is set
        if(!hasLoaded){
            refresh();
            hasLoaded = true;
        }
    }

    // load the next page
    @Override
    public void onLoadMore() {
        if(loading) return;
        // When the stored page is the last one, the footer switches to no-more and no request is
        // sent; before any answer page is null, so this loads page 0 and appends it.
        if(page != null && page.isLastPage())
            recyclerView.setNoMore(true);
        else
            loadBlogs(false);
    }

    @Override
    public void refresh() {
        loadingLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        loadBlogs(true);
    }

    public final void initView(){
        // Inflates tabs_listview with this view as parent, so the findViewById calls below search
        // the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.tabs_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new SongSearchAdapter(getContext(), items);
        // This view is passed in for the two listener roles it implements.
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        recyclerView.setPullRefreshEnabled(true);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadBlogs(boolean isRefresh){
        loading = true;
        // Page numbers start at 0: a refresh or no page asks for 0, and after page 2 arrives it
        // asks for 3. The old rows and page stay until the response replaces them, so a failed
        // refresh leaves paging where it was.
        int pageNo = page != null && !isRefresh ? page.getNumber() + 1 : 0;
        // Asks for 20 rows of the computed page for the current style; the callbacks below apply
        // the result to the list.
        ApiManager.getInstance(getContext()).getBlogRankingList(pageNo, 20, style, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // In RxJava this follows onNext for a successful request, so the loading layout is
                // hidden here on success and in onError on failure.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                e.printStackTrace();
                // Ends the refresh or load-more indicator, passing the same page size of 20 used
                // in the request.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                recyclerView.refreshComplete(20);
                // A total of 0 shows the no-data layout; otherwise it is hidden, so a later
                // non-empty answer clears it.
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                page = blogPage;
                // Only a refresh drops the old rows; a next-page answer appends, e.g. pages 0 and
                // 1 of 20 rows each give 40 items.
                if(isRefresh) items.clear();
                items.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared last, after the adapter has been told, so no new request starts
                // mid-update.
                loading = false;
            }
        });
    }
}
