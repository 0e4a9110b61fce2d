/*
 * Listener for the auto check switch. It stores the new state under IS_AUTO_CHECK_OPENED, marks
 * the setting screen's data as changed, and then applies the state.
 */
package com.talletia.eltalor.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

class AutoCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final AutoCheckSetting setting;
	
	AutoCheckChangeListener (AutoCheckSetting set){
		this.setting = set;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LogUtil.debug(this, "user change detective state to " + isChecked);

		SharedPreferences preferences = EltaLorApp.getPreferences();
		// commit() writes synchronously, so the stored value is already saved when applyAutoCheck
		// runs.
		preferences.edit().putBoolean("IS_AUTO_CHECK_OPENED", isChecked).commit();
		
		setting.dataChanged = true;
		setting.applyAutoCheck(isChecked);
	}

}
