/*
 * Update button handler. It passes updateItem's download URL and extra info to
 * NetworkTool.downloadApk, then dismisses the dialog, which makes SelfUpdateDismissListener finish
 * the activity.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

import com.talletia.eltalor.common.network.NetworkTool;

class SelfUpdateConfirmListener implements DialogInterface.OnClickListener {
	
	final SelfUpdateActivity activity;
	
	SelfUpdateConfirmListener (SelfUpdateActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NetworkTool.downloadApk(activity.updateItem.getDownloadUrl(),
                activity.updateItem.getExtraInfo());
		dialog.dismiss();	
	}

}
