/*
 * Handler for the row's download button: it logs the tap and passes it to onDownloadClicked, where
 * the row's status picks start, pause or launch.
 */
package com.talletia.eltalor.common.view;

import android.view.View;

import com.talletia.log.LogUtil;

class DownloadClickListener implements View.OnClickListener {
    final UpdateAppInfoItem owner;

    DownloadClickListener(UpdateAppInfoItem item) {
        owner = item;
    }

    public void onClick(View view) {
        LogUtil.debug(this, "user click download");
        owner.onDownloadClicked();
    }
}
