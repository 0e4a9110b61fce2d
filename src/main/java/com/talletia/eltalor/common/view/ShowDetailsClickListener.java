/*
 * Opens a newly built status dialog for the clicked row on each tap, based on the row's status at
 * that moment.
 */
package com.talletia.eltalor.common.view;

import android.view.View;

class ShowDetailsClickListener implements View.OnClickListener {
    final UpdateAppInfoItem owner;

    ShowDetailsClickListener(UpdateAppInfoItem item) {
        owner = item;
    }

    public void onClick(View v) {
        new UpdateStatusDialogBuilder(owner, owner.getContext()).show();
    }
}
