/*
 * Shows the songs of one song type in a list. The type comes from setSongType or, after the system
 * rebuilds the fragment, from its arguments. The first onCreateView inflates the layout and starts
 * a background request, and the parsed songs are posted back through the handler, appended to
 * songList and shown by the inner adapter. Later onCreateView calls return the cached view without
 * fetching again.
 */
package com.tallavia.guitarmusic.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Song;
import com.tallavia.guitarmusic.bean.SongType;
import com.tallavia.guitarmusic.utils.Constants;
import com.tallavia.guitarmusic.utils.JsonBeanUtil;
import com.tallavia.guitarmusic.utils.NetUtils;
import com.tallavia.guitarmusic.utils.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemFragment extends Fragment{
	
	private SongType songType;
	private View rootView;
	private ListView listView;
	/**
	 * Built with no looper argument, so it posts to the thread that constructs the fragment, where
	 * the list and adapter are touched.
	 */
	private Handler handler=new Handler();
	private List<Song> songList=new ArrayList<Song>();
	private SongListAdapter songListAdapter=new SongListAdapter();
	private Activity context;
	private View loadingView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A fragment that the system made again takes its type from its arguments.
		if(songType==null){
			songType=(SongType) getArguments().getSerializable("songType");
			context=getActivity();
		}
		if(rootView==null){
			rootView=inflater.inflate(R.layout.songlist,container, false);
			listView=rootView.findViewById(R.id.listView);
			loadingView=rootView.findViewById(R.id.loading);
			listView.setAdapter(songListAdapter);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs once per fragment instance. If the request fails, str is null, nothing
					// is posted and the loading view stays visible.
					String str=NetUtils.getUrlContent(Constants.getServer()+"/api/v1/song?songType="+songType.getId());
					if(str!=null){
						final List<Song> songs=JsonBeanUtil.jsonToSongs(str);
						
						handler.post(new Runnable() {
							@Override
							public void run() {
								loadingView.setVisibility(View.GONE);
								// A null parse still hides the loading view but leaves the list
								// empty.
								if(songs!=null){
									songList.addAll(songs);
									songListAdapter.notifyDataSetChanged();
								}
							}
							
						});
						
					}
				}
			}).start();
		}
		
		return rootView;
	}
	
	
	/**
	 * Call this before the fragment is shown. The Bundle copy lets a rebuilt fragment recover the
	 * type in onCreateView.
	 */
	public void setSongType(SongType songType,Activity context){
		this.songType=songType;
		this.context=context;
		Bundle args=new Bundle();
		args.putSerializable("songType", songType);
		setArguments(args);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	
	class SongListAdapter extends BaseAdapter{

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=convertView;
			if(view==null){
				// Inflated without a parent, so the layout params of the row's root are not
				// applied.
				LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view=inflater.inflate(R.layout.song_item, null);
			}
			
			TextView titleTv=view.findViewById(R.id.title);
			titleTv.setTypeface(TypeFaceUtil.getTypeFace(context));
			
			TextView singerTv=view.findViewById(R.id.singer);
			singerTv.setTypeface(TypeFaceUtil.getTypeFace(context));
			
			titleTv.setText(songList.get(position).getName());
			// Puts a fixed prefix label before the singer's name and expects every song to have a
			// singer.
			singerTv.setText("歌手:"+songList.get(position).getSinger().getName());
			return view;
		}
		
	}
}
