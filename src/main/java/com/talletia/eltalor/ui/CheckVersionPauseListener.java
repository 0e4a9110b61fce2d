/*
 * Dialog listener that pauses the version-check activity's current download through the shared
 * ApkDownloadManager, found by the update item's key. When no task is registered for that key the
 * manager only logs, and the activity's downloading flag is still cleared.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

import com.talletia.eltalor.common.download.ApkDownloadManager;

class CheckVersionPauseListener implements DialogInterface.OnClickListener {
	
	final CheckNewVersionActivity activity;
	
	CheckVersionPauseListener (CheckNewVersionActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ApkDownloadManager manager = ApkDownloadManager.getInstance();
		// The download for the item's key is paused rather than removed, and the downloading flag
		// is cleared.
		manager.pauseDownload(activity.updateItem.getKey());
		activity.downloading = false;
	}

}
