/*
 * Later button handler that only dismisses the dialog; that dismissal then makes
 * SelfUpdateDismissListener finish the activity.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

class SelfUpdateLaterListener implements DialogInterface.OnClickListener {
	
	final SelfUpdateActivity activity;
	
	SelfUpdateLaterListener (SelfUpdateActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();	
	}

}
