/*
 * Calls ChangeTabItem(false) on AppUpdateNotificationManagerActivity only when its ignored-apps
 * list has entries. When that list is empty, the click does nothing.
 */
package com.talletia.eltalor.ui;

import android.view.View;

class NotificationFilterClickListener implements View.OnClickListener
{
	final AppUpdateNotificationManagerActivity activity;
	NotificationFilterClickListener(AppUpdateNotificationManagerActivity appUpdateNotificationManagerActivity)
	{
		activity = appUpdateNotificationManagerActivity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view)
	{
		if (!activity.ignoredApps.isEmpty())
		{
			activity.ChangeTabItem(false);
		}
	}
}
