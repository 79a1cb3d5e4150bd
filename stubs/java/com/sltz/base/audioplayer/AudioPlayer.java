/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one player of blogs' audio. Listeners hear its state; while it plays, onProgress reports
 * the position every second.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {

    public interface AudioPlayerListener {
        void onStartPrepare(Audio audio);

        void onPrepared(Audio audio);

        void onPlayerStart(Audio audio);

        void onPlayerPause(Audio audio);

        void onStop(Audio audio);

        void onPalyerCompletion(Audio audio);

        void onPlayerBufferingUpdate(Audio audio, int percent);

        void onProgress(Audio audio, int current, int total);

        void onLoadError(Audio audio);
    }

    private static AudioPlayer instance;
    private final List<AudioPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Audio audio;
    private boolean prepared;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                for (AudioPlayerListener l : listeners) {
                    l.onProgress(audio, player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void registerListener(AudioPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(AudioPlayerListener listener) {
        listeners.remove(listener);
    }

    public Audio getAudio() {
        return audio;
    }

    /** Loads the audio from its URL and plays it; listeners hear a failure as onLoadError. */
    public synchronized void setDataSourceAndStart(Audio audio) {
        stop();
        this.audio = audio;
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        for (AudioPlayerListener l : listeners) {
            l.onStartPrepare(audio);
        }
        try {
            player.setDataSource(audio.getAudioUrl());
            player.prepare();
        } catch (Exception e) {
            release();
            for (AudioPlayerListener l : listeners) {
                l.onLoadError(audio);
            }
            return;
        }
        prepared = true;
        for (AudioPlayerListener l : listeners) {
            l.onPrepared(audio);
        }
        start();
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
            for (AudioPlayerListener l : listeners) {
                l.onPlayerStart(audio);
            }
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    public void pause() {
        if (player != null && prepared) {
            player.pause();
            for (AudioPlayerListener l : listeners) {
                l.onPlayerPause(audio);
            }
        }
    }

    /** @param percent the position as a share of the length, 0 to 100 (the seek bar's scale) */
    public void seekTo(int percent) {
        if (player != null && prepared) {
            player.seekTo((int) ((long) player.getDuration() * percent / 100));
        }
    }

    public void stop() {
        if (player != null) {
            Audio stopped = audio;
            release();
            for (AudioPlayerListener l : listeners) {
                l.onStop(stopped);
            }
        }
    }

    private void release() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(ticker);
        for (AudioPlayerListener l : listeners) {
            l.onPalyerCompletion(audio);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (AudioPlayerListener l : listeners) {
            l.onPlayerBufferingUpdate(audio, percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Audio failed = audio;
        release();
        for (AudioPlayerListener l : listeners) {
            l.onLoadError(failed);
        }
        return true;
    }
}
