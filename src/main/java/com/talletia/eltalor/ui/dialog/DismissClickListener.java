/*
 * Closes the traffic dialog when its cancel button is pressed, without calling onPrepare or any
 * other builder method.
 */
package com.talletia.eltalor.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final  TrafficAlertDialogBuilder builder;
	final AlertDialog dialog; 
	DismissClickListener(TrafficAlertDialogBuilder builder, AlertDialog dialog){
		super();
		this.builder= builder;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
