/*
 * Binds songs to rows that show the name and singer, and wires each row's DownloadButton and
 * click. The list is held by reference, so the owner appends to it and then calls
 * notifyDataSetChanged. A click opens the image viewer with the song's image URL, or shows a toast
 * when the song has no image file.
 */
package com.tallavia.guitarmusic.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Song;

import java.util.ArrayList;
import java.util.List;

import app.download.DownloadManager;
import brirolin.demo.ViewPagerActivity;

public class SongListAdapter extends BaseAdapter{
	private List<Song> songList;
	private Activity activity;
	
	public SongListAdapter(Activity activity,List<Song> songList){
		this.songList=songList;
		this.activity=activity;
	}
	
	@Override
	public int getCount() {
		return songList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=convertView;
		if(view==null){
			LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=inflater.inflate(R.layout.song_item, null);
		}
		
		TextView titleTv=view.findViewById(R.id.title);
		
		TextView singerTv=view.findViewById(R.id.singer);
		
		titleTv.setText(songList.get(position).getName());
		singerTv.setText("歌手:"+songList.get(position).getSinger().getName());
		
		DownloadButton downBtn=view.findViewById(R.id.downBtn);
		// A recycled row brings a button bound to an earlier song. It is unregistered before
		// setSong and registered again after, which keeps the manager's registration in step with
		// the song the row now shows.
		DownloadManager.getInstance(activity).unregister(downBtn);
		downBtn.setSong(songList.get(position));
		DownloadManager.getInstance(activity).register(downBtn);
		
		view.setTag(songList.get(position));
		// A new listener is set on every bind, and the final position it captures is read again at
		// click time.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(songList.get(position).getImageFile()==null){
					Toast.makeText(activity, "该歌谱暂无内容", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent(activity,ViewPagerActivity.class);
					ArrayList<String> urls=new ArrayList<String>();
					urls.add(songList.get(position).getImageUrl());
					intent.putStringArrayListExtra("urls", urls);
					intent.putExtra("songName", songList.get(position).getName());
					activity.startActivity(intent);
				}
			}
		});
		return view;
	}
}
