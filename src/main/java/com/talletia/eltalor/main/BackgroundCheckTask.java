/*
 * Background variant of the update-info check. It raises the retry count to 20 after the base
 * constructor runs, and dismisses the installed-apps notification before each check runs.
 */
package com.talletia.eltalor.main;

import com.talletia.eltalor.notification.AppStatusNotifier;
import com.talletia.log.LogUtil;

public class BackgroundCheckTask extends CheckUpdateInfoTask {
    private void configureRetryTime() {
    	// Set after super(service) so that this value replaces whatever the base constructor
    	// stored.
    	mTryCount = 20;
    	LogUtil.debug(this, "set retry time of background check to: " + mTryCount);
    }
    public BackgroundCheckTask(EltaLorService service) {
        super(service);
        
        configureRetryTime();
    }

    @Override
    protected Boolean checkUpdateInfo(Void... params) {
    	// Cleared first so a stale installed notification is not left beside the new check's
    	// result.
    	AppStatusNotifier.cancelInstalled();
        return super.checkUpdateInfo(params);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return checkUpdateInfo((Void[]) params);
    }
}
