/*
 * Applies the select-all check box to every app: the box's state after the click is passed to
 * selectAll, and then the activity refreshes its selection display.
 */
package com.talletia.eltalor.ui;

import android.view.View;

class IgnoreToggleListener implements View.OnClickListener
{
	final AddOrRemoveAppActivity activity;
	
	IgnoreToggleListener(AddOrRemoveAppActivity addOrRemoveAppActivity)
	{
		activity = addOrRemoveAppActivity;
	}
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v)
	{
		activity.selectAll(activity.selectAllCheckBox.isChecked());
		activity.updateSelectionState();
		
	}
}
