/*
 * Calls ChangeTabItem(true) on AppUpdateNotificationManagerActivity whenever clicked. Unlike
 * NotificationFilterClickListener, it does not check the ignored-apps list.
 */
package com.talletia.eltalor.ui;

import android.view.View;

class ShowAllClickListener implements View.OnClickListener
{
	final AppUpdateNotificationManagerActivity activity;

	ShowAllClickListener(
			AppUpdateNotificationManagerActivity appUpdateNotificationManagerActivity)
	{
		activity = appUpdateNotificationManagerActivity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v)
	{
		activity.ChangeTabItem(true);

	}
}
