/*
 * Button that starts a song download and mirrors its state through DownloadListener callbacks.
 * setSong sets the key and the click handler, and the state callbacks then change the label and
 * whether it can be pressed. A click builds a DownloadInfo with a single URL and queues it in the
 * DownloadManager obtained from the view's context.
 */
package com.tallavia.guitarmusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import android.app.Activity;
import android.view.View;

import com.sltz.base.util.SdcardUtil;
import com.tallavia.guitarmusic.bean.Song;

import java.util.ArrayList;

import app.download.DownloadInfo;
import app.download.DownloadListener;
import app.download.DownloadManager;

@SuppressLint("AppCompatCustomView")
public class DownloadButton extends Button implements DownloadListener{

    public DownloadButton(Context context) {
        super(context);
        initView();
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Empty, so all three constructors leave the button as the base Button set it up.
     */
    public final void initView() {

    }

    /**
     * The song id as text, set by setSong and returned through getKey.
     */
    public String key;

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Shows the download state of the song's image; a click downloads it into its own folder in
     * the download directory, titled id_SONG_id_SONG_name_SONG_singer as BlogDownloader titles.
     */
    public void setSong(final Song song) {
        setKey(String.valueOf(song.getId()));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image file on the song, the click does nothing.
                if (song.getImageFile() == null) {
                    return;
                }
                ArrayList<String> urls = new ArrayList<String>();
                urls.add(song.getImageUrl());
                // The view's context must be an Activity, since it is cast to one to reach
                // DownloadManager.
                DownloadManager.getInstance((Activity) getContext()).enqueue(new DownloadInfo(key,
                        "SONG", SdcardUtil.downloadDir + "/" + song.getName(), urls, song.getId() + "_SONG_"
                        + song.getId() + "_SONG_" + song.getName() + "_SONG_" + song.getSinger().getName()));
            }
        });
    }

    @Override
    public void onNormal() {
        // Idle and error leave the button enabled so it can start or retry a download.
        setText("下载");
        setEnabled(true);
    }

    @Override
    public void onWait() {
        setText("等待");
        // Waiting, in progress and finished disable it, so a click cannot queue the same song
        // twice.
        setEnabled(false);
    }

    @Override
    public void onProgress(int progress) {
        // Shows the raw value with a percent sign, e.g. 45 becomes "45%".
        setText(progress + "%");
        setEnabled(false);
    }

    @Override
    public void onError() {
        setText("下载出错");
        setEnabled(true);
    }

    @Override
    public void onFinish() {
        setText("已下载");
        setEnabled(false);
    }
}
