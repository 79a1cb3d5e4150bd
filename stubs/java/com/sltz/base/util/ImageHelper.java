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

    /** A picture of the file store in the size of the view it fills (width by height). */
    public void disPlayQiniuImage(String key, ImageView imageView, int width, int height) {
        loader.displayImage(fileUrl(key), new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView),
                options, new com.nostra13.universalimageloader.core.assist.ImageSize(width, height), null, null);
    }

    /** A picture in one of the file store's image styles (the suffix after "-"). */
    public void disPlayQiniuImageWithImageStyleCompletly(String key, ImageView imageView, String style) {
        loader.displayImage(fileUrl(key) + "-" + style, imageView, options);
    }

    /** A picture in one of the file store's image styles, cut to the style's size. */
    public void disPlayQiniuImageWithImageStyle(String key, ImageView imageView, String style) {
        disPlayQiniuImageWithImageStyleCompletly(key, imageView, style);
    }

    /** A video's first frame in the size given. */
    public void disPlayQiniuVidoImage(String key, ImageView imageView, int width, int height) {
        disPlayQiniuImage(key + "?vframe/jpg/offset/1", imageView, width, height);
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

    /** A user's avatar (its file key, else its QQ avatar); the app's default one when it has none. */
    public void disPlayUserHeader(com.tallavia.guitarmusic.bean.User user, ImageView imageView) {
        String key = user == null ? null : user.getHeader() != null ? user.getHeader() : user.getQqHeadUrl();
        if (key == null || key.isEmpty()) {
            imageView.setImageResource(com.tallavia.guitarmusic.R.drawable.header_default);
        } else {
            disPlayQiniuImage(key, imageView);
        }
    }

    public void disPlayUserHeaderFitView(com.tallavia.guitarmusic.bean.User user, ImageView imageView) {
        disPlayUserHeader(user, imageView);
    }

    /** The whole picture from the network within the size, reporting the load. */
    public void displayNetImageCompletly(String url, ImageView imageView, int maxWidth, int maxHeight,
            ImageLoadingListener listener) {
        loader.displayImage(url, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView),
                options, new com.nostra13.universalimageloader.core.assist.ImageSize(maxWidth, maxHeight), listener, null);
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
