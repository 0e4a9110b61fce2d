/*
 * Handler for the Update and Retry buttons: it starts a new DownloadTask for the activity's stored
 * update info and records it in updateTask so cancel and dismiss can check it.
 */
package com.talletia.eltalor.external;

import android.content.DialogInterface;

import com.talletia.collect.client.model.DownloadRequest;

class UpdateClickListener implements DialogInterface.OnClickListener {
	final SingleUpdateCheckAcivity activity;

	UpdateClickListener(SingleUpdateCheckAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.updateTask = new DownloadTask(activity);
		activity.updateTask.execute(new DownloadRequest[]{activity.updateInfo});
	}
}
