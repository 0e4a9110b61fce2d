package com.talletia.eltalor.ui;

import android.view.View;

/**
 * Forwards a view click to AppDetailsActivity.initSelfUpdater().
 */
class AppDetailsClickListener implements View.OnClickListener {
	
	final AppDetailsActivity activity;
	
	AppDetailsClickListener (AppDetailsActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.initSelfUpdater();
	}

}
