/*
 * Shows UserView entries for the user id taken from the launching intent, as a paged LRecyclerView
 * of 20 entries per request. Refresh and load-more callbacks both go to loadUserViews.
 * loadUserViews asks ApiManager.getUserViewList for the page after userViewPage and merges it into
 * the userViews list that backs UserViewAdapter. A loading flag prevents overlapping requests, and
 * an empty total shows the no-data layout and a long toast.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import app.blog.ui.UserViewAdapter;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.UserView;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserViewListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnRefreshListener,OnLoadMoreListener {
    public LRecyclerView recyclerView;
    public List<UserView> userViews = new ArrayList<>();
    public Page<UserView> userViewPage;
    public UserViewAdapter adapter;
    public View backButton;
    public View noDataLayout;
    public View loadingLayout;
    public boolean loading;
    /**
     * The user whose entries are requested; it is -1 when the intent carries no userId extra, and
     * that value is sent unchanged.
     */
    public long userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view_list);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);
        noDataLayout =findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new UserViewAdapter(UserViewListActivity.this, userViews);
        LRecylerViewUtil.initRecylerView(UserViewListActivity.this, recyclerView
                , adapter, this ,this);
        // Read after the adapter is set up but before the first load, because loadUserViews passes
        // it straight to the API call.
        userId = getIntent().getLongExtra("userId",-1);
        loadUserViews(false);
    }

    @Override
    public void onRefresh() {
        Log.e("peace","BlogListView >>>>>>>>>> onRefresh");
        if (loading){
            return;
        }
        loadUserViews(true);
    }

    @Override
    public void onLoadMore() {
        Log.e("peace","BlogListView >>>>>>>>>> onLoadMore");
        if (loading){
            return;
        }
        // No request is made once the last page is known; the list is marked as having no more
        // data.
        if (userViewPage != null && userViewPage.isLastPage()){
            recyclerView.setNoMore(true);
            return;
        }
        loadUserViews(false);
    }

    public final void loadUserViews(final boolean refresh){
        loading = true;
        if (refresh){
            userViewPage = null;
        }
        // Paging starts at zero: a null userViewPage gives 0, and after page 1 arrives the next
        // request asks for 2.
        int number = userViewPage != null ? userViewPage.getNumber() + 1 : 0;
        ApiManager.getInstance(this).getUserViewList(userId, number, 20, new Subscriber<Page<UserView>>() {
                                   @Override
                                   public void onNext(Page<UserView> page) {
                                       recyclerView.refreshComplete(20);
                                       // The empty layout follows the server's total element count
                                       // rather than the size of the local list.
                                       if (page.getTotalElements() == 0){
                                           noDataLayout.setVisibility(View.VISIBLE);
                                       }else{
                                           noDataLayout.setVisibility(View.GONE);
                                       }
                                       // A first load or a refresh leaves userViewPage null, so
                                       // old entries are removed before this page is appended.
                                       if (userViewPage == null) {
                                           userViews.clear();
                                       }
                                       userViewPage = page;
                                       if (refresh){
                                           userViews.clear();
                                       }
                                       userViews.addAll(page.getContent());
                                       recyclerView.getAdapter().notifyDataSetChanged();
                                       loading = false;
                                       // Unlike the singer songs screen, this toast depends on the
                                       // server's total count, so it fires only when the server
                                       // has no entries at all.
                                       if (page.getTotalElements() <= 0){
                                           Toast.makeText(UserViewListActivity.this, "还没有人访问该主页哦", Toast.LENGTH_LONG).show();
                                       }
                                   }

                                   @Override
                                   public void onCompleted() {
                                       loadingLayout.setVisibility(View.GONE);
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       // The indicator is closed and loading reset on failure too,
                                       // so a later refresh or load-more is not blocked.
                                       recyclerView.refreshComplete(20);
                                       Log.e("peace","onNext");
                                       e.printStackTrace();
                                       loadingLayout.setVisibility(View.GONE);
                                       loading = false;
                                   }
                               });
    }


    @Override
    public void onClick(View v) {
        if (v == backButton){
            finish();
        }
    }
}
