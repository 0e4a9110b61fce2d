package com.talletia.eltalor.ui;

import android.content.DialogInterface;

class CheckVersionRetryListener implements DialogInterface.OnClickListener {
	
	final CheckNewVersionActivity activity;
	
	CheckVersionRetryListener (CheckNewVersionActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only unregisterListener() runs; no new check is started here.
		activity.unregisterListener();		
	}

}
