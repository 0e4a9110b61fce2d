/*
 * Moves SettingActivity's pager to page 1 when clicked; if the page changes, PageChangeListener
 * updates the tab header.
 */
package com.talletia.eltalor.ui;

import android.view.View;

class RecommendTabClickListener implements View.OnClickListener
{
	final SettingActivity activity;

	RecommendTabClickListener(SettingActivity settingActivity)
	{
		activity = settingActivity;
	}

	public void onClick(View v) {
        activity.viewPager.setCurrentItem(1);
    }
}
