/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers on Universal Image Loader.
 */
package com.sltz.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ImageHelper {
    private static ImageHelper instance;
    private final ImageLoader loader = ImageLoader.getInstance();
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static synchronized ImageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageHelper();
        }
        if (!instance.loader.isInited()) {
            instance.loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return instance;
    }

    private static String fileUrl(String key) {
        return key == null || key.startsWith("http") ? key : ConstantManager.getInstance().getQiniuFileBaseUrl() + key;
    }

    /** A picture of the file store, by its key. */
    public void disPlayQiniuImage(String key, ImageView imageView) {
        loader.displayImage(fileUrl(key), imageView, options);
    }

    public void disPlayQiniuImageFitView(String key, ImageView imageView) {
        disPlayQiniuImage(key, imageView);
    }

    /** The whole picture, in the store's "-completly.jpg" style. */
    public void disPlayQiniuImageWithImageStyleCompletly(String key, ImageView imageView) {
        loader.displayImage(fileUrl(key) + "-completly.jpg", imageView, options);
    }

    /** A video's first frame, as the store gives it. */
    public void disPlayQiniuVidoImage(String key, ImageView imageView) {
        loader.displayImage(fileUrl(key) + "?vframe/jpg/offset/1", imageView, options);
    }

    /** A user's avatar, by its key; the app's default one when the user has none. */
    public void disPlayUserHeader(String key, ImageView imageView) {
        if (key == null || key.isEmpty()) {
            imageView.setImageResource(com.tallavia.guitarmusic.R.drawable.header_default);
        } else {
            disPlayQiniuImage(key, imageView);
        }
    }

    public void disPlayUserHeaderFitView(String key, ImageView imageView) {
        disPlayUserHeader(key, imageView);
    }

    public void displayLocalImage(String path, ImageView imageView) {
        loader.displayImage("file://" + path, imageView, options);
    }

    /** Shows the whole image from the network, reporting the load and its progress. */
    public void displayNetImageCompletly(String url, ImageView imageView, ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        loader.displayImage(url, imageView, options, listener, progressListener);
    }
}
