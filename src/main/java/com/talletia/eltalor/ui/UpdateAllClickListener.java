package com.talletia.eltalor.ui;

import android.view.View;

import com.talletia.eltalor.EltaLorConfig;
import com.talletia.eltalor.common.network.NetworkChecker;
import com.talletia.eltalor.common.network.NetworkState;
import com.talletia.log.LogUtil;

class UpdateAllClickListener implements View.OnClickListener {
	
	final AppUpdateManagerActivity activity;
	
	UpdateAllClickListener (AppUpdateManagerActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		LogUtil.debug(this, "user click update all button");
		EltaLorConfig config = EltaLorConfig.getInstance();
		NetworkChecker networkChecker = config.getNetworkStrategy();

		NetworkState networkStatus = networkChecker
				.getNetworkState(activity);
		LogUtil.debug(this, "current NetworkStatus ="
				+ networkStatus.name() + " ,code = "
				+ networkStatus.getCode());
		// This uses the same rule as SettingActivity. A positive code runs downloadAll()
		// directly; otherwise the activity shows a dialog matching the state.
		if (networkStatus.getCode() > 0) {
			activity.downloadAll();
		} else {
			activity.showNetworkDialog(networkStatus);
		}
		
	}

}
