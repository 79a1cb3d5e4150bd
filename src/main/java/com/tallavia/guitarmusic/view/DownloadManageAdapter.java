package com.tallavia.guitarmusic.view;

import android.app.Activity;

import com.tallavia.guitarmusic.bean.Song;

import java.util.List;

/**
 * Rows of the downloads list: the song rows, whose buttons show the downloads as done.
 */
public class DownloadManageAdapter extends SongListAdapter {
	public DownloadManageAdapter(Activity activity, List<Song> songList) {
		super(activity, songList);
	}
}
