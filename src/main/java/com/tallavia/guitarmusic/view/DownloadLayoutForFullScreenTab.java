/*
 * Download tab for a full-screen blog view, showing a label and icon that follow the download
 * state. setUpBlog sets the key, makes a click call BlogDownloader, and registers this view with
 * DownloadManager for state callbacks. Each callback changes the label text and calls setEnabled,
 * which this class overrides to swap the icon and text colour as well. Detaching from the window
 * unregisters the view, ending the link that setUpBlog made.
 */
package com.tallavia.guitarmusic.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.BlogDownloader;
import app.download.DownloadListener;
import app.download.DownloadManager;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;

@SuppressLint("AppCompatCustomView")
public class DownloadLayoutForFullScreenTab extends LinearLayout implements DownloadListener {

    public DownloadLayoutForFullScreenTab(Context context) {
        super(context);
        initView();
    }

    public DownloadLayoutForFullScreenTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadLayoutForFullScreenTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TextView label;
    public ImageView icon;

    /**
     * Inflates the tab layout into this view and keeps the label and icon, which the state
     * callbacks and setEnabled then change.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.download_layout_for_tab, this);
        label = findViewById(R.id.tv);
        icon = findViewById(R.id.icon);

    }

    /**
     * Set by setUpBlog to "SONG_" plus the blog id, e.g. blog 12 gives "SONG_12", and returned
     * through getKey.
     */
    public String key;

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void onNormal() {
        label.setText("下载");
        // Error and idle states re-enable the tab, so the user can retry or start.
        setEnabled(true);
    }

    @Override
    public void onWait() {
        label.setText("等待");
        setEnabled(false);
    }

    @Override
    public void onProgress(int progress) {
        label.setText(progress + "%");
        setEnabled(false);
    }

    @Override
    public void onError() {
        label.setText("下载出错");
        setEnabled(true);
    }

    @Override
    public void onFinish() {
        label.setText("已下载");
        setEnabled(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadManager.getInstance((Activity) getContext()).unregister(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled means the normal icon with dark text; disabled means the greyed icon with light
        // text.
        super.setEnabled(enabled);
        if(enabled){
            icon.setImageResource(R.drawable.gtp_download);
            label.setTextColor(Color.parseColor("#333333"));
        }else{
            icon.setImageResource(R.drawable.gtp_download_disable);
            label.setTextColor(Color.parseColor("#999999"));
        }
    }

    // blog 不为空
    public void setUpBlog(final Blog blog) {

        // The key is assigned before register below, so getKey already returns it when the manager
        // receives this listener.
        setKey("SONG_" + blog.getId());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BlogDownloader.downloadBlog(getContext(), blog);
            }
        });

        // Needs the view's context to be an Activity, as it is cast to one here and on detach.
        DownloadManager.getInstance((Activity) getContext()).register(this);
    }

}
