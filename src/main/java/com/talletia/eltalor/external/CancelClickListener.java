/*
 * Click handler for the Cancel button of the update dialogs; it cancels any running download task
 * and closes the activity.
 */
package com.talletia.eltalor.external;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final SingleUpdateCheckAcivity activity;
	CancelClickListener(SingleUpdateCheckAcivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cancelUpdate();
	}
}
