/*
 * Confirms the business WLAN charge dialog. It stores the checkbox choice on the settings screen's
 * allow item, then opens the update center and dismisses the dialog.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

class WlanAllowConfirmListener implements DialogInterface.OnClickListener{
	
	final SettingActivity activity;
	
	final  CheckBox checkBox;
	
	WlanAllowConfirmListener (SettingActivity act, 	CheckBox box) {
		this.activity = act;
		this.checkBox = box;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The checkbox is read at click time, so the stored value is the state the user set in the
		// dialog.
		activity.allowWlanItem.setAllowed(checkBox.isChecked());
		activity.openUpdateAndRecommendApps();
		dialog.dismiss();
	}

}
