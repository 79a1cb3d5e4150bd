/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class LRecylerViewUtil {
    /** A vertical list of the adapter's rows with pull-to-refresh and load-more. */
    public static LRecyclerViewAdapter initRecylerView(Context context, LRecyclerView recyclerView,
            RecyclerView.Adapter adapter, OnRefreshListener refreshListener, OnLoadMoreListener loadMoreListener) {
        LRecyclerViewAdapter wrapper = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(wrapper);
        recyclerView.setOnRefreshListener(refreshListener);
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        return wrapper;
    }
}
