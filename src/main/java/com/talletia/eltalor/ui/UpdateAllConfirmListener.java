/*
 * Confirm handler on an AppUpdateManagerActivity dialog. It takes the same action
 * UpdateAllClickListener takes when the network code is positive.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

class UpdateAllConfirmListener implements DialogInterface.OnClickListener {
	
	final AppUpdateManagerActivity activity;
	
	UpdateAllConfirmListener (AppUpdateManagerActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positive path: runs downloadAll(), then closes the dialog.
		activity.downloadAll();
		dialog.dismiss();
		
	}

}
