/*
 * Dismiss callback that calls dismiss on the dialog and leaves CheckNewVersionActivity running.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

class CheckVersionDismissListener implements DialogInterface.OnDismissListener {
	
	final CheckNewVersionActivity activity;
	
	CheckVersionDismissListener (CheckNewVersionActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
	}

}
