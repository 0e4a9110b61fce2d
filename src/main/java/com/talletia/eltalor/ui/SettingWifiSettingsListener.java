/*
 * Positive button of the no network dialog. It opens the Wi-Fi picker through UpdateManager and
 * does not start any update itself.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

import com.talletia.eltalor.common.network.UpdateManager;

class SettingWifiSettingsListener implements DialogInterface.OnClickListener {
	
	final SettingActivity activity;
	
	SettingWifiSettingsListener (SettingActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateManager.openWifiPicker();

	}

}
