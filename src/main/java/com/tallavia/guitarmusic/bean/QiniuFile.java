/*
 * Ties a local file path to the upload name that QiniuUploader.buildFileName derives from that
 * path and the file type, together with the views that show this file's state and a finish flag.
 */
package com.tallavia.guitarmusic.bean;

import android.view.View;
import android.widget.TextView;

import app.user.QiniuUploader;

public class QiniuFile {
	public TextView hoverTv;
	public View imageView;
	public View layout;
	public boolean isFinish;
	public int fileType;
	public String path;
	public String qiniuFileName;

	public QiniuFile(String path, int fileType, View imageView, TextView hoverTv, View layout) {
		this.imageView=imageView;
		this.path=path;
		this.fileType=fileType;
		// Computed once here; setPath later changes path but leaves qiniuFileName as it was.
		qiniuFileName=QiniuUploader.buildFileName(path, fileType);
		this.hoverTv=hoverTv;
		this.layout=layout;
	}

	public int getFileType() {
		return fileType;
	}

	public TextView getHoverTv() {
		return hoverTv;
	}

	public View getImageView() {
		return imageView;
	}

	public View getLayout() {
		return layout;
	}

	public String getPath() {
		return path;
	}

	public String getQiniuFileName() {
		return qiniuFileName;
	}

	public boolean isFinish() {
		return isFinish;
	}


	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
