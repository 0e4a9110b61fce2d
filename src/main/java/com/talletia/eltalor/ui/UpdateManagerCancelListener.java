/*
 * Cancel handler for an AppUpdateManagerActivity dialog; it only dismisses the dialog and starts
 * no download.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

class UpdateManagerCancelListener implements DialogInterface.OnClickListener {
	
	final AppUpdateManagerActivity activity;
	
	UpdateManagerCancelListener (AppUpdateManagerActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
