/*
 * Holds the activity given at construction; every click, whatever the view, goes to that
 * activity's download handler.
 */
package com.talletia.eltalor.ui;

import android.view.View;

/**
 * Forwards a view click to AppDetailsActivity.onDownloadRequested().
 */
class AppDetailsDownloadListener implements View.OnClickListener {
	
	final AppDetailsActivity activity;
	
	AppDetailsDownloadListener (AppDetailsActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.onDownloadRequested();
	}

}
