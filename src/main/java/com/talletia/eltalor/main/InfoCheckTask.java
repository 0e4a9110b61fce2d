/*
 * Async check that reports whether recommendation info is needed. The value comes from the
 * configuration's isNeedRecommend flag, inverted. After finishing, it clears the service's
 * device-list task reference and posts result code 2 with status 0 or 1 to UpdateManager.
 */
package com.talletia.eltalor.main;

import android.os.AsyncTask;

import com.talletia.eltalor.EltaLorConfig;
import com.talletia.eltalor.common.network.UpdateManager;

public class InfoCheckTask extends AsyncTask {
    private EltaLorService service;

    public InfoCheckTask(EltaLorService service) {
        this.service = service;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return checkNewInfo((Void[]) params);
    }

    protected Boolean checkNewInfo(Void... params) {
    	// Inverted: TRUE means the configuration does not need recommendations.
    	return EltaLorConfig.getInstance().isNeedRecommend()? Boolean.FALSE:Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Object result) {
        reportInfoResult((Boolean) result);
    }

    protected void reportInfoResult(Boolean hasInfo) {
        // Cleared on the main thread so that the service can start a new device-list task.
        service.deviceListTask = null;

        // The reference comparison works because checkNewInfo only returns the Boolean.TRUE or
        // Boolean.FALSE constants. TRUE posts status 0 and FALSE posts status 1.
        if (hasInfo == Boolean.TRUE) {
            UpdateManager.getInstance().postResult(2, 0);
        } else {
            UpdateManager.getInstance().postResult(2, 1);
        }
    }
}
