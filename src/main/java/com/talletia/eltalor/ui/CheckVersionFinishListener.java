/*
 * Dismiss callback that also finishes CheckNewVersionActivity, so closing the dialog closes the
 * screen as well.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

class CheckVersionFinishListener implements DialogInterface.OnDismissListener {
	
	final CheckNewVersionActivity activity;
	
	CheckVersionFinishListener (CheckNewVersionActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
		activity.finish();
		
	}

}
