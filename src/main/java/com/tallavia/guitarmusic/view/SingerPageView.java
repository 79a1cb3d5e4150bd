/*
 * Pages through the singer list ten at a time. onShow starts the first LoadThread once. After
 * that, onScroll marks isToLoad when the bottom is reached, and the next idle scroll state starts
 * another LoadThread. Each thread fetches the page after the current number, replaces page with
 * the server's paging info and posts the new singers to the UI thread. There they are appended to
 * singerList, and on the last page the footer switches to a done message. isToLoad and isLoading
 * are shared between the UI thread and the loader threads.
 */
package com.tallavia.guitarmusic.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;
import com.tallavia.guitarmusic.MainActivity;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.StoryPlayActivity;
import com.tallavia.guitarmusic.bean.Page;
import com.tallavia.guitarmusic.bean.Singer;
import com.tallavia.guitarmusic.bean.Story;
import com.tallavia.guitarmusic.listener.AdvListener;
import com.tallavia.guitarmusic.listener.PageListener;
import com.tallavia.guitarmusic.utils.Constants;
import com.tallavia.guitarmusic.utils.JsonBeanUtil;
import com.tallavia.guitarmusic.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingerPageView extends LinearLayout implements View.OnClickListener,
		AbsListView.OnScrollListener, PageListener {

	private ListView listView;
	private SingerListAdapter singerListAdapter;
	private Page page = new Page();
	private List<Singer> singerList = new ArrayList<Singer>();
	private Activity activity;
	private LayoutInflater inflater;
	private View footerView;
	private boolean hasShowed;
	private boolean isToLoad;
	private boolean isLoading;
	private View loadingView;
	/**
	 * Stays false until the first scroll state change, so onScroll calls from the first layout
	 * can't mark a load before the user has scrolled.
	 */
	private boolean resumed;
	
	AdsMogoLayout advBannerView;
	
	public SingerPageView(Activity context) {
		super(context);
		activity = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.songlist, this, true);
		listView = findViewById(R.id.listView);
		listView.setOnScrollListener(this);
		footerView = inflater.inflate(R.layout.listfooter, null);
		listView.addFooterView(footerView);
		loadingView = findViewById(R.id.loading);
		
		advBannerView=findViewById(R.id.adsMogoView);
		advBannerView.setAdsMogoListener(new AdvListener(activity, "clickAdvMain"));
		if(MainActivity.firstTime){
			advBannerView.setVisibility(View.GONE);
		}
		singerListAdapter = new SingerListAdapter(context, singerList);
		listView.setAdapter(singerListAdapter);
	}

	@Override
	public void onShow() {
		if (!hasShowed) {
			new LoadThread().start();
			hasShowed = true;
		}
	}

	@Override
	public View getMyRootView() {
		return this;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), StoryPlayActivity.class);
		// The tag is read as a Story. With no tag, the activity still starts with a null extra and
		// no analytics event is sent.
		Story story = (Story) v.getTag();
		intent.putExtra("story", story);
		getContext().startActivity(intent);
		
		if (story != null) {
			Map<String, String> music = new HashMap<String, String>();
			music.put("story", story.getTitle());
			MobclickAgent.onEvent(activity, "story_play", music);
		}
	}

	class LoadThread extends Thread {
		public void run() {
			isLoading = true;
			// Asks for the page after the last one the server reported. If page.getNumber() is 2,
			// the request is for page 3 with size 10.
			String urlStr = Constants.getServer() + "/api/v1/singer?"
					+ "&page=" + (page.getNumber() + 1) + "&size=10";
			String str = NetUtils.getUrlContent(urlStr);

			if (str != null) {
				final List<Singer> singers = JsonBeanUtil
						.jsonToSingers(str);
				// Replaced before the UI post, so the runnable and later onScroll calls read the
				// new paging info.
				page = JsonBeanUtil.getPageInfo(str);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingView.setVisibility(View.GONE);
						if (page.isLastPage()) {
							footerView.findViewById(R.id.footerProgress)
									.setVisibility(View.GONE);
							((TextView) footerView.findViewById(R.id.footerTv))
									.setText("已加载所有歌手");

						}
						if (singers != null) {
							singerList.addAll(singers);
							singerListAdapter.notifyDataSetChanged();
						}
					}

				});

			}
			// Cleared whether or not the request worked, so a failed page can be asked again.
			isLoading = false;
		};
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The footer counts in totalItemCount, so this fires only when the last row is in view,
		// for example first 5 + visible 6 == total 11. It only marks the load; the request starts
		// when scrolling stops.
		if (!isToLoad && resumed && !isLoading && !page.isLastPage()
				&& (firstVisibleItem + visibleItemCount) == totalItemCount) {
			Log.e("peace", "tolOad>>>>");
			isToLoad = true;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		resumed = true;
		if (scrollState == SCROLL_STATE_IDLE && isToLoad && !isLoading) {
			Log.e("peace", "loading");
			isToLoad = false;
			// Set here, before the thread starts, so another idle event can't start a second
			// thread in between.
			isLoading = true;
			new LoadThread().start();
		}

	}
}
