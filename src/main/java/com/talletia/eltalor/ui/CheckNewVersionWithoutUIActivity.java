/*
 * Runs the same update flow as CheckNewVersionActivity but with no checking dialog and no version
 * check task. It registers as a listener and posts 452 with arg1 1 to itself; handleMessage passes
 * that on to the entry's status dispatch, so the first dialog shown is the one for the current
 * status.
 */
package com.talletia.eltalor.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.eltalor.common.appinfo.AppInfoManager;

/**
 * this activity is same to CheckNewVersionActivity, but it has no UI
 */
public class CheckNewVersionWithoutUIActivity extends CheckNewVersionActivity {
	@Override
	protected void loadFromIntent() {
		Intent intent = getIntent();
		String appName = intent.getStringExtra("ZTEAppName");
		updateItem = AppInfoManager.getInstance().getUpdateInfo(appName);

		Intent returnIntent = new Intent(this, CheckNewVersionWithoutUIActivity.class);
		returnIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		updateItem.setIntent(returnIntent);
		updateItem.addListener(this);
		Handler h = new Handler(this);
		Message msg = new Message();
		msg.what = 452;
		msg.arg1 = 1;
		h.sendMessage(msg);
	}

}
