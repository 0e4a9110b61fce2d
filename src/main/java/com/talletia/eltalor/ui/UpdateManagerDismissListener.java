package com.talletia.eltalor.ui;

import android.content.DialogInterface;

/**
 * A button click listener, not an OnDismissListener; it only dismisses the dialog.
 */
class UpdateManagerDismissListener implements DialogInterface.OnClickListener {
	
	final AppUpdateManagerActivity activity;
	
	UpdateManagerDismissListener (AppUpdateManagerActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}

}
