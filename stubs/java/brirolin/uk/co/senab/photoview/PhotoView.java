/*
 * Stand-in for the copy of PhotoView that the image viewer uses, which the tree lacks: an image
 * view that fits its picture and reports a tap.
 */
package brirolin.uk.co.senab.photoview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public interface OnPhotoViewClickListener {
        void onClick();
    }

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnPhotoViewClickListener(final OnPhotoViewClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }
}
