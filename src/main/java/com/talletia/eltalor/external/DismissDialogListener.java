package com.talletia.eltalor.external;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnDismissListener {

	final SingleUpdateCheckAcivity activity;

	DismissDialogListener(SingleUpdateCheckAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
	}

}
