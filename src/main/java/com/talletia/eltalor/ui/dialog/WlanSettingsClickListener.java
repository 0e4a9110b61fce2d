/*
 * Handles the traffic dialog's Wi-Fi button: it opens the system Wi-Fi settings through CommonUtil
 * and then closes the dialog, without calling the builder's onPrepare hook.
 */
package com.talletia.eltalor.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.talletia.util.CommonUtil;

class WlanSettingsClickListener implements View.OnClickListener {

	final  TrafficAlertDialogBuilder builder;
	final AlertDialog dialog; 
	WlanSettingsClickListener(TrafficAlertDialogBuilder builder, AlertDialog dialog){
		super();
		this.builder= builder;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		CommonUtil.openWifiSettings();
		dialog.dismiss();
	}

}
