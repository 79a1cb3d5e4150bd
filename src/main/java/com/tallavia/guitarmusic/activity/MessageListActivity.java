/*
 * Pages through the user's messages in a list that can be refreshed and extended. load fetches
 * page 0 on a refresh, or the page after the last one loaded, 20 items each time. It then replaces
 * or extends the shared messages list that MessageAdapter shows. The loading flag keeps refresh
 * and load-more from overlapping, and page keeps the last response so onLoadMore can tell when the
 * end is reached.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.LRecylerViewUtil;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Message;

import java.util.ArrayList;
import java.util.List;

import app.blog.ui.MessageAdapter;
import rx.Subscriber;

/**
 * The session user's messages, 20 a page; a message opens the blog or the user it links to.
 */
public class MessageListActivity extends BaseAppCompatActivity implements OnRefreshListener, OnLoadMoreListener {
    public LRecyclerView recyclerView;
    public MessageAdapter adapter;
    public List<Message> messages = new ArrayList<>();
    /**
     * Null until the first response arrives.
     */
    public Page<Message> page;
    /**
     * Set before each request and cleared on both success and error, so a failed load does not
     * block later ones.
     */
    public boolean loading;
    public View noDataLayout;
    public View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view_list);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        adapter = new MessageAdapter(this, messages);
        LRecylerViewUtil.initRecylerView(this, recyclerView, adapter, this, this);
        load(true);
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
        // The last loaded page decides: at the end, the list shows its no-more footer instead of
        // sending another request.
        if (page.isLastPage()) {
            recyclerView.setNoMore(true);
        } else {
            load(false);
        }
    }

    public void load(final boolean refresh) {
        loading = true;
        // For example, after page 2 has loaded, load-more asks for page 3; a refresh, or a load
        // before any page exists, asks for page 0.
        int number = refresh || page == null ? 0 : page.getNumber() + 1;
        ApiManager.getInstance(this).getMessages(number, 20, new Subscriber<Page<Message>>() {
            @Override
            public void onCompleted() {
                // Hides the loading view after a successful load; onError hides it on its own.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                // Also called on error, so the list's refresh or load-more indicator stops.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, MessageListActivity.this, true);
            }

            @Override
            public void onNext(Page<Message> p) {
                recyclerView.refreshComplete(20);
                // Judged by the total over all pages, so the empty view shows only when there are
                // no messages at all.
                noDataLayout.setVisibility(p.getTotalElements() == 0 ? View.VISIBLE : View.GONE);
                page = p;
                // A refresh replaces the whole list, while load-more appends to it.
                if (refresh) {
                    messages.clear();
                }
                messages.addAll(p.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                loading = false;
            }
        });
    }
}
