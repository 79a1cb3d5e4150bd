/*
 * Starts a UCrop crop session for the picture selector, with the aspect ratio and maximum output
 * size fixed at construction. onStartCrop builds the crop request from the source, destination and
 * extra paths. It gives UCrop a Glide-backed image engine and applies the ratio and size limits.
 * It then launches the crop through the fragment, so the result comes back under requestCode.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.CropFileEngine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;

/**
 * Image crop wrapper with a configurable aspect ratio and maximum output size.
 */
public class ImagePicker implements CropFileEngine {

    /**
     * ratioX to ratioY sets the crop frame's shape, for example 1 and 1 for a square. maxWidth and
     * maxHeight cap the result size.
     */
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
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> paths, int requestCode) {
        UCrop uCrop = UCrop.of(srcUri, destinationUri, paths);
        uCrop.setImageEngine(new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, final OnCallbackListener<Bitmap> callback) {
                // Failure and clearing both report null to the callback, so the crop side must
                // treat null as no bitmap; a successful load passes the decoded bitmap.
                Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        callback.onCall(null);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        callback.onCall(null);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        callback.onCall(resource);
                    }
                });
            }
        });
        uCrop.withMaxResultSize(maxWidth, maxHeight);
        uCrop.withAspectRatio(ratioX, ratioY);
        // Started through the fragment so that the activity result for requestCode is delivered to
        // that fragment.
        uCrop.start(fragment.getActivity(), fragment, requestCode);
    }

}
