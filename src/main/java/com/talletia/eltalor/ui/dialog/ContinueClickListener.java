/*
 * Click handler for the traffic dialog's continue button: it runs the builder's onPrepare hook,
 * then closes the dialog.
 */
package com.talletia.eltalor.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

class ContinueClickListener implements View.OnClickListener {

	final  TrafficAlertDialogBuilder builder;
	final AlertDialog dialog; 
	ContinueClickListener(TrafficAlertDialogBuilder builder, AlertDialog dialog){
		super();
		this.builder= builder;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		
		// onPrepare is empty in TrafficAlertDialogBuilder, so a subclass supplies the actual
		// continue action.
		builder.onPrepare();
		dialog.dismiss();
	}

}
