/*
 * Story record that StoryPlayActivity receives as a Serializable Intent extra. It holds the title,
 * the remote voice and text URLs with their local save paths, a length, a time, a downloaded flag
 * and a local voice path, all through plain getters and setters.
 */
package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

public class Story implements Serializable {

	private static final long serialVersionUID = 5268217107137624978L;

	// 标题
	private String title;
	// 声音地址
	private String voiceUrl;
	// 保存路径
	private String savePath;
	/**
	 * The play screen fetches this URL and caches the result at textSavePath, and it reads that
	 * cached file first when it exists.
	 */
	private String textUrl;
	private String textSavePath;
	private long length;
	private long time;
	/**
	 * Plain flag, false until setDownloaded is called.
	 */
	private boolean isDownloaded;
	private String voiceLocalPath;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isDownloaded() {
		return isDownloaded;
	}

	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}

	public String getTextUrl() {
		return textUrl;
	}

	public void setTextUrl(String textUrl) {
		this.textUrl = textUrl;
	}

	public String getTextSavePath() {
		return textSavePath;
	}

	public void setTextSavePath(String textSavePath) {
		this.textSavePath = textSavePath;
	}

	public String getVoiceLocalPath() {
		return voiceLocalPath;
	}

	public void setVoiceLocalPath(String voiceLocalPath) {
		this.voiceLocalPath = voiceLocalPath;
	}
	
}
