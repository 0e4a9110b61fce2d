/*
 * Dismiss listener set on every freshly shown update dialog; it only dismisses the dialog and,
 * unlike the end-state listener, never finishes the activity.
 */
package com.talletia.eltalor.external;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnDismissListener{
	final SingleUpdateCheckAcivity activity;
	
	CloseDialogListener(SingleUpdateCheckAcivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
	}
}
