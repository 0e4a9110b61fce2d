/*
 * Copies the state of the custom switch widget onto its preference whenever it is toggled, and
 * logs each change.
 */
package com.talletia.eltalor.component;

import android.widget.CompoundButton;

import com.talletia.util.log.Logger;

class SwitchCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final AppUpdateAlertSwitchPreference preference;

    SwitchCheckListener(AppUpdateAlertSwitchPreference preference)
    {
        this.preference = preference;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        Logger.logError(this, "onCheckedChanged isChecked=" + isChecked);
        // setChecked on the preference stores the value, keeping the preference in step with the
        // widget.
        preference.setChecked(isChecked);
    }
}
