/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;

/** The video controls, with a full-screen button and a download button beside them. */
public class MyMediaController extends MediaController {
    private final ImageView fullScreenImage;
    private final ImageView downloadImage;

    public MyMediaController(Context context) {
        super(context);
        fullScreenImage = new ImageView(context);
        downloadImage = new ImageView(context);
        downloadImage.setImageResource(com.tallavia.guitarmusic.R.drawable.gtp_download);
    }

    @Override
    public void setAnchorView(android.view.View view) {
        super.setAnchorView(view);
        LinearLayout buttons = new LinearLayout(getContext());
        if (fullScreenImage.getParent() == null) {
            buttons.addView(fullScreenImage);
            buttons.addView(downloadImage);
            addView(buttons);
        }
    }

    public ImageView getFullScreenImage() {
        return fullScreenImage;
    }

    public ImageView getDownloadImage() {
        return downloadImage;
    }
}
