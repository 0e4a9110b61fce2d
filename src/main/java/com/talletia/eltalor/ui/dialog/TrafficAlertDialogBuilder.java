/*
 * Builds a download-traffic warning dialog with its own layout. The constructor formats an HTML
 * message naming the app and the download size. show() creates and shows the dialog, then
 * setupButtons swaps in the custom content view and wires the cancel, Wi-Fi settings and continue
 * buttons to their listeners. Subclasses override onPrepare to act when the user continues.
 */
package com.talletia.eltalor.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.util.CommonUtil;

public class TrafficAlertDialogBuilder  extends AlertDialog.Builder{
	String message;
	public TrafficAlertDialogBuilder(Context context, String appName, long totalSize, long diffSize){
		super(context, R.style.dialog_style);
		initMessage(appName, totalSize, diffSize);
	}
	private void initMessage(String appName, long totalSize, long diffSize) {
		buildMessage(appName, totalSize,diffSize);
	}
	protected void onPrepare(){
		
	}
	protected void setupButtons(AlertDialog dialog) {
		dialog.setContentView(R.layout.traffic_alert_dailog);
		((TextView)dialog.findViewById(R.id.message)).setText(Html.fromHtml(message));
		View cancelButton = dialog.findViewById(R.id.cancel);
		View wlanButton = dialog.findViewById(R.id.set_wifi);
		View continueButton =  dialog.findViewById(R.id.continue_download);
		cancelButton.setOnClickListener(new DismissClickListener(this, dialog));
		wlanButton.setOnClickListener(new WlanSettingsClickListener(this, dialog));
		continueButton.setOnClickListener(new ContinueClickListener(this, dialog));
	}
	protected void buildMessage(String appName, long totalSize, long diffSize) {
		Context context = this.getContext();
		String name = "<bold><font color=\"#ee0000\">"+appName+"</font></bold>";
		
		String capacity = "<bold><font color=\"#ee0000\">"+CommonUtil.formatSize(totalSize)+"</font></bold>";
		
		// When diffSize is positive, the total size is replaced by the download_smart_mode text
		// holding the formatted diffSize in a different colour. For example, totalSize 10 MB with
		// diffSize 2 MB shows only the 2 MB text; diffSize 0 keeps the 10 MB figure.
		if(diffSize > 0){
			String  mode = context.getString(R.string.download_smart_mode, CommonUtil.formatSize(diffSize)); 
			capacity ="<bold><font color=\"#1A9012\">"+ mode+"</font></bold>";
			
		}
		message = context.getString(R.string.download_smart_tip,name, capacity );
		
	}
    
	@Override
	public AlertDialog show()
    {
		AlertDialog dialog = this.create();
        dialog.show();
        // Buttons are wired after show(), once the dialog exists. setupButtons replaces the
        // builder's content with the traffic layout, so the message and buttons come from that
        // layout.
        setupButtons(dialog);
        return dialog;
    }
	

}
