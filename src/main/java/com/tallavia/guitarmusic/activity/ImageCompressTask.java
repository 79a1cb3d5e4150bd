package com.tallavia.guitarmusic.activity;

import c.o.a.a.b_2;
import c.o.a.a.e_2;
import c.o.a.a.f_2;

import com.tallavia.guitarmusic.bean.QiniuFile;
import com.sltz.base.util.SdcardUtil;

import java.util.UUID;

/**
 * Runs on its own thread from compressAndUpload. Each run writes to a fresh UUID-named jpg, so
 * parallel tasks never share a target file.
 */
class ImageCompressTask implements Runnable {
    final QiniuFile file;
    final BlogEditActivity activity;

    public ImageCompressTask(BlogEditActivity blogEditActivity, QiniuFile file) {
        this.activity = blogEditActivity;
        this.file = file;
    }

    @Override
    public void run() {
        final String targetPath = SdcardUtil.imageTmpDir
                + "/" + UUID.randomUUID() + ".jpg";

        f_2 compressor = new f_2();
        e_2 options = new e_2();
        // source and target paths of the compression
        options.g(file.getPath());
        options.f(targetPath);
        compressor.d(options);
        new b_2(activity,compressor, new ImageCompressCallback(this,targetPath));
    }


}
