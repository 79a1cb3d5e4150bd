package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import c.p.a.k;
import c.p.a.o;

import java.util.ArrayList;

/**
 * Image crop wrapper with a configurable aspect ratio and maximum output size.
 */
public class ImagePicker implements c.g.a.a.q.d_2 {

    public float ratioX;
    public float ratioY;
    public int maxWidth;
    public int maxHeight;

    public ImagePicker(float ratioX, float ratioY, int maxWidth, int maxHeight) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public void a(Fragment fragment, Uri marker, Uri custom, ArrayList<String> paths, int requestCode) {
        k photoPicker = k.i(marker, custom, paths );
        photoPicker.j(new o() {
            @Override
            public void a(Context context, String path, ImageView imageView) {
                c.b.a.c_2.t(context).q(path).w0(imageView);
            }

            @Override
            public void b(Context context, Uri url, int maxWidth, int maxHeight, final o.a<Bitmap> callback) {
                c.b.a.c_2.t(context).k().y0(url).Q(maxWidth, maxHeight).t0(new c.b.a.r.j.c_2<Bitmap>() {

                    @Override
                    public void e(Drawable placeholder) {
                        callback.a(null);
                    }

                    @Override
                    public void h(Drawable errorDrawable) {
                        callback.a(null);
                    }

                    @Override
                    public void c(Bitmap resource, c.b.a.r.k.b_2<? super Bitmap> transition) {
                        callback.a(resource);
                    }
                });
            }
        });
        photoPicker.m(maxWidth, maxHeight);
        photoPicker.l(ratioX, ratioY);
        photoPicker.k(fragment.getActivity(), fragment, requestCode);
    }

}
