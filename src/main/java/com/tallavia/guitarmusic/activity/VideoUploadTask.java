/*
 * Describes one attachment upload: the local path to send, the attachment whose name becomes the
 * storage key, the owning activity, and whether the sent file is a temporary copy to delete
 * afterwards. run starts the upload with callbacks for completion and progress.
 */
package com.tallavia.guitarmusic.activity;

import app.user.QiniuUploader;

import com.tallavia.guitarmusic.bean.QiniuFile;

class VideoUploadTask implements Runnable {
    final String path;
    final QiniuFile file;
    final BlogEditActivity activity;
    final boolean deleteSource;

    public VideoUploadTask(BlogEditActivity blogEditActivity, String path, QiniuFile file, boolean deleteSource) {
        this.activity = blogEditActivity;
        this.path = path;
        this.file = file;
        this.deleteSource = deleteSource;
    }

    @Override
    public void run() {
        QiniuUploader.getInstance(activity).upload(path,
                file.getQiniuFileName(),
                new UploadCallback(this),
                new UploadProgressListener(this));
    }
}
