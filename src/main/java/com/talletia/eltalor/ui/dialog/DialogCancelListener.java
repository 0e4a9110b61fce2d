/*
 * Sends a cancel of the network-use dialog, such as the back key, to the owner's onDismissed hook.
 */
package com.talletia.eltalor.ui.dialog;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	final NetworkAlertDialog owner;

	DialogCancelListener(NetworkAlertDialog owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Unlike the confirm path, the not-prompt choice is not saved here.
	 */
	public void onCancel(DialogInterface dialog) {
		owner.onDismissed();
	}

}
