/*
 * Keeps the activity it was built with and ignores which view was clicked, so one instance can
 * serve any cancel control on that screen.
 */
package com.talletia.eltalor.ui;

import android.view.View;

/**
 * View click that asks AppDetailsActivity to cancel via onCancelRequested().
 */
class AppDetailsCancelListener implements View.OnClickListener {
	
	final AppDetailsActivity activity;
	
	AppDetailsCancelListener (AppDetailsActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.onCancelRequested();
	}

}
