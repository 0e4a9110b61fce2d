/*
 * Base activity that colors the action bar with a color read from system settings, but only on
 * devices whose isMF30 system setting equals 1.
 */
package com.talletia.eltalor.ui;

import android.os.Bundle;
import android.provider.Settings;

import com.talletia.compat.display.CompatActivity;
import com.talletia.util.log.Logger;

/**
 * Uses the system settings background color when running on an MF30 device.
 */
public class MF30ThemeActivity extends CompatActivity
{
    private boolean isMf30Device()
    {
        int isMF30 = 0;
        isMF30 = Settings.System.getInt(getContentResolver(), "isMF30", 0);
        Logger.logDebug(this, "isMf30 = " + isMF30);
        // Any value other than 1 counts as not an MF30 device, including the default 0 returned
        // when the setting is absent.
        if (isMF30 == 1)
        {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (isMf30Device())
        {
            // Falls back to the built-in color when settings_bg_color is not set.
            int bg_color = Settings.System.getInt(getContentResolver(),
                    "settings_bg_color", -11709091);
            applyActionBarColor(bg_color);
        }
    }
}
