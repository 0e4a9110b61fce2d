/*
 * Check now button that calls checkNetworkThenUpdate, which either opens the update center or
 * shows a network dialog.
 */
package com.talletia.eltalor.ui;

import android.view.View;

class SettingCheckNowListener implements View.OnClickListener {
	
	final SettingActivity activity;
	
	SettingCheckNowListener (SettingActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.checkNetworkThenUpdate();
	}

}
