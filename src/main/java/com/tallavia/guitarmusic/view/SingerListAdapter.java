/*
 * Draws one row per singer with only the name filled in.
 */
package com.tallavia.guitarmusic.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Singer;

import java.util.List;

/**
 * Rows of the singer tab. Shares the caller's list; the owner calls notifyDataSetChanged after
 * changing it.
 */
public class SingerListAdapter extends BaseAdapter {
	private List<Singer> singerList;
	private Activity activity;

	public SingerListAdapter(Activity activity, List<Singer> singerList) {
		this.activity = activity;
		this.singerList = singerList;
	}

	@Override
	public int getCount() {
		// Reads the list's current size on each call, so the row count tracks the shared list.
		return singerList.size();
	}

	@Override
	public Object getItem(int position) {
		return singerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list's order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as is; only its name text is set again.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.singer_item, parent, false);
		}
		((TextView) view.findViewById(R.id.name)).setText(singerList.get(position).getName());
		return view;
	}
}
