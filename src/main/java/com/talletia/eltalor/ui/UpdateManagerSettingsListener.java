/*
 * Opens the Wi-Fi picker through UpdateManager when its AppUpdateManagerActivity dialog button is
 * pressed; the AlertDialog closes itself afterwards.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

import com.talletia.eltalor.common.network.UpdateManager;

class UpdateManagerSettingsListener implements DialogInterface.OnClickListener {
	
	final AppUpdateManagerActivity activity;
	
	UpdateManagerSettingsListener (AppUpdateManagerActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateManager.openWifiPicker();
		
	}

}
