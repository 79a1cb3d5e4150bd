package com.tallavia.guitarmusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.download.DownloadListener;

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

    public final void initView() {

    }

    public String key;

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Enabled only in the normal and error states, so a click can start or retry; it is disabled
     * while waiting, in progress and finished.
     */
    @Override
    public void onNormal() {
        setText("下载");
        setEnabled(true);
    }

    @Override
    public void onWait() {
        setText("等待");
        setEnabled(false);
    }

    @Override
    public void onProgress(int progeress) {
        setText(progeress + "%");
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
