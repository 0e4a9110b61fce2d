/*
 * Checks one named app for an update on a background thread and reports the outcome to a Handler
 * when done. checkSingleUpdate wraps that app's update record in a one-element JSON array and
 * sends it with NetworkTool.checkUpdate. It reads the first response object back into the same
 * record and notes in mUpdateFlag whether an update exists. reportResult then posts message 452
 * with that flag, or 453 when any step threw.
 */
package com.talletia.eltalor.main;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.InstalledAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.network.NetworkTool;
import com.talletia.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckSingleUpdateInfoTask extends AsyncTask {
	private Handler mHandler;

	protected String mAppName;
	/**
	 * 1 means an update is available. It only drops to 0 when the response's hasUpdate is false,
	 * and it travels as arg1 of message 452.
	 */
	protected int mUpdateFlag = 1;

	public CheckSingleUpdateInfoTask() {
	}

	public CheckSingleUpdateInfoTask(Handler.Callback callback) {
		mHandler = new Handler(callback);
	}

	protected Boolean checkSingleUpdate(String... params) {
		mAppName = params[0];
		Boolean retVal = false;
		try {
			AppInfoManager mgr = AppInfoManager.getInstance();
			InstalledAppInfo upInfo = mgr.getUpdateInfo(params[0]);

			JSONArray jsonArray = new JSONArray();
			jsonArray.put(upInfo.toJSON());
			LogUtil.debug(this, "app jsonArry=" + jsonArray);
			JSONArray resArray = NetworkTool.checkUpdate(jsonArray);
			JSONObject resObj = resArray.getJSONObject(0);

			upInfo.fromJSON(resObj);

			// getBoolean throws JSONException if the key is absent, so such a response counts as a
			// failed check.
			if (!resObj.getBoolean("hasUpdate")) {
				mUpdateFlag = 0;
			}

			// A status value of 0 is replaced with DOWNLOAD_VALID.
			if (upInfo.getStatus().getValue() == 0) {
				upInfo.setStatus(DownloadState.DOWNLOAD_VALID);
			}
			retVal = true;
		} catch (Exception e) {
			e.printStackTrace();
			retVal = false;
		}
		return retVal;
	}

	protected void reportResult(Boolean result) {
		LogUtil.debug(this, "CheckSingleUpdateInfoTask end");
		if (result) {
			Message msg = new Message();
			msg.what = 452;
			msg.arg1 = mUpdateFlag;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(453);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Only the first execute argument is used, and it must be the app name as a String.
		return checkSingleUpdate((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		reportResult((Boolean) result);
	}
}
