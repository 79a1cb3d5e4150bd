/*
 * Uploads local files to Qiniu storage through one shared UploadManager, using an upload token
 * fetched from the app's API. Construction starts the token request and builds the upload
 * configuration. The token field is filled only when that request delivers a value, and
 * refreshToken repeats the request. upload passes the current token to each put call and returns
 * the key it was given, so callers pick the key first, for example with buildFileName.
 */
package app.user;

import android.content.Context;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.StringUtils;

import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.QiniuToken;
import com.sltz.base.util.ConstantManager;
import com.sltz.base.util.FileUtils;

import java.util.UUID;

import rx.Subscriber;

public class QiniuUploader {
    public UploadManager uploadManager;
    public static QiniuUploader instance;
    public String token;
    public Context context;
    public QiniuUploader(Context context) {
        this.context = context;
        // The request is asynchronous: the constructor goes on to build the configuration without
        // waiting. onError and onCompleted do nothing, so a failed request leaves token unchanged.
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


        //----------------初始化七牛参数----------------
        Configuration.Builder builder = new Configuration.Builder();
        // Files above the 1 MB put threshold are sent in 512 KB chunks, and smaller files go in a
        // single request.
        builder.chunkSize(512 * 1024);
        builder.putThreshhold(1024 * 1024);
        builder.connectTimeout(10);
        // A set upload host (this machine) takes plain HTTP; else the store's own zone.
        String upHost = ConstantManager.getInstance().getUploadHost();
        builder.useHttps(upHost == null);
        builder.responseTimeout(60);
        builder.zone(upHost == null ? FixedZone.zone0 : new FixedZone(new String[]{upHost}));

        Configuration config = builder.build();

        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        uploadManager = new UploadManager(config);
    }

    /**
     * Builds the uploader, and starts its token request, on the first call only. Context arguments
     * on later calls are ignored.
     */
    public static QiniuUploader getInstance(Context context) {
        if (instance == null) {
            instance = new QiniuUploader(context);
        }
        return instance;
    }

    public void refreshToken() {
        // Same request as in the constructor; it overwrites token only when a new value arrives.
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

    public String upload(String filePath, String key, UpCompletionHandler completionHandler, UpProgressHandler progressHandler) {
        Log.e("peace", filePath + "  " + key);
        // Returns the key immediately, while the completion and progress handlers are called later
        // as the transfer runs. Only the progress handler is set in the options.
        uploadManager.put(filePath, key, token, completionHandler, new UploadOptions(null, null, false, progressHandler, null));
        return key;
    }

    /**
     * Keeps the extension of the lowercased name and replaces the rest with a random UUID, falling
     * back to png when there is no extension. For example, Photo.JPG becomes a name like
     * <uuid>.jpg.
     */
    public static String buildFileName(String fileName, int type) {
        String ext = FileUtils.getExtension(fileName.toLowerCase());
        if (StringUtils.isNullOrEmpty(ext)) {
            ext = "png";
        }
        fileName = UUID.randomUUID() + "." + ext;
        return fileName;
    }
}
