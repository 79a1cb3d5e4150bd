package app.util;

import android.content.Context;
import android.widget.ImageView;

import c.b.a.n.q.c.t;

import com.tallavia.guitarmusic.R;

/**
 * 功能描述：加载图片
 */
public class ImageLoader implements c.g.a.a.q.f_2 {

    public static ImageLoader getInstance() {
        return ImageLoaderHolder.INSTANCE;
    }

    @Override
    public void a(Context context, String url, ImageView imageView) {
        if (!c.g.a.a.c0.c_2.a(context)) {
            return;
        }
        c.b.a.c_2.t(context).q(url).w0(imageView);
    }

    @Override
    public void b(Context context) {
        if (!c.g.a.a.c0.c_2.a(context)) {
            return;
        }
        c.b.a.c_2.t(context).r();
    }

    @Override
    public void c(Context context) {
        if (!c.g.a.a.c0.c_2.a(context)) {
            return;
        }
        c.b.a.c_2.t(context).s();
    }

    @Override
    public void d(Context context, String url, ImageView imageView) {
        if (!c.g.a.a.c0.c_2.a(context)) {
            return;
        }
        c.b.a.c_2.t(context).k().A0(url).Q(180, 180).d0(0.5f).j0(new c.b.a.n.q.c.g(), new t(8)).R(R.drawable.ps_image_placeholder)
                .w0(imageView);
    }

    @Override
    public void e(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!c.g.a.a.c0.c_2.a(context)) {
            return;
        }
        c.b.a.c_2.t(context).q(url).Q(maxWidth, maxHeight).w0(imageView);
    }

    @Override
    public void f(Context context, String url, ImageView imageView) {
        if (!c.g.a.a.c0.c_2.a(context)) {
            return;
        }
        c.b.a.c_2.t(context).q(url)
                .Q(200, 200)
                .c()
                .R(R.drawable.ps_image_placeholder)
                .w0(imageView);
    }


    public ImageLoader() {
    }

    public static final class ImageLoaderHolder {
        public static final ImageLoader INSTANCE = new ImageLoader();
    }
}
