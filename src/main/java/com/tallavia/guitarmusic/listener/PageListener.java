package com.tallavia.guitarmusic.listener;

import android.view.View;

/**
 * A page of the home screen's pager.
 */
public interface PageListener {
	/** Called when the page becomes the visible one. */
	public void onShow();

	/** The view that the pager shows for this page. */
	public View getMyRootView();
}
