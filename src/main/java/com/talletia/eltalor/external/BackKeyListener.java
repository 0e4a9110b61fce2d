/*
 * Key listener for the update dialogs: the Back key cancels any running download and finishes the
 * activity.
 */
package com.talletia.eltalor.external;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talletia.util.log.Logger;

class BackKeyListener implements DialogInterface.OnKeyListener{
	final SingleUpdateCheckAcivity activity;
	
	BackKeyListener(SingleUpdateCheckAcivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		Logger.logDebug(this, "on Key=" + keyCode);
		boolean result = false;
		// Returning true only for Back consumes that key so the dialog's own Back handling does
		// not also run; all other keys pass through unhandled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			activity.cancelUpdate();
			result = true;
		}
		return result;
	}
}
