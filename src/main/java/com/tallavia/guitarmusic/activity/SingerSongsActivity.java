/*
 * Shows one singer's songs as a paged list of 20 blogs per request, with pull-to-refresh and
 * load-more; the singer arrives as a serializable extra set by launch. Both listener callbacks go
 * to loadBlogs. loadBlogs asks ApiManager.getSingerTabs for the page after blogPage and merges the
 * result into the blogs list that backs SongSearchAdapter. The loading flag blocks overlapping
 * requests, while the no-data layout and a toast show when the result is empty.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import app.blog.ui.SongSearchAdapter;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.Singer;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SingerSongsActivity extends BaseAppCompatActivity implements View.OnClickListener, OnRefreshListener,OnLoadMoreListener {
    public LRecyclerView recyclerView;
    public List<Blog> blogs = new ArrayList<>();
    public Page<Blog> blogPage;
    public SongSearchAdapter adapter;
    public View backButton;
    public TextView singerNameView;
    public View noDataLayout;
    public View loadingLayout;
    public Singer singer;

    public boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singersongs);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        // The screen needs a singer. If the extra is missing it shows an error toast and finishes
        // before any view is wired or any request is sent, so later code can call singer.getId()
        // without a check.
        singer = (Singer) getIntent().getSerializableExtra("singer");
        if (singer == null){
            Toast.makeText(this,"查询歌手失败",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);
        singerNameView = findViewById(R.id.singerNameTv);
        singerNameView.setText(singer != null ? singer.getName() : "");
        noDataLayout =findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new SongSearchAdapter(SingerSongsActivity.this, blogs);
        LRecylerViewUtil.initRecylerView(SingerSongsActivity.this, recyclerView
                , adapter, this ,this);
        loadBlogs(false);
    }

    /**
     * Entry point for other screens; the extra key "singer" must match the key read in onCreate.
     */
    public static void launch(Context context, Singer singer){
        Intent intent = new Intent(context, SingerSongsActivity.class);
        intent.putExtra("singer", singer);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        Log.e("peace","BlogListView >>>>>>>>>> onRefresh");
        if (loading){
            return;
        }
        loadBlogs(true);
    }

    @Override
    public void onLoadMore() {
        Log.e("peace","BlogListView >>>>>>>>>> onLoadMore");
        if (loading){
            return;
        }
        // Stops paging once the last page is known and tells the list there is nothing more to
        // load.
        if (blogPage != null && blogPage.isLastPage()){
            recyclerView.setNoMore(true);
            return;
        }
        loadBlogs(false);
    }

    public final void loadBlogs(final boolean refresh){
        loading = true;
        if (refresh){
            blogPage = null;
        }
        // Paging starts at zero: a refresh clears blogPage so this gives 0, and after page 0
        // arrives the next load asks for 1.
        int number = blogPage != null ? blogPage.getNumber() + 1 : 0;
        // singer.getId() limits the request to this singer; the subscriber's callbacks update the
        // UI and reset loading on both success and failure.
        ApiManager.getInstance(this).getSingerTabs(number, 20, singer.getId(), new Subscriber<Page<Blog>>() {
                                   @Override
                                   public void onCompleted() {
                                       loadingLayout.setVisibility(View.GONE);
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       loadingLayout.setVisibility(View.GONE);
                                       recyclerView.refreshComplete(20);
                                       Log.e("peace","onError");
                                       e.printStackTrace();
                                       loading = false;
                                   }

                                   @Override
                                   public void onNext(Page<Blog> page) {
                                       recyclerView.refreshComplete(20);
                                       // The empty layout follows the server's total count, not
                                       // the number of rows currently held in the list.
                                       if (page.getTotalElements() == 0){
                                           noDataLayout.setVisibility(View.VISIBLE);
                                       }else{
                                           noDataLayout.setVisibility(View.GONE);
                                       }
                                       // A null blogPage means a first load or a refresh, so old
                                       // rows are cleared before the new content is appended.
                                       if (blogPage == null) {
                                           blogs.clear();
                                       }
                                       blogPage = page;
                                       if (refresh){
                                           blogs.clear();
                                       }
                                       blogs.addAll(page.getContent());
                                       recyclerView.getAdapter().notifyDataSetChanged();
                                       loading = false;
                                       // The toast appears only when the merged list is still
                                       // empty after this page has been added.
                                       if (blogs.size() == 0){
                                           Toast.makeText(SingerSongsActivity.this,"未搜到相关歌谱",Toast.LENGTH_SHORT).show();
                                       }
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
