/*
 * Runs off the main thread to build a compression job for one image attachment. It sets the
 * attachment's current path as the source and a new .jpg target path, then hands the compressor
 * and an ImageCompressCallback bound to that target to a CompressTask.
 */
package com.tallavia.guitarmusic.activity;

import imagecompressor.CompressOptions;
import imagecompressor.CompressTask;
import imagecompressor.Compressor;

import com.tallavia.guitarmusic.bean.QiniuFile;
import com.sltz.base.util.SdcardUtil;

import java.util.UUID;

class ImageCompressTask implements Runnable {
    final QiniuFile file;
    final BlogEditActivity activity;

    public ImageCompressTask(BlogEditActivity blogEditActivity, QiniuFile file) {
        this.activity = blogEditActivity;
        this.file = file;
    }

    @Override
    public void run() {
        // A random UUID name keeps several images compressed at once from writing to the same
        // file.
        final String targetPath = SdcardUtil.imageTmpDir
                + "/" + UUID.randomUUID() + ".jpg";

        Compressor compressor = new Compressor();
        CompressOptions options = new CompressOptions();
        // source and target paths of the compression
        options.setSourcePath(file.getPath());
        options.setTargetPath(targetPath);
        compressor.setOptions(options);
        new CompressTask(activity,compressor, new ImageCompressCallback(this,targetPath));
    }


}
