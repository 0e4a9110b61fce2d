/*
 * Handles the positive button of the network-use dialog: it stores the owner's current not-prompt
 * checkbox value in Settings2, then runs the owner's confirm action.
 */
package com.talletia.eltalor.ui.dialog;

import android.content.DialogInterface;

import com.talletia.sdk.config.Settings2;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {

	final NetworkAlertDialog owner;

	ConfirmClickListener(NetworkAlertDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Settings2.getInstance().setNextNotPrompt(owner.notPrompt);
		owner.onConfirm();
	}
}
