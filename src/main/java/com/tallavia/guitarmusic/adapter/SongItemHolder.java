/*
 * Binds one song post to a list row: title, singer name, a cover image, and three click targets. A
 * row click opens an image browser over the post's outline images. The detail button opens a
 * detail screen for the post. The download button starts a download task. setData wraps its
 * changes in an unregister and register pair with DownloadHelper so the reused download button
 * follows the row's current post. The context must be an Activity because it is cast for
 * DownloadHelper.
 */
package com.tallavia.guitarmusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.download.DownloadHelper;
import com.tallavia.guitarmusic.download.SongDownloadUtil;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.PhotoviewUtil;
import com.tallavia.guitarmusic.view.DownloadButton;

import java.util.ArrayList;

public class SongItemHolder extends RecyclerView.ViewHolder {

    private Context context;
    View layout;
    ImageView icon;
    TextView nameTv, singerTv;
    View detailBtn;
    DownloadButton downloadButton;

    public SongItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.layout = itemView.findViewById(R.id.layout1);
        this.icon = (ImageView) itemView.findViewById(R.id.icon);
        this.nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        this.singerTv = (TextView) itemView.findViewById(R.id.singerTv);
        this.detailBtn = itemView.findViewById(R.id.detailBtn);
        this.downloadButton = (DownloadButton) itemView.findViewById(R.id.downBtn);
    }

    /**
     * The button is unregistered first and registered again at the end, after setKey has given it
     * this post's id, so the registration for this bind carries the new key; the Activity cast
     * throws if the holder was built with a non-Activity context.
     */
    public void setData(final Blog blog) {
        // 解注册下载器
        DownloadHelper.getInstance((Activity) context).unRegisterListener(downloadButton);

        nameTv.setText(blog.getTitle());
        singerTv.setText(blog.getSinger().getName());

        // Only outline entries with type 1 are collected, each content value prefixed with a fixed
        // host; for an outline typed 0, 1, 1 the list ends with two URLs, and with no outline it
        // stays empty.
        final ArrayList<String> imageUrls = new ArrayList<>();
        if (blog.getOutline() != null && blog.getOutline().size() > 0) {
            for (BlogItem blogItem : blog.getOutline()) {
                if (blogItem.getT() == 1) {
                    imageUrls.add("http://images.example/" + blogItem.getC());
                }
            }
        }

        // Clearing first stops a recycled row from showing the previous post's picture while the
        // new one loads.
        icon.setImageBitmap(null);
        if (blog.getCover() != null) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog.getCover(), icon);
        } else {
            // With no cover, the first type-1 outline entry supplies the image, passed without the
            // host prefix used above; if there is none, the icon stays blank.
            if (blog.getOutline() != null && blog.getOutline().size() > 0) {
                for (BlogItem blogItem : blog.getOutline()) {
                    if (blogItem.getT() == 1) {
                        ImageHelper.getInstance(context).disPlayQiniuImageFitView(blogItem.getC(), icon);
                        break;
                    }
                }
            }
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser opens at index 0 of the list built above, which this listener
                // captures.
                PhotoviewUtil.startImageBrower(context, 0, imageUrls, true);
            }
        });

        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BlogDetailActivity.class);
                intent.putExtra("blogId", blog.getId());
                context.startActivity(intent);
            }
        });

        // The key is derived from the post id, so id 42 gives "SONG_42".
        final String downloadId = "SONG_" + blog.getId();
        // 为button设置key
        downloadButton.setKey(downloadId);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongDownloadUtil.addDownloadTask(context,blog);
            }
        });

        // 重新注册
        DownloadHelper.getInstance((Activity) context).registerListener(downloadButton);
    }
}
