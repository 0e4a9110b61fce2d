/*
 * Dismiss listener installed by setDismissListener on dialogs that end a flow; it closes the
 * dialog-only activity once no download is in progress.
 */
package com.talletia.eltalor.external;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DismissDialogListener implements DialogInterface.OnDismissListener {

	final SingleUpdateCheckAcivity activity;

	DismissDialogListener(SingleUpdateCheckAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
		// A dialog left without a running download (no version, installed or failed, or one
		// closed without a choice) ends the dialog-only activity.
		if (activity.updateTask == null || activity.updateTask.getStatus() == AsyncTask.Status.FINISHED) {
			activity.dismissAndFinish();
		}
	}

}
