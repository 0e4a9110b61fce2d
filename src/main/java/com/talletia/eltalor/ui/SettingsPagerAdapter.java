/*
 * Serves SettingActivity.pages to the ViewPager: the page count is the list size, and each page
 * view is added when needed and removed when destroyed. Each page view is also the key object
 * returned from instantiateItem, which is why isViewFromObject only needs an identity check.
 */
package com.talletia.eltalor.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class SettingsPagerAdapter extends PagerAdapter
{
    final SettingActivity activity;

    SettingsPagerAdapter(SettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public int getCount()
    {
        return activity.pages.size();
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        ((ViewPager) container).addView((View) activity.pages.get(position),
                0);
        return activity.pages.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) activity.pages
                .get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
