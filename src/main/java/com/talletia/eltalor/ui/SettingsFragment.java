package com.talletia.eltalor.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.talletia.eltalor.R;
import com.talletia.framework.core.AppContext;

public class SettingsFragment extends PreferenceFragment {
    final UseSettingsActivity activity;

    /**
     * Used when the system re-creates the fragment; activity is then null.
     */
    public SettingsFragment() {
        this(null);
    }

    public SettingsFragment(UseSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Needs the preferences to be loaded first, because findPreference returns null for a key that
     * is not yet on the screen and setSummary would then throw.
     */
    protected void updateAboutSummary() {
        String aboutText = new StringBuffer(AppContext.getVersionName()).append("\n").
            append(getString(R.string.copy_right)).append("\n").append("2014-10-22").toString();
        findPreference("about").setSummary(aboutText);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before updateAboutSummary so that the "about" preference exists when its
        // summary is set.
        addPreferencesFromResource(R.xml.use_settings);
        updateAboutSummary();
    }
}
