/*
 * Neutral button of the mobile data dialog. It opens the Wi-Fi picker through UpdateManager, and
 * the AlertDialog closes itself after the click.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

import com.talletia.eltalor.common.network.UpdateManager;

class SettingSetWifiListener implements DialogInterface.OnClickListener  {
	
	final SettingActivity activity;
	
	SettingSetWifiListener (SettingActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateManager.openWifiPicker();
		
	}

}
