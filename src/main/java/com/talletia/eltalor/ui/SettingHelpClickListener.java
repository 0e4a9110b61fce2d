/*
 * Click handler for the help row. It starts HelpActivity with FLAG_ACTIVITY_NEW_TASK set. The row
 * is visible only as the config's help visibility allows.
 */
package com.talletia.eltalor.ui;

import android.content.Intent;
import android.view.View;

class SettingHelpClickListener implements View.OnClickListener {
	
	final SettingActivity activity;
	
	SettingHelpClickListener (SettingActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		
		Intent helpIntent = new Intent(activity, HelpActivity.class);
		helpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(helpIntent);
	}

}
