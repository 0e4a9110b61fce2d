/*
 * Calls finishChecking on CheckingActivity whenever its dialog is dismissed, however that happens.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

class CheckingDismissListener implements DialogInterface.OnDismissListener {
	
	final CheckingActivity activity;
	
	CheckingDismissListener (CheckingActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finishChecking();
	}

}
