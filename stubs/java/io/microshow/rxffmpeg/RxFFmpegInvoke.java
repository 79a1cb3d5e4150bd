/*
 * Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry serves: ffmpeg is not
 * rebuilt. Running a command copies its input (-i) to its output (the last argument) on a
 * thread of its own, so the video goes on as it is, uncompressed.
 */
package io.microshow.rxffmpeg;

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
                    try {
                        if (input == null) {
                            throw new IOException("no input");
                        }
                        File output = new File(args[args.length - 1]);
                        Files.copy(new File(input).toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        subscriber.onProgress(100, 0);
                        subscriber.onFinish();
                    } catch (IOException e) {
                        subscriber.onError(e.getMessage());
                    }
                }
            }).start();
        }
    }

    public Command runCommandRxJava(String[] args) {
        return new Command(args);
    }
}
