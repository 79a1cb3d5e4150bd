/*
 * Shows the upload progress of one attachment on its overlay text.
 */
package com.tallavia.guitarmusic.activity;

import com.qiniu.android.storage.UpProgressHandler;

class UploadProgressListener implements UpProgressHandler {
    private final VideoUploadTask task;


    public UploadProgressListener(VideoUploadTask videoUploadTask) {
        this.task = videoUploadTask;
    }

    // upload progress as a fraction between 0 and 1
    @Override
    public void progress(String key, double percent) {
        // percent is a fraction, so 0.375 becomes 37.5 and the cast truncates it, giving "上传:37%".
        task.file.getHoverTv().setText("上传:"+(int)(percent*100)+"%");
    }
}
