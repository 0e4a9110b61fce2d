/*
 * Dialog button handler that cancels the owning row's download through removeFromQueue and then
 * closes the dialog.
 */
package com.talletia.eltalor.common.view;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateStatusDialogBuilder owner;

    CancelClickListener(UpdateStatusDialogBuilder builder) {
        owner = builder;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.item.removeFromQueue();
        dialog.dismiss();
    }

}
