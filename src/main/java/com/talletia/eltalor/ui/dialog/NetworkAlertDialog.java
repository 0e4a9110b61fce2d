/*
 * Shows an alert asking the user to allow network use, with a checkbox for not being asked next
 * time. The checkbox state lives in notPrompt, which NotPromptCheckListener updates on each toggle
 * and ConfirmClickListener writes to Settings2 before calling onConfirm. The negative button and
 * cancel both go to onDismissed, which does nothing unless a subclass overrides it.
 */
package com.talletia.eltalor.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;

import com.talletia.eltalor.R;
import com.talletia.util.log.Logger;

public abstract class NetworkAlertDialog {
	Context context;
	/**
	 * Starts true, so the box appears checked and confirming without touching it saves true.
	 */
	boolean notPrompt = true;
    public abstract  void onConfirm();

	
	public NetworkAlertDialog(Context context) {
		super();
		this.context = context;
	}
	
    public void onDismissed(){
    
    }
	public void showDialog() {
		ConfirmClickListener confirmListener = new ConfirmClickListener(this);
			CheckBox   checkBox = new CheckBox(context);
			checkBox.setTextAppearance(context, android.R.style.TextAppearance_Small);
			checkBox.setText(R.string.next_not_prompt);
			Logger.logInfo(this, "checkBox setChecked ="+notPrompt);
			
			checkBox.setChecked(notPrompt);
			checkBox.setOnCheckedChangeListener(new NotPromptCheckListener(this));
			DialogCancelListener cancelListener = new DialogCancelListener(this);
			DialogNegativeListener negativeListener = new DialogNegativeListener(this);
			new AlertDialog.Builder(context)
					.setTitle(R.string.welcome_use_eltalor)
					.setMessage(R.string.network_use_alert)
					.setPositiveButton(R.string.sure,confirmListener)
					.setNegativeButton(R.string.cancel, negativeListener)
					.setView(checkBox).setOnCancelListener(cancelListener)
					.show();
	}
	
}
