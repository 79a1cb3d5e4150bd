/*
 * Stand-in for LRecyclerView (com.github.jdsjlzx), which no registry serves: a RecyclerView that
 * asks its OnRefreshListener to refresh when pulled down at its top (or on refresh()) and its
 * OnLoadMoreListener to load more when scrolled to its end, until setNoMore(true); its footer
 * says which. refreshComplete ends a refresh or a load.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    private boolean loading;
    private float downY = -1;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && atEnd()) {
                    loadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        footerText();
    }

    /** Whether all is loaded: the end of the list then asks for nothing more. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        footerText();
    }

    /** Ends a refresh or a load of the given page size. */
    public void refreshComplete(int pageSize) {
        loading = false;
        footerText();
    }

    /** Refreshes as a pull at the top does. */
    public void refresh() {
        if (pullRefreshEnabled && refreshListener != null && !loading) {
            loading = true;
            noMore = false;
            footerText();
            refreshListener.onRefresh();
        }
    }

    /** Loads more as reaching the end does. */
    public void loadMore() {
        if (loadMoreEnabled && loadMoreListener != null && !loading && !noMore) {
            loading = true;
            footerText();
            loadMoreListener.onLoadMore();
        }
    }

    private boolean atEnd() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager && getAdapter() != null
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1;
    }

    /** Sees every touch on the list, a row's too: a pull that starts on a row refreshes as well. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? -1 : e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            if (downY >= 0 && e.getY() - downY > 150 * getResources().getDisplayMetrics().density / 2) {
                refresh();
            }
            downY = -1;
        }
        return super.dispatchTouchEvent(e);
    }

    private void footerText() {
        if (getAdapter() instanceof LRecyclerViewAdapter && loadMoreEnabled) {
            ((LRecyclerViewAdapter) getAdapter()).footer(this).setText(noMore ? "已经全部加载完毕" : loading ? "正在加载..." : "");
        }
    }
}
