/*
 * Shows a paged list of singers from the API service in an LRecyclerView, with pull-to-refresh and
 * load-more, 20 singers per request. The activity is both the refresh and the load-more listener,
 * and both callbacks go to loadSingers. loadSingers asks for the page after singerPage on an IO
 * thread and handles the result on the main thread. The shared singers list backs the adapter, and
 * the loading flag stops a second request from starting while one is still running.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import app.blog.ui.SingerAdapter;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Singer;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SingerListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnRefreshListener,OnLoadMoreListener {
    public LRecyclerView recyclerView;
    /**
     * Backing list passed to SingerAdapter; it is cleared and appended in place, so the adapter
     * keeps seeing the same list object.
     */
    public List<Singer> singers = new ArrayList<>();
    /**
     * Last page received; null means nothing has loaded yet or a refresh is under way, so the next
     * request asks for page 0.
     */
    public Page<Singer> singerPage;
    public SingerAdapter adapter;
    public View backButton;
    public View noDataLayout;
    public View loadingLayout;

    /**
     * Set true when a request starts and set back to false only in onNext or onError, not in
     * onCompleted.
     */
    public boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singersongs);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);
        noDataLayout =findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new SingerAdapter(SingerListActivity.this, singers);
        LRecylerViewUtil.initRecylerView(SingerListActivity.this, recyclerView
                , adapter, this ,this);
        loadSingers(false);
    }

    @Override
    public void onRefresh() {
        Log.e("peace","BlogListView >>>>>>>>>> onRefresh");
        if (loading){
            return;
        }
        loadSingers(true);
    }

    @Override
    public void onLoadMore() {
        Log.e("peace","BlogListView >>>>>>>>>> onLoadMore");
        if (loading){
            return;
        }
        // Once the server reports the last page, the list is marked as having no more data and no
        // request is made.
        if (singerPage != null && singerPage.isLastPage()){
            recyclerView.setNoMore(true);
            return;
        }
        loadSingers(false);
    }

    public final void loadSingers(final boolean refresh){
        loading = true;
        if (refresh){
            singerPage = null;
        }
        // Page numbers start at zero. With no page held this asks for 0; after page 2 arrives
        // (getNumber() is 2) the next load asks for 3.
        int number = singerPage != null ? singerPage.getNumber() + 1 : 0;
        ApiManager.getInstance(this).getApiManagerService().getSingers(number, 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Page<Singer>>() {

                                   @Override
                                   public void onCompleted() {
                                       loadingLayout.setVisibility(View.GONE);
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       loadingLayout.setVisibility(View.GONE);
                                       // Ends the refresh or load-more indicator on failure too,
                                       // passing the same page size of 20 as the request, so the
                                       // list does not stay in its loading state.
                                       recyclerView.refreshComplete(20);
                                       Log.e("peace","onNext");
                                       e.printStackTrace();
                                       loading = false;
                                   }

                                   @Override
                                   public void onNext(Page<Singer> page) {
                                       recyclerView.refreshComplete(20);
                                       // A null singerPage here means a first load or a refresh,
                                       // so old rows are dropped before the new page's content is
                                       // appended.
                                       if (singerPage == null) {
                                           singers.clear();
                                       }
                                       singerPage = page;
                                       if (refresh){
                                           singers.clear();
                                       }
                                       singers.addAll(page.getContent());
                                       adapter.notifyDataSetChanged();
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
