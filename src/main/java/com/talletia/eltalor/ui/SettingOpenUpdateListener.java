/*
 * OK button of the mobile data dialog. It opens the update center despite the data network state,
 * then dismisses the dialog.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

class SettingOpenUpdateListener implements DialogInterface.OnClickListener {
	
	final SettingActivity activity;
	
	SettingOpenUpdateListener (SettingActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openUpdateAndRecommendApps();
		dialog.dismiss();
	}

}
