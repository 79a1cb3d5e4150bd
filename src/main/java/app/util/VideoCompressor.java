/*
 * Compresses a video by running an FFmpeg command template through RxFFmpeg. compressVideo reads
 * the source's width, height and rotation. It shrinks the frame so the longer side becomes 640
 * when that side exceeds 800, and swaps the dimensions on some Android versions. It then
 * substitutes the template placeholders, runs the command, and reports start, progress, success or
 * failure to the CompressListener.
 */
package app.util;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Video compression utility using FFmpeg command-line via RxFFmpeg.
 * Extracts video metadata (dimensions, rotation, duration), computes
 * compressed output resolution, builds the FFmpeg command from a template
 * with placeholder substitution, and executes asynchronously.
 */
public class VideoCompressor {
    /**
     * Callbacks for a single compression. onStart fires on the calling thread before the command
     * runs, and the others come from the RxFFmpeg subscriber.
     */
    public interface CompressListener{
        /**
         * 开始执行
         */
        void onStart();

        /**
         * 进度条
         */
        void onProgress(float progress);

        /**
         * 执行失败
         */
        void onFail();

        /**
         * 成功执行
         */
        void onSuccess();
    }


    public static void compressVideo(String cmdText, String srcPath, String destPath, CompressListener listener) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // A bad path makes setDataSource throw, and a missing metadata value makes the number
        // parsing below throw. Both happen before the listener is told anything.
        mediaMetadataRetriever.setDataSource(srcPath);
        String widthText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String rotationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        Long duration = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int rotation = Integer.valueOf(rotationText);
        // 这个是你原本视频的宽
        int resultWidth = Integer.valueOf(widthText);
        // 这个是你原本视频的高
        int resultHeight = Integer.valueOf(heightText);
        int destWidth, destHeight;
        int thumb = Math.max(resultWidth, resultHeight);
        // Example: 1920x1080 gives a longer side of 1920, which is over 800, so the scale is 3.0
        // and the result is 640x360. 720x480 stays as is, since 720 is at most 800, so sides from
        // 641 to 800 are kept unscaled.
        if (thumb > 800) {
            float scale = thumb / 640f;
            destHeight = (int) (resultHeight / scale);
            destWidth = (int) (resultWidth / scale);
        } else {
            destWidth = resultWidth;
            destHeight = resultHeight;
        }
        // 宽高都被缩放过
        boolean scaled = resultWidth != destWidth && resultHeight != destHeight;
        resultWidth = destWidth;
        resultHeight = destHeight;
        // 按系统版本和旋转角度交换宽高
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && resultHeight > resultWidth && scaled) {
            resultWidth = destHeight;
            resultHeight = destWidth;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            if (rotation == 90) {
                int temp = resultHeight;
                resultHeight = resultWidth;
                resultWidth = temp;
            } else if (rotation == 180) {

            } else if (rotation == 270) {
                int temp = resultHeight;
                resultHeight = resultWidth;
                resultWidth = temp;
            }
        }
        Log.e("peace","cmdText>>>>>>>>>>>>"+cmdText);
        // Splitting happens before substitution, so a source or destination path containing spaces
        // stays one argument. The template itself must separate arguments with single spaces,
        // because double spaces yield empty arguments.
        String[] commands = cmdText.split(" ");
        for (int i = 0; i < commands.length; i++) {
            commands[i] = commands[i].replace("{{srcPath}}", srcPath).replace("{{resultWidth}}", resultWidth + "").replace("{{resultHeight}}", resultHeight + "").replace("{{destPath}}", destPath);
        }
        Log.e("peace","commands>>>>>>>>>>>>"+commands);
        listener.onStart();
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                // Finishing counts as success. onCancel notifies nobody, so a cancelled run
                // reports neither success nor failure.
                listener.onSuccess();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                // Progress is passed on as RxFFmpeg reports it, widened from int to float.
                listener.onProgress(progress);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String message) {
                listener.onFail();
            }
        });
    }
}
