/*
 * Plays one story's audio at a time through one shared instance that owns at most one MediaPlayer.
 * setDataSourceAndStart releases any earlier player, prepares the new source synchronously and
 * starts it; start, pause and seekTo act only while prepared is true. A main-looper Handler runs
 * the ticker, and MediaPlayer's completion, buffering and error callbacks are passed on to every
 * registered listener.
 */
package com.tallavia.guitarmusic.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.tallavia.guitarmusic.bean.Story;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one player of story audio. Listeners hear its state on the main thread; while it plays,
 * onProgress reports the position every second.
 */
public class MyMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnErrorListener {

	public interface MyMediaPlayerListener {
		public void onPlayerCompletion();

		public void onPlayerStart(Story story);

		public void onProgress(int progress, int duration);

		public void onPlayerBufferingUpdate(int percent);

		public void onPlayerPause();

		public void onPlayerStop();

		public void onPrepared();

		public void onStartPrepare();
	}

	private static MyMediaPlayer instance;
	/**
	 * Copy-on-write, so a listener may register or unregister from inside a callback while the
	 * list is being iterated.
	 */
	private final List<MyMediaPlayerListener> listeners = new CopyOnWriteArrayList<MyMediaPlayerListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private Story story;
	private boolean prepared;

	/**
	 * Reposts itself 1000 ms later only while the check holds, so pausing, completion or release
	 * ends the chain.
	 */
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (player != null && prepared && player.isPlaying()) {
				for (MyMediaPlayerListener l : listeners) {
					l.onProgress(player.getCurrentPosition(), player.getDuration());
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static synchronized MyMediaPlayer getInstance() {
		if (instance == null) {
			instance = new MyMediaPlayer();
		}
		return instance;
	}

	public void registerListener(MyMediaPlayerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterListener(MyMediaPlayerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Loads the story's audio, the saved copy first, else from its URL, and plays it. It blocks
	 * while the audio loads, so it is called off the main thread. Gives false when the audio
	 * cannot be loaded.
	 */
	public synchronized boolean setDataSourceAndStart(Story story) {
		release();
		this.story = story;
		String local = story.getVoiceLocalPath();
		String source = local != null && new File(local).exists() ? local : story.getVoiceUrl();
		// A missing local file falls back to the URL. With neither, story is already replaced but
		// no player exists, so start and pause do nothing.
		if (source == null) {
			return false;
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnErrorListener(this);
		for (MyMediaPlayerListener l : listeners) {
			l.onStartPrepare();
		}
		try {
			player.setDataSource(source);
			// prepare blocks until the source is ready. On failure, listeners have heard
			// onStartPrepare but never onPrepared.
			player.prepare();
		} catch (Exception e) {
			release();
			return false;
		}
		prepared = true;
		for (MyMediaPlayerListener l : listeners) {
			l.onPrepared();
		}
		start();
		return true;
	}

	public void start() {
		if (player != null && prepared) {
			player.start();
			for (MyMediaPlayerListener l : listeners) {
				l.onPlayerStart(story);
			}
			// Removing first keeps a second start from running two tickers at once.
			handler.removeCallbacks(ticker);
			handler.post(ticker);
		}
	}

	public void pause() {
		if (player != null && prepared) {
			player.pause();
			for (MyMediaPlayerListener l : listeners) {
				l.onPlayerPause();
			}
		}
	}

	/**
	 * @param percent the position as a share of the length, 0 to 100 (the seek bar's scale)
	 */
	public void seekTo(int percent) {
		if (player != null && prepared) {
			// Widened to long before multiplying so a long duration cannot overflow int; for a
			// 30000 ms track, 50 gives 15000 ms.
			player.seekTo((int) ((long) player.getDuration() * percent / 100));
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
		// The player is not released here, so prepared stays true and start can play the same
		// story again.
		handler.removeCallbacks(ticker);
		for (MyMediaPlayerListener l : listeners) {
			l.onPlayerCompletion();
			l.onPlayerStop();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		for (MyMediaPlayerListener l : listeners) {
			l.onPlayerBufferingUpdate(percent);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		release();
		for (MyMediaPlayerListener l : listeners) {
			l.onPlayerStop();
		}
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}
}
