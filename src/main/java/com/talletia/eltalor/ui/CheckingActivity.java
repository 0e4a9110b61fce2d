/*
 * Shows a checking dialog while UpdateManager runs a check and closes when the check ends or the
 * dialog is dismissed. The update-and-recommend action gives mode 3 with a flag of true; otherwise
 * the intent's AppInfo type 0 gives mode 1 and type 2 gives mode 4, and any other type or a
 * missing AppInfo finishes at once. CheckingResultListener is added to the shared UpdateManager
 * and removed in both finishChecking and onDestroy.
 */
package com.talletia.eltalor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.datatype.AppInfo;
import com.talletia.eltalor.common.network.DataChangeListener;
import com.talletia.eltalor.common.network.UpdateManager;
import com.talletia.log.LogUtil;

public class CheckingActivity extends Activity {
	UpdateManager checker;
	View dialogView;
	AppInfo appInfo = null;

	int succeededModes = 0;
	int checkMode = 0;
	private Dialog dialog = null;

	DataChangeListener checkListener = new CheckingResultListener(this);

	/**
	 * The field is cleared before dismissing, so a call to finishChecking made during that
	 * dismissal finds null and does not dismiss a second time.
	 */
	final void finishChecking() {
		checker.removeListener(checkListener);
		if (dialog != null) {
			Dialog oldDialog = dialog;
			dialog = null;
			oldDialog.dismiss();
		}
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug(this, "checkingActivity onCreat");
		checker = UpdateManager.getInstance();
		Intent intent = getIntent();

		String title = null;
		LogUtil.debug(this, "action in intent is: " + intent.getAction());
		if ("com.talletia.autoupdate.intent.action.UPDATE_AND_RECOMMEND_APPS"
				.equals(intent.getAction())) {
			checkMode = 3;
			title = getString(R.string.check_immediate);
			LogUtil.debug(this, "mCheckingMode is: " + checkMode);
			UpdateManager.startCheck(checkMode, true);
		} else {
			appInfo = (AppInfo) intent.getParcelableExtra(UpdateManager.APP_INFO_KEY);
			// Removes the AppInfo from the intent after reading it, so a later getIntent here no
			// longer yields it.
			intent.putExtra(UpdateManager.APP_INFO_KEY, (Parcelable) null);
			if (appInfo == null) {
				finish();
				return;
			}

			switch (appInfo.type) {
			case 0:
				checkMode = 1;
				break;
			case 2:
				checkMode = 4;
				break;
			default:
				finish();
				return;
			}

			title = appInfo.appName;
			UpdateManager.startCheck(checkMode, false);
		}
		checker.addListener(checkListener);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialogView = LayoutInflater.from(builder.getContext()).inflate(
				R.layout.app_check_dialog, null);
		dialog = builder.setTitle(title).setView(dialogView)
				.setIcon(R.drawable.app_icon).show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new CheckingDismissListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		checker.removeListener(checkListener);
	}

}
