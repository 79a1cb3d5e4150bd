/*
 * Shows one relation list (follows or fans, by relationType) of one user in a pull-to-refresh
 * recycler view, fetching pages of 20 from the server. call loads the first page once; onRefresh
 * reloads from page 0 and replaces the rows; onLoadMore asks for the page after the last one
 * received. loading keeps requests from overlapping, and page remembers the last page the server
 * sent.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.sltz.base.util.LRecylerViewUtil;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.RelationType;
import com.tallavia.guitarmusic.bean.UserSociality;

import java.util.ArrayList;
import java.util.List;

import app.blog.ui.UserSocialityAdapter;
import app.callback.Callback;
import rx.Subscriber;

/**
 * A user's follows or fans (the relation type), paged 20 at a time, loaded when its page is first
 * shown (call).
 */
public class UserSocialityListView extends LinearLayout implements OnRefreshListener, OnLoadMoreListener, Callback {
    public LRecyclerView recyclerView;
    public List<UserSociality> users = new ArrayList<>();
    public View noDataLayout;
    public View loadingLayout;
    public Long userId;
    public RelationType relationType;
    public Page<UserSociality> page;
    public boolean loading;
    public boolean hasLoaded;

    public UserSocialityListView(Context context, Long userId, RelationType relationType) {
        super(context);
        this.userId = userId;
        this.relationType = relationType;
        LayoutInflater.from(context).inflate(R.layout.blog_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        // The adapter gets the same users list, so rows change whenever that list is cleared or
        // added to and notifyDataSetChanged runs.
        LRecylerViewUtil.initRecylerView(context, recyclerView, new UserSocialityAdapter(context, users, userId), this, this);
    }

    @Override
    public void call() {
        if (!hasLoaded) {
            load(false);
        }
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            load(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            return;
        }
        if (page.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        load(false);
    }

    public void load(final boolean refresh) {
        // Set before the request, so call will not load again even if this one fails.
        hasLoaded = true;
        loading = true;
        // A refresh, or having no page yet, asks for page 0; otherwise it asks for the next
        // number, so after page 1 it asks for 2.
        int number = refresh || page == null ? 0 : page.getNumber() + 1;
        ApiManager.getInstance(getContext()).getUserSocialityList(number, 20, userId, relationType, new Subscriber<Page<UserSociality>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                // loading is cleared on failure too, so a later pull or load-more can try again;
                // page and rows stay as they were.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<UserSociality> t) {
                recyclerView.refreshComplete(20);
                // The empty notice depends on the total across all pages, not just this page.
                noDataLayout.setVisibility(t.getTotalElements() == 0 ? VISIBLE : GONE);
                page = t;
                // A refresh clears the list only once the new page has arrived, so a failed
                // refresh keeps the old rows.
                if (refresh) {
                    users.clear();
                }
                users.addAll(t.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                loading = false;
            }
        });
    }
}
