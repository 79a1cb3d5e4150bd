/*
 * Plays one story's audio and shows its text, taking the Story from the launching Intent. onCreate
 * wires the views and registers with the shared MyMediaPlayer and the download manager. It then
 * starts two background threads: one starts playback, or only restores the pause look when the
 * story is already playing, and the other loads the text from a local file or the network.
 * Playback state comes back through the player's listener callbacks, which set isPlaying and the
 * button look, so onClick only asks the player to pause or start. onDestroy drops both
 * registrations.
 */
package com.tallavia.guitarmusic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.FileUtils;
import com.tallavia.guitarmusic.bean.Story;
import com.tallavia.guitarmusic.listener.AdvListener;
import com.tallavia.guitarmusic.utils.MyMediaPlayer;
import com.tallavia.guitarmusic.utils.NetUtils;
import com.tallavia.guitarmusic.utils.TypeFaceUtil;
import com.tallavia.guitarmusic.view.DownloadButton;

import java.io.IOException;

import app.download.DownloadManager;

public class StoryPlayActivity extends BaseActivity implements View.OnClickListener,
		MyMediaPlayer.MyMediaPlayerListener {

	private TextView totalTime;
	private TextView head;
	private Button playBtn;
	private ProgressBar voiceLoad;
	private DownloadButton downBtn;
	private TextView contentTv;
	private Story story;
	/**
	 * Set only by the player callbacks and the fromPlaying path, so onClick picks pause or start
	 * from the player's last reported state.
	 */
	private boolean isPlaying;
	/**
	 * True when the launching Intent says this story is already playing; playback is then not
	 * restarted.
	 */
	private boolean isFromPlaying;
	/**
	 * Story text, written by the loader thread and shown on the UI thread; it stays null when
	 * there is neither a local copy nor a network connection.
	 */
	private String contents;
	private SeekBar seekBar;
	private View loadingView;

	private TextView voiceLoadFailTV;
	AdsMogoLayout advBannerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_storyplay);
		TextView head = this.findViewById(R.id.head);
		head.setTypeface(TypeFaceUtil.getTypeFace(this));
		loadingView = this.findViewById(R.id.loading);
		TextView titleTv = this.findViewById(R.id.head);
		voiceLoadFailTV = this.findViewById(R.id.voiceLoadfail);
		totalTime = this.findViewById(R.id.totolTime);
		playBtn = this.findViewById(R.id.play);
		voiceLoad = this.findViewById(R.id.voiceload);
		downBtn = this.findViewById(R.id.download);
		contentTv = this.findViewById(R.id.contentTv);
		seekBar = this.findViewById(R.id.seekBar);
		advBannerView = findViewById(R.id.adsMogoView);
		advBannerView
				.setAdsMogoListener(new AdvListener(this, "clickBannerPlaying"));
		// The banner is hidden on the app's first run, as flagged by MainActivity.
		if(MainActivity.firstTime){
			advBannerView.setVisibility(View.GONE);
		}
		
		playBtn.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		story = (Story) this.getIntent().getSerializableExtra("story");
		// Without a story nothing can be played or loaded, so the screen closes before the
		// download button or player listener is registered.
		if (story == null) {
			Toast.makeText(this, "程序出错", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		DownloadManager.getInstance(this).register(downBtn);
		isFromPlaying = getIntent().getBooleanExtra("fromPlaying", false);

		titleTv.setText(story.getTitle());
		MyMediaPlayer.getInstance().registerListener(this);

		// 播放故事
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The story is not handed to the player again; only the spinner, play state
					// and pause look are set.
					if (isFromPlaying) {
						runOnUiThread(new Runnable() {
							public void run() {
								voiceLoad.setVisibility(View.GONE);
								isPlaying = true;
								playBtn.setBackgroundResource(R.drawable.btn_pause_style);
								playBtn.setEnabled(true);
							}
						});
					} else {
						// A false return means playback could not be started, so the spinner gives
						// way to the failure label.
						if (!MyMediaPlayer.getInstance().setDataSourceAndStart(
								story)) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(StoryPlayActivity.this,
											"加载音频资源失败！！", Toast.LENGTH_SHORT)
											.show();
									voiceLoad.setVisibility(View.GONE);
									voiceLoadFailTV.setVisibility(View.VISIBLE);
								}
							});
						}
					}
				} catch (Exception e) {
					Log.e("mediaPlayer", "error", e);
					e.printStackTrace();
				}
			}
		}).start();

		// 下载故事内容
		new Thread() {
			@Override
			public void run() {
				String contentsLocalPath = story.getTextSavePath();
				// A cached copy is shown at once; when online, a further thread overwrites the
				// file in the background, so newer text only appears on a later visit.
				if (FileUtils.isFileExists(contentsLocalPath)) {
					// load from local
					try {
						contents = FileUtils.readFile(contentsLocalPath);
					} catch (IOException e1) {
					}
					if (CommonUtil.isNetConnected(StoryPlayActivity.this)) {
						// update new contents
						new Thread() {
							@Override
							public void run() {
								String content = NetUtils.getUrlContent(story
										.getTextUrl());
								if (content != null) {
									try {
										FileUtils.writeFile(content,
												contentsLocalPath);
									} catch (IOException e) {
										// A failed write removes the file so a partial copy is not
										// read back as cached text later.
										FileUtils.delFile(contentsLocalPath);
									}
								}
								super.run();
							}
						}.start();
					}
				} else {
					// With no cache and no network, contents stays null and the failure message is
					// shown.
					if (CommonUtil.isNetConnected(StoryPlayActivity.this)) {
						contents = NetUtils.getUrlContent(story.getTextUrl());
						try {
							FileUtils.writeFile(contents, contentsLocalPath);
						} catch (IOException e) {
							FileUtils.delFile(contentsLocalPath);
						}
					}
				}
				final String contentsCopy = contents;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Null or empty text counts as failure: the loading label turns red and
						// its spinner is hidden, while the loading view itself stays on screen.
						if (TextUtils.isEmpty(contentsCopy)) {
							TextView t = loadingView
									.findViewById(R.id.loadingText);
							t.setText("读取故事内容失败");
							t.setTextColor(Color.RED);
							loadingView.findViewById(R.id.loadingProgress)
									.setVisibility(View.GONE);
						} else {
							contentTv.setText(contents);
							loadingView.setVisibility(View.GONE);
						}
					}
				});

			}
		}.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("peace", "onNewIntent");
		super.onNewIntent(intent);

	}

	@Override
	public void onClick(View view) {
		if (view == playBtn) {
			// The button does not change its own look here; onPlayerStart or onPlayerPause does
			// that once the player reports back.
			if (isPlaying) {
				MyMediaPlayer.getInstance().pause();
			} else {
				MyMediaPlayer.getInstance().start();
			}
		}
	}

	@Override
	public void onPlayerCompletion() {

	}

	@Override
	public void onPlayerStart(Story story) {
		isPlaying = true;
		runOnUiThread(new Runnable() {
			public void run() {
				playBtn.setBackgroundResource(R.drawable.btn_pause_style);
			}
		});

	}

	/**
	 * 播放进度监听器
	 */
	@Override
	public void onProgress(int progress, int duration) {
		// The bar works in percent, for example progress 30000 of duration 200000 ms gives 15.
		seekBar.setProgress((int) (progress * 1.0f / duration * 100));
		// Shows the total length as m:ss: 200000 ms gives 3 minutes and 20 seconds, "3:20", while
		// 65000 ms gives 5 seconds, padded to "1:05".
		int second = duration / 1000 % 60;
		if (second < 10) {
			totalTime.setText(duration / 60000 + ":0" + second);
		} else {
			totalTime.setText(duration / 60000 + ":" + second);
		}
	}

	@Override
	public void onPlayerBufferingUpdate(final int percent) {
		runOnUiThread(new Runnable() {
			public void run() {
				seekBar.setSecondaryProgress(percent);
			}
		});
	}

	@Override
	public void onPlayerPause() {
		isPlaying = false;
		runOnUiThread(new Runnable() {
			public void run() {
				playBtn.setBackgroundResource(R.drawable.btn_play_style);
			}
		});
	}

	@Override
	public void onPlayerStop() {
		isPlaying = false;
		runOnUiThread(new Runnable() {
			public void run() {
				playBtn.setBackgroundResource(R.drawable.btn_play_style);
			}
		});
	}

	@Override
	public void onPrepared() {
		runOnUiThread(new Runnable() {
			public void run() {
				voiceLoad.setVisibility(View.GONE);
				playBtn.setEnabled(true);
			}
		});
	}

	@Override
	public void onStartPrepare() {
		runOnUiThread(new Runnable() {
			public void run() {
				voiceLoad.setVisibility(View.VISIBLE);
				playBtn.setEnabled(false);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the shared player from calling back into this finished screen.
		MyMediaPlayer.getInstance().unRegisterListener(this);
		DownloadManager.getInstance(this).unregister(downBtn);
		super.onDestroy();
	}

	class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Last bar value the user dragged to; releasing the bar hands it to seekTo and then
		 * resumes playback.
		 */
		private int currPosition;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// only the user's own moves, not playback's progress, set where the release seeks
			if (fromUser) {
				currPosition = progress;
			}
			Log.e("peace", "seek bar onProgressChanged progress=" + progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.e("peace", "seek bar onStartTrackingTouch");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Playback resumes after every release, even when it was paused before the drag.
			MyMediaPlayer.getInstance().seekTo(currPosition);
			MyMediaPlayer.getInstance().start();
			Log.e("peace", "seek bar onStopTrackingTouch");
		}

	}
}
