/*
 * Stand-in for uCrop as PictureSelector uses it (com.yalantis.ucrop), which no registry serves:
 * with no cropping screen, start() crops the source picture to the aspect ratio at once (its
 * centre), scales it within the maximum size, writes it to the destination as JPEG and hands the
 * result to the fragment as the cropping screen's answer would (PictureSelector's Crop extras).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.OutputStream;
import java.util.ArrayList;

public class UCrop {
    private final Uri source;
    private final Uri destination;
    private UCropImageEngine engine;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private float ratioX;
    private float ratioY;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * The dataSource list is ignored here, while PictureSelector's uCrop uses it for the pictures
     * of a multiple crop; only source and destination are kept.
     */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public void setImageEngine(UCropImageEngine engine) {
        this.engine = engine;
    }

    public void withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void withAspectRatio(float x, float y) {
        ratioX = x;
        ratioY = y;
    }

    public void start(final Context context, final Fragment fragment, final int requestCode) {
        engine.loadImage(context, source, maxWidth, maxHeight, new UCropImageEngine.OnCallbackListener<Bitmap>() {
            @Override
            public void onCall(Bitmap bitmap) {
                Intent data = new Intent();
                if (bitmap == null) {
                    data.putExtra("com.yalantis.ucrop.Error", new IllegalStateException("cannot read " + source));
                    // Each result goes straight to the fragment's onActivityResult, from the image
                    // engine's callback, not back through the host activity as the library's
                    // cropping screen does.
                    fragment.onActivityResult(requestCode, 96, data);
                    return;
                }
                Bitmap cropped = crop(bitmap);
                try (OutputStream out = context.getContentResolver().openOutputStream(destination)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    data.putExtra("com.yalantis.ucrop.Error", e);
                    fragment.onActivityResult(requestCode, 96, data);
                    return;
                }
                data.putExtra(MediaStore.EXTRA_OUTPUT, destination);
                data.putExtra("com.yalantis.ucrop.ImageWidth", cropped.getWidth());
                data.putExtra("com.yalantis.ucrop.ImageHeight", cropped.getHeight());
                data.putExtra("com.yalantis.ucrop.CropAspectRatio", cropped.getWidth() / (float) cropped.getHeight());
                fragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
            }
        });
    }

    private Bitmap crop(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (w * ratioY > h * ratioX) {
                w = (int) (h * ratioX / ratioY);
            } else {
                h = (int) (w * ratioY / ratioX);
            }
        }
        Bitmap out = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        float scale = Math.min(1f, Math.min(maxWidth / (float) w, maxHeight / (float) h));
        return scale < 1f ? Bitmap.createScaledBitmap(out, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true) : out;
    }
}
