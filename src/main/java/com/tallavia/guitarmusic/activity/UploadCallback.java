package com.tallavia.guitarmusic.activity;

import android.util.Log;
import android.widget.Toast;

import c.l.a.c.k;
import c.l.a.d.h;

import com.sltz.base.util.FileUtils;

import org.json.JSONObject;

class UploadCallback implements h {
    private final VideoUploadTask task;


    public UploadCallback(VideoUploadTask videoUploadTask) {
        this.task = videoUploadTask;
    }

    // upload finished; info.l() tells whether it succeeded, info.e holds the error
    @Override
    public void a(String paramString, k info, JSONObject paramJSONObject) {
        // A null info counts as success. Each success marks its file finished and rechecks all
        // files, so the last upload triggers publishBlog. A failure leaves the file unfinished.
        if(info==null||info.l()){
            task.file.setFinish(true);
            if(task.activity.isAllFinished()){
                task.activity.publishBlog();
            }
            if(task.deleteSource){
                FileUtils.delFile(task.path);
            }
        }else{
            Log.e("peace",info.e);
            Toast.makeText(task.activity, "上传失败："+info.e, Toast.LENGTH_LONG).show();
            task.file.getHoverTv().setText("上传失败");
        }

    }
}
