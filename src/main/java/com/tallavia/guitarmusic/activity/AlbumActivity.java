/*
 * Shows one album. onCreate reads the album id from the launching intent, binds the toolbar views
 * and starts a request through ApiManager. When the album arrives, onNext stores it in the album
 * field, and bindAlbumViews fills the title, hands the album's posts to a BlogAdapter and builds a
 * list header that holds the cover image and description. The loading layout is hidden when the
 * request ends, whether it succeeds or fails.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.blog.ui.BlogAdapter;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Album;
import com.tallavia.guitarmusic.bean.Blog;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class AlbumActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View loadingLayout, backButton;
    public TextView titleTv, descriptionTv;

    public LRecyclerView recyclerView;
    public BlogAdapter adapter;
    public List<Blog> blogs = new ArrayList<>();
    public Album album;

    public ImageView coverImage;

    /**
     * An rx Subscriber receives either onCompleted or onError at the end of the stream, so each of
     * them hides the loading layout. onError also passes the exception to ApiHandleUtil.
     */
    public final void loadAlbumDetail(Long albumId) {
        ApiManager.getInstance(this).getAlbumDetail(albumId, new Subscriber<Album>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, AlbumActivity.this, true);
            }

            @Override
            public void onNext(Album album) {
                AlbumActivity.this.album = album;
                bindAlbumViews();
            }
        });
    }

    /**
     * Needs album to be set, and titleTv and recyclerView already bound by onCreate. The adapter,
     * header and animator are created here, so the list stays unconfigured until the album loads.
     * coverImage and descriptionTv live in the inflated header rather than the activity layout, so
     * they are looked up through headerView.
     */
    public final void bindAlbumViews() {
        titleTv.setText(album.getTitle());
        blogs.addAll(album.getBlogList());

        adapter = new BlogAdapter(this, blogs);

        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_album_header, null);

        LRecylerViewUtil
                .initRecylerView(this, recyclerView, adapter, null, null)
                .addHeaderView(headerView)
        ;
        // add animator
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        coverImage = headerView.findViewById(R.id.coverImage);
        // A null or empty image path skips the image load and leaves the cover view as inflated.
        if(!TextUtils.isEmpty(album.getImagePath())) {
            ImageHelper.getInstance(this).disPlayQiniuImage(album.getImagePath(), coverImage);
        }

        descriptionTv = headerView.findViewById(R.id.descriptionTv);
        descriptionTv.setText(album.getDescription());
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra yields -1, which is still sent to loadAlbumDetail.
        long albumId = intent.getLongExtra("albumId", -1);

        setContentView(R.layout.activity_album);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        loadingLayout = findViewById(R.id.loadingLayout);

        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);

        titleTv = findViewById(R.id.titleTv);
        recyclerView = findViewById(R.id.recyclerView);

        // 加载歌单详情
        loadAlbumDetail(albumId);
    }
}
