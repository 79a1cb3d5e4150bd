/*
 * Uploads local files to cloud storage through one shared upload manager, using an upload token
 * fetched from the server. The constructor requests the token asynchronously and builds the
 * manager. uploadFile uses whatever token is held at the moment it is called, and refreshToken
 * replaces that token with a new one. createFileName produces the remote key that callers then
 * pass to uploadFile.
 */
package com.tallavia.guitarmusic.service;

import android.content.Context;
import android.util.Log;

import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.QiniuToken;
import com.sltz.base.util.FileUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.StringUtils;

import java.util.UUID;

import rx.Subscriber;

public class QiniuFileService {
    private static QiniuFileService instance;
    private UploadManager uploadManager;
    /**
     * Set only from token callbacks: it stays null until the first request returns, and a failed
     * request keeps the previous value.
     */
    private String token;//七牛的token;
    private Context context;

    private QiniuFileService(Context context){
        this.context = context;
        ApiManager.getInstance(context).getQiniuToken(new Subscriber<QiniuToken>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(QiniuToken qiniuToken) {
                token = qiniuToken.getToken();
            }
        });
        // Files above the 1048576-byte threshold go up in 524288-byte chunks, so a 3145728-byte
        // file takes 6 chunks.
        Configuration config = new Configuration.Builder().chunkSize(512 * 1024) // 设置片上传块大小
                .putThreshhold(1024 * 1024) // 设置分块上传启用阈值
                .connectTimeout(10).useHttps(true) //使用https
                .responseTimeout(60) // 服务器响应超时
                .zone(FixedZone.zone0).build();
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        uploadManager = new UploadManager(config);

    }
    /**
     * Not synchronized, so the first call must come from a single thread; the context from that
     * call is kept for later token refreshes.
     */
    public static QiniuFileService getInstance(Context context){
        if( instance == null){
            instance = new QiniuFileService(context);
        }
        return instance;
    }
    /**
     * The result is a random UUID plus the lower-cased source extension, so "Song.MP3" gives
     * "<uuid>.mp3" when the extension comes back as mp3; a blank extension gives "<uuid>.png".
     */
    public static String createFileName(String localFilename, int fileType) {
        String result = "";

        // 结尾
        String suffix = FileUtils.getExtension(localFilename.toLowerCase());
        result += UUID.randomUUID();
        if (StringUtils.isBlank(suffix)) {
            suffix = "png";
        }
        result += "." + suffix;
        return result;

    }

    /**
     * @param path 源文件路径
     * @param fileName 目标文件的唯一名称
     * @param completionHandler 逻辑处理
     * @param progressHandler   上传进度
     */
    public  String uploadFile(String path, String fileName, UpCompletionHandler completionHandler, UpProgressHandler progressHandler) {
        Log.e("peace",path+"  "+fileName);
        // The only option set is the progress handler. The call returns before the upload ends,
        // and the result arrives later through completionHandler.
        uploadManager.put(path, fileName, token,completionHandler, new UploadOptions(null, null, false, progressHandler, null));
        // The key passed in is returned unchanged, so callers can store the remote name.
        return fileName;
    }

    public void refreshToken(){

        ApiManager.getInstance(context).getQiniuToken(new Subscriber<QiniuToken>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(QiniuToken qiniuToken) {
                token = qiniuToken.getToken();
            }
        });
    }
}
