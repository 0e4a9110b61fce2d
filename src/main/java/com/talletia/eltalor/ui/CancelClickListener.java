/*
 * Closes AddOrRemoveAppActivity without calling setResult, so the caller receives no selected apps
 * from this path.
 */
package com.talletia.eltalor.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{	
	final AddOrRemoveAppActivity activity;
	
	CancelClickListener(AddOrRemoveAppActivity addOrRemoveAppActivity)
	{
		activity = addOrRemoveAppActivity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view)
	{
		activity.finish();
	}
}
