/*
 * Paged, pull-to-refresh list of blogs for one tab, fetched 20 at a time from the friend-circle
 * endpoint using the tab's type. The tab's style picks the adapter, and every adapter shares the
 * blogs list. Each answer clears that list on refresh or extends it on load-more, then notifies
 * the adapter. The loading flag keeps one request in flight, and requested lets a caller start the
 * first load lazily. Only the TabTopic constructor builds the views; the AttributeSet constructors
 * leave tab and every view field null.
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
import app.blog.ui.BlogAdapter;
import app.blog.ui.BlogBriefAdapter;
import app.blog.ui.BlogDoubleAdapter;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.bean.TabTopic;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.LRecylerViewUtil;
import com.sltz.base.util.ParamsHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener {
    public Page<Blog> page;
    /**
     * The adapter is handed this list itself. In this class the list is only cleared and appended
     * to, never reassigned, so the adapter keeps seeing the current items.
     */
    public List<Blog> blogs = new ArrayList<Blog>();
    public RecyclerView.Adapter adapter;
    public LRecyclerView recyclerView;
    public View loadingView;
    public View noDataView;
    /**
     * True while a request is open; refresh and load-more are ignored until onNext or onError sets
     * it back to false.
     */
    public boolean loading;
    public boolean requested = false;
    public TabTopic tab;

    public BlogListView(Context context, TabTopic tab) {
        super(context);
        this.tab = tab;
        initViews();
    }

    public BlogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogListView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Style 1 picks BlogBriefAdapter, 2 picks BlogDoubleAdapter, and any other value picks
        // BlogAdapter. The choice is fixed once the view is built.
        if (tab.getStyle() == 1) {
            adapter = new BlogBriefAdapter(getContext(), blogs);
        } else if (tab.getStyle() == 2) {
            adapter = new BlogDoubleAdapter(getContext(), blogs);
        } else {
            adapter = new BlogAdapter(getContext(), blogs);
        }
        // This view is passed as both the refresh and the load-more listener, so onRefresh and
        // onLoadMore are called by the recycler view.
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataView = findViewById(R.id.noDataLayout);
        loadingView = findViewById(R.id.loadingLayout);
    }

    public void loadBlogs(final boolean refresh) {
        requested = true;
        loading = true;
        if (refresh) { // 重新加载
            // Dropping the page makes the request ask for page 0. If that refresh fails, page
            // stays null, so a later load-more also asks for 0.
            page = null;
        }
        // For example, with page 2 held the next request asks for page 3.
        final int pageNumber = (page == null) ? 0 : page.getNumber() + 1;
        ApiManager.getInstance(getContext()).getFriendCircleBlogs(pageNumber, 20, tab.getType(), new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingView.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "getBlogs onError");
                loading = false;
                e.printStackTrace();
                // Ends the pull or footer animation even on failure, so the list can be pulled
                // again.
                recyclerView.refreshComplete(20);
                loadingView.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> page) {
                recyclerView.refreshComplete(20);
                // The empty view follows the server's total count, not what is left after the
                // filter below. A page whose blogs are all filtered out still hides it.
                if (0 == page.getTotalElements()) {
                    noDataView.setVisibility(VISIBLE);
                } else {
                    noDataView.setVisibility(GONE);
                }

                BlogListView.this.page = page;
                // The old items are cleared only when the new page arrives, so they stay on screen
                // while a refresh is in flight.
                if (refresh) {
                    blogs.clear();
                }

                // 关闭广告时，腾讯渠道过滤掉含广告条目的博客
                if (ParamsHolder.isAdvClose && "tencent".equals(CommonUtil.getUmengChanel(getContext()))) {
                    // A blog is dropped if any of its outline items has t equal to 2. A null
                    // outline counts as having no such item.
                    for (Blog blog : page.getContent()) {
                        boolean hasAd = false;
                        if (blog.getOutline() != null) {
                            for (BlogItem item : blog.getOutline()) {
                                if (item.getT() == 2) {
                                    hasAd = true;
                                    break;
                                }
                            }
                        }
                        if (!hasAd) {
                            BlogListView.this.blogs.add(blog);
                        }
                    }
                } else {
                    BlogListView.this.blogs.addAll(page.getContent());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared last, so a second request cannot start until the list and adapter are
                // updated.
                loading = false;
            }
        });
    }

    /**
     * requested is set by any load, even one that failed, so this starts at most one load and
     * never follows a refresh or load-more.
     */
    public void loadIfNotRequested() {
        if (!requested) {
            loadBlogs(false);
        }
    }
}
