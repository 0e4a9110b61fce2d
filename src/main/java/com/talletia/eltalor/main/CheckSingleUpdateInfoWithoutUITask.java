/*
 * Runs the same single-app check but starts CheckNewVersionWithoutUIActivity instead of posting to
 * a Handler. It does so only when the check succeeded and mUpdateFlag is still 1, passing the app
 * name under "ZTEAppName". Failures and no-update results do nothing.
 */
package com.talletia.eltalor.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talletia.eltalor.ui.CheckNewVersionWithoutUIActivity;
import com.talletia.log.LogUtil;

public class CheckSingleUpdateInfoWithoutUITask extends CheckSingleUpdateInfoTask {
	
	public CheckSingleUpdateInfoWithoutUITask(){}
	
	public CheckSingleUpdateInfoWithoutUITask(Handler.Callback callback){
		super(callback);
	}

	@Override
	protected void reportResult(Boolean result) {
		LogUtil.debug(this, "CheckSingleUpdateInfoWithoutUITask end result=" + result);
		if (result && mUpdateFlag == 1) {
			Context context = EltaLorApp.getInstance();
			Intent it = new Intent(context,CheckNewVersionWithoutUIActivity.class);
			it.putExtra("ZTEAppName", mAppName);
			// Needed because startActivity is called from a non-Activity context.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		reportResult((Boolean) result);
	}
}
