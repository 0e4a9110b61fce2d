/*
 * Cancel button of the mobile data dialog; it only dismisses the dialog and leaves the settings
 * unchanged.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnClickListener {
	
	final SettingActivity activity;
	
	
	SettingCancelListener (SettingActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
