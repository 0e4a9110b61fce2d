package com.talletia.eltalor.ui;

import android.view.View;

/**
 * View click that asks AppDetailsActivity to continue via onContinueRequested().
 */
class AppDetailsUpdateListener implements View.OnClickListener {
	
	final AppDetailsActivity activity;
	
	AppDetailsUpdateListener (AppDetailsActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.onContinueRequested();
	}



}
