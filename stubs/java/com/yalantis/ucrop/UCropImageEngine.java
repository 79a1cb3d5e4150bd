/*
 * Stand-in for uCrop as PictureSelector uses it (com.yalantis.ucrop), which no registry serves:
 * how the cropper loads its pictures.
 */
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {
    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> callback);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
