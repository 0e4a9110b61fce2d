/*
 * Reacts to checker notifications for CheckingActivity. Each successful result adds its mode bits
 * to succeededModes. Once every bit of checkMode has succeeded, the listener opens the next screen
 * where needed and finishes checking. A failed result instead turns the dialog into a failure
 * message and unregisters the activity's checkListener, so no later result is handled.
 */
package com.talletia.eltalor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talletia.eltalor.EltaLorConfig;
import com.talletia.eltalor.R;
import com.talletia.eltalor.common.network.DataChangeListener;
import com.talletia.eltalor.common.network.ResultEvent;
import com.talletia.log.LogUtil;

class CheckingResultListener implements DataChangeListener {
	
	final CheckingActivity activity;
	
	CheckingResultListener (CheckingActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onDataChanged(int mode, Object object) {
		// Only notifications with bit 8 of mode set are handled; all other notifications are
		// ignored.
		if ((mode & 8) != 0) {
			ResultEvent event = (ResultEvent) object;
			// if it's what UI's checking
			if (event != null && (event.mode & activity.checkMode) != 0) {
				LogUtil.debug(this, "needRefresh: object's result is: "
						+ event.result);

				LogUtil.debug(this, "needRefresh: object's mod is: "
						+ event.mode);
				// a result of 0 means the check succeeded
				if (event.result == 0) {

					// Example with checkMode 3: an event with mode 1 leaves succeededModes at 1,
					// so checking goes on; a later event with mode 2 raises it to 3, and checking
					// ends.
					activity.succeededModes |= event.mode;

					LogUtil.debug(this, "needRefresh: mResMode is: "
							+ activity.succeededModes
							+ "; mCheckingMode is: " + activity.checkMode);
					if ((activity.succeededModes & activity.checkMode) == activity.checkMode) {
						// When appInfo is set, this branch only logs and starts no activity.
						if (activity.appInfo != null) {
							if (activity.checker
									.findEntryFor(activity.appInfo) != null) {
								LogUtil.debug(this,
										"start AppInfoActivity");

							}
						} else {
							LogUtil.debug(this,
									"start AppUpdateManagerActivity");
							Intent intent = new Intent(
									EltaLorConfig.getInstance()
											.getShowIntentAction())
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							activity.startActivity(intent);
						}
						LogUtil.debug(this, "closeUI");
						activity.finishChecking();

					}
				} else {
					// On failure the dialog stays open, with the spinner hidden and the failure
					// text shown.
					LogUtil.debug(this, "show check failed message");
					activity.dialogView.findViewById(R.id.progress)
							.setVisibility(View.GONE);
					
					TextView txt = (TextView)activity.dialogView.findViewById(R.id.text);
					txt.setText(R.string.check_failed);
					
					activity.checker.removeListener(activity.checkListener);
				}
			}
		}
		
	}

}
