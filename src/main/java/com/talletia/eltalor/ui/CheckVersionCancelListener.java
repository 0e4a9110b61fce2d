/*
 * Dialog listener that ignores which button was pressed and asks the version-check activity to
 * cancel its download.
 */
package com.talletia.eltalor.ui;

import android.content.DialogInterface;

class CheckVersionCancelListener implements DialogInterface.OnClickListener {
	
	final CheckNewVersionActivity activity;
	
	CheckVersionCancelListener (CheckNewVersionActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only cancelDownload() runs; no new check is started here.
		activity.cancelDownload();		
	}

}
