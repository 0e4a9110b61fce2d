/*
 * Dialog button handler that only dismisses the dialog and leaves the download and its status as
 * they are.
 */
package com.talletia.eltalor.common.view;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
    final UpdateStatusDialogBuilder owner;

    CloseClickListener(UpdateStatusDialogBuilder builder) {
        owner = builder;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
