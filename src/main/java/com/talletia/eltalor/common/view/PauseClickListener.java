/*
 * Shared dialog button handler: it forwards to the row's onDownloadClicked, so the same button
 * starts, pauses, retries or launches depending on status, then dismisses the dialog.
 */
package com.talletia.eltalor.common.view;

import android.content.DialogInterface;

class PauseClickListener implements DialogInterface.OnClickListener {
    final UpdateStatusDialogBuilder owner;

    PauseClickListener(UpdateStatusDialogBuilder builder) {
        owner = builder;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.item.onDownloadClicked();
        dialog.dismiss();
    }
}
