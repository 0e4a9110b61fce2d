/*
 * Holds the update manager activity and the checkbox shown in the same dialog. The checkbox is
 * read at click time, and which button was pressed is ignored. The permission is stored before
 * downloadAll runs, so the downloads already see the new setting.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.talletia.eltalor.main.EltaLorApp;

/**
 * The [sure] button of the business-WLAN dialog.
 */
class UpdateManagerWlanAllowListener implements DialogInterface.OnClickListener {
	
	final AppUpdateManagerActivity activity;
	
	final CheckBox checkBox;
	
	UpdateManagerWlanAllowListener (AppUpdateManagerActivity act, CheckBox box){
		this.activity = act;
		this.checkBox = box;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// As in SettingActivity: the checkbox state is stored, then all updates start.
		EltaLorApp.setBusinessWlanAllowed(checkBox.isChecked());
		activity.downloadAll();
		dialog.dismiss();
		
	}

}
