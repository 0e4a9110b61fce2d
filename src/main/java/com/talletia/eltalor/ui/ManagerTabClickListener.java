/*
 * Moves SettingActivity's pager to page 0 when clicked; if the page changes, PageChangeListener
 * then calls selectTab for it.
 */
package com.talletia.eltalor.ui;

import android.view.View;

class ManagerTabClickListener implements View.OnClickListener
{
	final SettingActivity activity;

	ManagerTabClickListener(SettingActivity settingActivity)
	{
		activity = settingActivity;
	}
	public void onClick(View v) {
        activity.viewPager.setCurrentItem(0);
    }
}
