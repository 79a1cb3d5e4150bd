package app.user;

import android.content.Context;
import android.util.Log;

import c.l.a.d.h;
import c.l.a.d.i;
import c.l.a.d.k;
import c.l.a.d.l;
import c.l.a.e.f_2;

import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.QiniuToken;
import com.sltz.base.util.FileUtils;

import java.util.UUID;

import rx.Subscriber;

public class QiniuUploader {
    public k uploadManager;
    public static QiniuUploader instance;
    public String token;
    public Context context;
    public QiniuUploader(Context context) {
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


        //----------------初始化七牛参数----------------
        c.l.a.d.a.b_2 builder = new c.l.a.d.a.b_2();
        builder.n(512 * 1024);
        builder.p(1024 * 1024);
        builder.o(10);
        builder.r(true);
        builder.q(60);
        builder.s(c.l.a.b.b_2.b);

        c.l.a.d.a config = builder.m();

        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        uploadManager = new k(config);
    }

    public static QiniuUploader getInstance(Context context) {
        if (instance == null) {
            instance = new QiniuUploader(context);
        }
        return instance;
    }

    public void refreshToken() {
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

    public String upload(String fileName, String filePath, h requestListener, i expendListener) {
        Log.e("peace", fileName + "  " + filePath);
        uploadManager.f(fileName, filePath, token, requestListener, new l(null, null, false, expendListener, null));
        return filePath;
    }

    public static String buildFileName(String fileName, int type) {
        String ext = FileUtils.getExtension(fileName.toLowerCase());
        if (f_2.a(ext)) {
            ext = "png";
        }
        fileName = UUID.randomUUID() + "." + ext;
        return fileName;
    }
}
