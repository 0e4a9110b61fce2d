/*
 * Runs one update check for every app AppInfoManager tracks, then reports the outcome through
 * UpdateManager on the UI thread. checkUpdateInfo first cancels the previous update notification
 * and builds the request with AppInfoManager.checkUpdate. It sends the request with retries and
 * hands the response to parseUpdateInfo; any exception makes the result false. onCheckFinished
 * clears the owning service's updateInfoTask reference. On success it posts (1, 0), shows a
 * notification with the update count when that count is above zero, and stores the check time. On
 * failure it posts (1, 1).
 */
package com.talletia.eltalor.main;

import android.os.AsyncTask;

import com.talletia.eltalor.EltaLorConfig;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.network.NetworkTool;
import com.talletia.eltalor.common.network.UpdateManager;
import com.talletia.eltalor.notification.UpdateNotifier;
import com.talletia.log.LogUtil;

import org.json.JSONArray;

/**
 * Checks every known app in one request. mTryCount, 2 unless given, is passed as the second
 * argument of checkUpdateWithRetry.
 */
public class CheckUpdateInfoTask extends AsyncTask {
	
	/**
	 * Its updateInfoTask field is reset to null when this task finishes.
	 */
	private EltaLorService mService;
	protected int mTryCount = 2;

	public CheckUpdateInfoTask(EltaLorService service) {
		mService = service;
	}

	public CheckUpdateInfoTask(EltaLorService service,int tryCount) {
		mService = service;
		mTryCount = tryCount;
	}

	protected Boolean checkUpdateInfo(Void ...params) {
		Boolean retVal;
		LogUtil.debug(this, "CheckUpdateInfoTask doInBackground");
		UpdateNotifier.cancelOldNotify();
		try {
			LogUtil.debug(this, "CheckUpdateInfoTask start....");
			AppInfoManager appMgr = AppInfoManager.getInstance();
			JSONArray jsonArray = appMgr.checkUpdate();
			LogUtil.debug(this, "jsonArray is: "+jsonArray);
			JSONArray resArray = NetworkTool.checkUpdateWithRetry(jsonArray, mTryCount);

			LogUtil.debug(this, "start parse info from server");
			
			appMgr.parseUpdateInfo(resArray);
			retVal = true;
		} catch (Exception e) {
			e.printStackTrace();
			retVal = false;
		}
		return retVal;
	}

	
	protected void onCheckFinished(Boolean result) {
		mService.updateInfoTask = null;
			
			// The reference comparison holds because autoboxing true in checkUpdateInfo yields the
			// Boolean.TRUE instance.
			if (result == Boolean.TRUE) {
				LogUtil.debug(this, "result is ture,need show result");
				UpdateManager mgr = UpdateManager.getInstance();
				mgr.postResult(1, 0);
				
				// show notification
				int count = AppInfoManager.getInstance().listUpdateInfos().size();
				LogUtil.debug(this, "after check, count is: "+count);
				if (count > 0) {
					UpdateNotifier.showUpdateCount(count);
				}
				
				// save check date
				EltaLorConfig eltaLor = EltaLorConfig.getInstance();
				// Only a successful check updates the stored time, so a failed check leaves the
				// previous date in place.
				eltaLor.updateLastUpdateTime();
				
			} else {
				LogUtil.debug(this, "result is ture,need show result");
				UpdateManager mgr = UpdateManager.getInstance();
				mgr.postResult(1, 1);
			}
	}
	@Override
	protected Object doInBackground(Object[] params) {
		return checkUpdateInfo((Void[])params);
	}
	
	@Override
    protected void onPostExecute(Object result) {
		onCheckFinished((Boolean) result);
    }   
}
