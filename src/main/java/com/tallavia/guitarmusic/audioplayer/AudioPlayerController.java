/*
 * Bottom playback bar that shows and drives the shared AudioPlayer. It inflates its layout hidden
 * and registers itself as the player's listener. Each player event becomes a Runnable posted on
 * its Handler, which sets the button icon, spinner, failure text, seek bar and song text. User
 * input goes the other way: the play button toggles pause and start, close stops and hides, and
 * releasing the seek bar seeks. The listener is added in init and on every attach, and removed on
 * detach.
 */
package com.tallavia.guitarmusic.audioplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.sltz.base.audioplayer.Audio;
import com.sltz.base.audioplayer.AudioPlayer;

/**
 * 底部播放控制器
 */
@SuppressLint("NewApi")
public class AudioPlayerController extends LinearLayout implements	AudioPlayer.AudioPlayerListener, View.OnClickListener {
	public LayoutInflater inflater;
	public View closeBtn;
	public View controller;
	public Button playBtn;
	public SeekBar seekBar;
	public TextView audioLoadfail;
	public TextView songInfo;
	public TextView titleTv;
	public TextView totalTime;
	public ProgressBar audioload;
	public AudioPlayer audioPlayer;
	/**
	 * Created with no looper argument, so it is tied to the thread that built the view; every
	 * listener callback posts through it so widget changes run on that thread.
	 */
	public Handler handler=new Handler();
	
	
	public AudioPlayerController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AudioPlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AudioPlayerController(Context context) {
		super(context);
		init();
	}

	/**
	 * Shared by all three constructors. The bar starts GONE and only player events make it
	 * visible. Each findViewById relies on the ids in song_player_controller, so the lookups must
	 * follow the inflate call.
	 */
	private void init(){
		setVisibility(View.GONE);
		inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.song_player_controller, this);
		
		controller=findViewById(R.id.controller);
		titleTv=findViewById(R.id.title);
		audioLoadfail=findViewById(R.id.audioLoadfail);
		totalTime=findViewById(R.id.totolTime);
		playBtn=findViewById(R.id.play);
		
		audioload=findViewById(R.id.audioload);
		closeBtn=findViewById(R.id.closeBtn);
		
		seekBar=findViewById(R.id.seekBar);
		songInfo=findViewById(R.id.songInfo);
		playBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		
		audioPlayer = AudioPlayer.getInstance(getContext());
		audioPlayer.registerListener(this);
	}


	@Override
	public void onClick(View view) {
		// Buttons are matched by reference and other views do nothing. The icon is not changed
		// here but in onPlayerStart and onPlayerPause when the player reports back.
		if(view==playBtn){
			if(audioPlayer.isPlaying())
				audioPlayer.pause();
			else 
				audioPlayer.start();
		}else if(view==closeBtn){
			audioPlayer.stop();
			setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Unregisters on detach so the shared player stops posting into a view that is gone, and
	 * registers again when the view is attached once more.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		audioPlayer.registerListener(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		audioPlayer.unRegisterListener(this);
	}



	//从服务器加载资源失败
	@Override
	public void onLoadError(final Audio audio) {
		// Resets the button to the play icon and enables it again, so the user can press play once
		// more, and shows the failure text in place of the spinner.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getContext(), "加载音频资源失败！！", Toast.LENGTH_SHORT).show();
				playBtn.setBackgroundResource(R.drawable.btn_play_style);
				audioload.setVisibility(View.GONE);
				audioLoadfail.setVisibility(View.VISIBLE);
				playBtn.setEnabled(true);
				songInfo.setText(audio.getDescription());
				
			}
		});
	}


	//播放完毕
	@Override
	public void onPalyerCompletion(Audio audio) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				setVisibility(View.GONE);
			}
		});
	}

	
	//缓冲进度
	@Override
	public void onPlayerBufferingUpdate(final Audio audio,final int progress) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// The value is applied unscaled, while onProgress writes a 0 to 100 percentage
				// into the primary progress.
				seekBar.setSecondaryProgress(progress);
			}
		});
	}

	
	//暂停
	@Override
	public void onPlayerPause(final Audio audio) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				playBtn.setBackgroundResource(R.drawable.btn_play_style);
				audioload.setVisibility(View.GONE);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);
				songInfo.setText(audio.getDescription());
			}
		});
	}
	
	//开始播放
	@Override
	public void onPlayerStart(final Audio audio) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				// The pause icon is shown while playing, so the button shows the action a press
				// will take.
				playBtn.setBackgroundResource(R.drawable.btn_pause_style);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);
				audioload.setVisibility(View.GONE);
				songInfo.setText(audio.getDescription());
			}
		});
	}

	//网络缓冲结束
	@Override
	public void onPrepared(final Audio audio) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				audioload.setVisibility(View.GONE);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);
				songInfo.setText(audio.getDescription());
			}
		});
	}
	
	
	/**
	 * Keeps the last user-chosen position and seeks only when the touch ends. If a touch ends
	 * without changing progress, the value stored earlier (0 at first) is sent again.
	 */
	public class SeekBarListener implements SeekBar.OnSeekBarChangeListener{
		public int currPosition;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only the user's own moves count, so playback's setProgress calls during a drag do
			// not change where the release seeks.
			if(fromUser){
				currPosition=progress;
			}
			Log.e("peace", "seek bar onProgressChanged progress="+progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.e("peace", "seek bar onStartTrackingTouch");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Passes the raw bar value; any conversion to a time is left to AudioPlayer.seekTo.
			audioPlayer.seekTo(currPosition);
			Log.e("peace", "seek bar onStopTrackingTouch currPosition="+currPosition);
		}
		
	}

	//播放进度
	@Override
	public void onProgress(Audio audio, final int current, final int totle) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Percentage of current over totle, e.g. 30000 of 120000 gives 25. If totle is 0
				// the float division gives NaN (cast to 0) or Infinity (cast to
				// Integer.MAX_VALUE).
				float f=current*1.0f/totle*100;
				seekBar.setProgress((int) f);
				// totle is in milliseconds and the label shows the whole length as minutes and
				// zero-padded seconds: totle 185000 gives mils 185, sec 5 and minutes 3, so
				// "3:05".
				int mils=totle/1000;
				int sec=mils%60;
				if(sec<10){
					totalTime.setText(totle/60000+ ":0"+sec);
				}else {
					totalTime.setText(totle/60000+ ":"+sec);
				}
			}
		});
	}

	
	//准备工作：正从网络加载资源中    
	@Override
	public void onStartPrepare(final Audio audio) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				audioload.setVisibility(View.VISIBLE);
				audioLoadfail.setVisibility(View.GONE);
				// The button stays disabled while loading; onPrepared, onPlayerStart,
				// onPlayerPause and onLoadError enable it again.
				playBtn.setEnabled(false);
				songInfo.setText(audio.getDescription());
			}
		});
	}
	//停止播放
	@Override
	public void onStop(Audio song) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Returns the bar to idle: hidden, play icon, no spinner or failure text, button
				// enabled.
				setVisibility(View.GONE);
				playBtn.setBackgroundResource(R.drawable.btn_play_style);
				audioload.setVisibility(View.GONE);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);
			}
		});
		
	}
	
	
	
}
