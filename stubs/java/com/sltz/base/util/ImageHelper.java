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

    public void displayLocalImage(String path, ImageView imageView) {
        loader.displayImage("file://" + path, imageView, options);
    }

    /** Shows the whole image from the network, reporting the load and its progress. */
    public void displayNetImageCompletly(String url, ImageView imageView, ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        loader.displayImage(url, imageView, options, listener, progressListener);
    }
}
