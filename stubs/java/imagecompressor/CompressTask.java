/*
 * Stand-in for the image compressor that ImageCompressTask uses (see CompressOptions): starting
 * it compresses on its own thread and tells the callback on the activity's main thread.
 */
package imagecompressor;

import android.app.Activity;

public class CompressTask {
    public CompressTask(final Activity activity, final Compressor compressor, final CompressCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = compressor.compress();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(compressor);
                        } else {
                            callback.onFailure(compressor);
                        }
                    }
                });
            }
        }).start();
    }
}
