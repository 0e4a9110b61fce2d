/*
 * Update button handler that passes the activity's updateItem to the shared AppInfoManager to
 * start its download. It reads updateItem at click time, so the field must already be set.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

import com.talletia.eltalor.common.appinfo.AppInfoManager;

class CheckVersionUpdateListener implements DialogInterface.OnClickListener {
	
	final CheckNewVersionActivity activity;
	
	CheckVersionUpdateListener (CheckNewVersionActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppInfoManager manager = AppInfoManager.getInstance();
		manager.startDownload(activity.updateItem);
		
	}

}
