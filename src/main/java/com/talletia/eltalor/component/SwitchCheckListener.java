package com.talletia.eltalor.component;

import android.widget.CompoundButton;

import com.talletia.util.log.Logger;

class SwitchCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final AppUpdateAlertSwitchPreference preference;

    SwitchCheckListener(AppUpdateAlertSwitchPreference appupdatealertswitchpreference)
    {
        preference = appupdatealertswitchpreference;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        Logger.logError(this, (new StringBuilder("onCheckedChanged isChecked=")).append(flag).toString());
        preference.setChecked(flag);
    }
}
