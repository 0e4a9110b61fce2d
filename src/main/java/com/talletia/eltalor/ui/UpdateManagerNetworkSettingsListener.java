/*
 * Dialog button handler in AppUpdateManagerActivity that opens the Wi-Fi picker through
 * UpdateManager; its body is the same as UpdateManagerSettingsListener's.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

import com.talletia.eltalor.common.network.UpdateManager;

class UpdateManagerNetworkSettingsListener implements DialogInterface.OnClickListener {
	
	final AppUpdateManagerActivity activity;
	
	UpdateManagerNetworkSettingsListener (AppUpdateManagerActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateManager.openWifiPicker();
		
	}

}
