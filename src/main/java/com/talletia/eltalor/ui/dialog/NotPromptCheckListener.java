/*
 * Keeps the owning dialog's notPrompt flag in step with the checkbox, so the confirm listener
 * later saves the state the box was last left in.
 */
package com.talletia.eltalor.ui.dialog;

import android.widget.CompoundButton;

import com.talletia.util.log.Logger;

class NotPromptCheckListener  implements CompoundButton.OnCheckedChangeListener {
	final NetworkAlertDialog owner;

	NotPromptCheckListener(NetworkAlertDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Logger.logInfo(this, "onCheckedChanged ="+isChecked);
		owner.notPrompt = isChecked;
	}
}
