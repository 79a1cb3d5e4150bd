package com.tallavia.guitarmusic.activity;

import c.o.a.a.c_2;
import c.o.a.a.f_2;

/**
 * Either outcome starts exactly one upload for the file. Only the compressed copy is ever deleted,
 * never the original.
 */
class ImageCompressCallback implements c_2 {

    final String targetPath;
    final ImageCompressTask task;


    public ImageCompressCallback(ImageCompressTask imageCompressTask, String targetPath) {
        this.task =imageCompressTask;
        this.targetPath = targetPath;
    }

    // compression succeeded: upload the compressed copy and delete it afterwards
    @Override
    public void a(f_2 paramCompressor) {
        task.activity.uploadFile(task.file,targetPath,true);
    }

    // compression failed: upload the original file
    @Override
    public void b(f_2 paramCompressor) {
        task.activity.uploadFile(task.file,task.file.getPath(),false);
    }


}
