/*
 * Routes the network-use dialog's negative button to the same onDismissed hook that a cancel
 * reaches, without saving the not-prompt checkbox value.
 */
package com.talletia.eltalor.ui.dialog;

import android.content.DialogInterface;

class DialogNegativeListener implements DialogInterface.OnClickListener {

	final NetworkAlertDialog owner;

	DialogNegativeListener(NetworkAlertDialog owner) {
		super();
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.onDismissed();
	}
}
