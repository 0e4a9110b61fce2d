/*
 * Listener for the settings screen switch. It logs the new state and has SettingActivity save it.
 * It is attached after the initial setChecked, so loading the stored value does not trigger it.
 */
package com.talletia.eltalor.ui;

import android.widget.CompoundButton;

import com.talletia.log.LogUtil;

class DetectiveStateChangeListener
implements
        CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;
    
    DetectiveStateChangeListener(SettingActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtil.debug(this, "user change detective state to " + isChecked);
        activity.saveAutoCheckSetting(isChecked);
    }
}
