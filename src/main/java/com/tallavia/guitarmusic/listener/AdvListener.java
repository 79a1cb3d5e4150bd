package com.tallavia.guitarmusic.listener;

import android.app.Activity;

import com.adsmogo.adview.AdsMogoListener;
import com.umeng.analytics.MobclickAgent;

/**
 * Counts clicks on an ad banner as the analytics event given.
 */
public class AdvListener implements AdsMogoListener {
	private Activity activity;
	private String eventId;

	public AdvListener(Activity activity, String eventId) {
		this.activity = activity;
		this.eventId = eventId;
	}

	@Override
	public void onClickAd() {
		MobclickAgent.onEvent(activity, eventId);
	}
}
