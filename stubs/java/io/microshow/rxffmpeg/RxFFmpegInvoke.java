/*
 * Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry serves: ffmpeg is not
 * rebuilt. Running a command copies its input (-i) to its output (the last argument) on a
 * thread of its own, so the video goes on as it is, uncompressed; the subscriber hears of it on
 * the main thread, as the library delivers.
 */
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke instance = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return instance;
    }

    /** A command to run once subscribed. */
    public static class Command {
        private final String[] args;

        Command(String[] args) {
            this.args = args;
        }

        public void subscribe(final RxFFmpegSubscriber subscriber) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String input = null;
                    for (int i = 0; i < args.length - 1; i++) {
                        if (args[i].equals("-i")) {
                            input = args[i + 1];
                        }
                    }
                    String error = null;
                    try {
                        if (input == null) {
                            throw new IOException("no input");
                        }
                        File output = new File(args[args.length - 1]);
                        output.getParentFile().mkdirs();
                        Files.copy(new File(input).toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException e) {
                        error = e.getMessage();
                    }
                    final String failure = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (failure != null) {
                                subscriber.onError(failure);
                            } else {
                                subscriber.onProgress(100, 0);
                                subscriber.onFinish();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    public Command runCommandRxJava(String[] args) {
        return new Command(args);
    }
}
