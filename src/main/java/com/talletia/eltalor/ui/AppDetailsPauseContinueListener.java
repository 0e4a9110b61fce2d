/*
 * Lets one control toggle the download: the state of the activity's updateItem, read at click
 * time, decides whether the click pauses or continues.
 */
package com.talletia.eltalor.ui;

import android.view.View;

import com.talletia.eltalor.common.datatype.DownloadState;

/**
 * View click that asks AppDetailsActivity to pause a running download via onPauseRequested(), or
 * else to continue it via onContinueRequested().
 */
class AppDetailsPauseContinueListener implements View.OnClickListener {
	
	final AppDetailsActivity activity;
	
	AppDetailsPauseContinueListener (AppDetailsActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		DownloadState status = activity.updateItem.getStatus();
		// A waiting download counts as running and is paused too; every other state, paused or
		// failed among them, leads to continue.
		if (status == DownloadState.DOWNLOADING || status == DownloadState.WAIT_DOWNLOAD)
			activity.onPauseRequested();
		else
			activity.onContinueRequested();
	}



}
