/*
 * Keeps SettingActivity's tab header in step with the pager. Each page selection, whether by swipe
 * or by a tab click's setCurrentItem, calls selectTab with the new position; scroll callbacks are
 * ignored.
 */
package com.talletia.eltalor.ui;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final SettingActivity activity;

    PageChangeListener(SettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onPageSelected(int position)
    {
        activity.selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
