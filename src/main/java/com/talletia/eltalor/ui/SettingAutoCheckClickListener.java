/*
 * Opens AutoCheckSetting for a result with REQUEST_AUTO_CHECK, so SettingActivity.onActivityResult
 * can refresh the network text and the switch when it returns.
 */
package com.talletia.eltalor.ui;

import android.content.Intent;
import android.view.View;

class SettingAutoCheckClickListener implements View.OnClickListener {
	
	final SettingActivity activity;
	
	SettingAutoCheckClickListener (SettingActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AutoCheckSetting.class);

		activity.startActivityForResult(intent, SettingActivity.REQUEST_AUTO_CHECK);
	}

}
