package com.tallavia.guitarmusic.activity;

import imagecompressor.CompressCallback;
import imagecompressor.Compressor;

/**
 * Either outcome starts exactly one upload for the file. Only the compressed copy is ever deleted,
 * never the original.
 */
class ImageCompressCallback implements CompressCallback {

    final String targetPath;
    final ImageCompressTask task;


    public ImageCompressCallback(ImageCompressTask imageCompressTask, String targetPath) {
        this.task =imageCompressTask;
        this.targetPath = targetPath;
    }

    // compression succeeded: upload the compressed copy and delete it afterwards
    @Override
    public void onSuccess(Compressor compressor) {
        task.activity.uploadFile(task.file,targetPath,true);
    }

    // compression failed: upload the original file
    @Override
    public void onFailure(Compressor compressor) {
        task.activity.uploadFile(task.file,task.file.getPath(),false);
    }


}
