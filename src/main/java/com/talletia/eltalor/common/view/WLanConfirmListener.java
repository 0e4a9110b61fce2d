/*
 * OK handler for the confirmation dialog: it turns the row's flag and check box on through
 * setAllowed(true); the cancel button has no listener.
 */
package com.talletia.eltalor.common.view;

import android.content.DialogInterface;

class WLanConfirmListener implements DialogInterface.OnClickListener {
    final AllowBussinessWLanItem owner;

    WLanConfirmListener(AllowBussinessWLanItem item) {
        owner = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.setAllowed(true);
    }

}
