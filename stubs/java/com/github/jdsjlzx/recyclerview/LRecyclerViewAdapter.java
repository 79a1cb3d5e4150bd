/*
 * Stand-in for LRecyclerView (com.github.jdsjlzx), which no registry serves: wraps a list's
 * adapter with header views above its rows and a footer that tells whether more is loading or
 * all is shown.
 */
package com.github.jdsjlzx.recyclerview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;
    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    TextView footer;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        inner = innerAdapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    public LRecyclerViewAdapter addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
        return this;
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        int inside = position - headers.size();
        if (inside >= inner.getItemCount()) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(inside);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(detached(footer)) { };
        }
        if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(detached(headers.get(TYPE_HEADER - viewType))) { };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    private static View detached(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inside = position - headers.size();
        if (inside >= 0 && inside < inner.getItemCount()) {
            inner.onBindViewHolder(holder, inside);
        }
    }

    TextView footer(ViewGroup parent) {
        if (footer == null) {
            footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            notifyDataSetChanged();
        }
        return footer;
    }
}
