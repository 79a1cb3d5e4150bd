/*
 * Handles the end of one attachment upload. On success it marks the attachment finished, publishes
 * once every attachment is finished, and deletes a temporary compressed copy. On failure it shows
 * the error and marks the overlay as failed.
 */
package com.tallavia.guitarmusic.activity;

import android.util.Log;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import com.sltz.base.util.FileUtils;

import org.json.JSONObject;

class UploadCallback implements UpCompletionHandler {
    private final VideoUploadTask task;


    public UploadCallback(VideoUploadTask videoUploadTask) {
        this.task = videoUploadTask;
    }

    // upload finished; info.isOK() tells whether it succeeded, info.error holds the error
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // A null response info is handled the same way as success.
        if(info==null||info.isOK()){
            task.file.setFinish(true);
            if(task.activity.isAllFinished()){
                task.activity.publishBlog();
            }
            if(task.deleteSource){
                FileUtils.delFile(task.path);
            }
        }else{
            Log.e("peace",info.error);
            Toast.makeText(task.activity, "上传失败："+info.error, Toast.LENGTH_LONG).show();
            task.file.getHoverTv().setText("上传失败");
        }

    }
}
