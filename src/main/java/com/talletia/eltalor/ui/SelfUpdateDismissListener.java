/*
 * Finishes SelfUpdateActivity on any dismissal of its dialog, whichever button or key caused it.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

class SelfUpdateDismissListener implements DialogInterface.OnDismissListener {
	
	final SelfUpdateActivity activity;
	
	SelfUpdateDismissListener (SelfUpdateActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();	
	}

}
