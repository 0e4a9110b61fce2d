/*
 * Builds a list dialog of actions for one app update entry. The constructor picks labels from the
 * entry's install state, or from its download state when the install status is -100, and registers
 * this object as the click handler. A click maps the index back to its label, and handleChoice
 * compares that label with cached strings to call one of the on* hooks, which are empty here for
 * subclasses to fill.
 */
package com.talletia.eltalor.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talletia.eltalor.R;
import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.sdk.core.AppContext;
import com.talletia.f.c.download.DownloadManager;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

public class UpdateOptionsDialog extends  AlertDialog.Builder  implements DialogInterface.OnClickListener{
	private static DownloadManager downloadManager = DownloadManager.getInstance();
	private static final Context context = AppContext.getContext();
	/**
	 * Labels are resolved once, at class load, through the application context. handleChoice
	 * matches clicks against these same strings, so list items and comparisons always use
	 * identical text.
	 */
	private static final String introText = context.getString(R.string.app_introduction);
	private static final String pauseText = context.getString(R.string.pause);
	private static final String cancelText = context.getString(R.string.cancel_download);
	private static final String retryText = context.getString(R.string.retry);
	private static final String continueText = context.getString(R.string.continue_download);
	private static final String updateText = context.getString(R.string.update);
	private static final String launchText = context.getString(R.string.launch);
	private static final String installText = context.getString(R.string.install);
	private AppItem updateInfo ;
	private String[] items;
	/**
	 * Leaves updateInfo null and sets no items; only the two-argument constructor builds the list.
	 */
	public UpdateOptionsDialog(Context context) {
		super(context);
	}

	public UpdateOptionsDialog(AppItem updateInfo, Context context) {
		this(context);
		this.updateInfo = updateInfo;
		showItems();
	}

	private void showItems() {
		items = buildItems();
		setItems(items, this);

	}

	/**
	 * Matching is by string equality, so the first matching branch wins, and an unmatched label
	 * does nothing.
	 */
	protected void handleChoice(String choice) {
		if (choice.equals(retryText))
			onRetry();
		else if (choice.equals(introText))
			onIntroduction();
		else if (choice.equals(cancelText))
			onCancelDownload();
		else if (choice.equals(continueText))
			onContinue();
		else if (choice.equals(updateText))
			onUpdate();
		else if (choice.equals(launchText))
			onLaunch();
		else if (choice.equals(installText))
			onInstall();
		else if (choice.equals(pauseText))
			onPause();
	}

	protected String[] buildItems() {
		// -100 means there is no install state, so the download state decides
		if (updateInfo.getInstallStatus() != -100) {
			return itemsForInstallState(updateInfo.getInstallStatus());
		} else {
			return itemsForDownloadState(updateInfo.getTaskStatus());
		}
	}

	/**
	 * Always yields three items: an action label, cancel and introduction. States 0, 12 and 17
	 * choose update, retry and continue; any other state keeps pause, e.g. state 5 gives pause,
	 * cancel, introduction.
	 */
	protected String[] itemsForDownloadState(int downloadState) {
		
		String label = pauseText;
		switch (downloadState) {
		case 0:
			label = updateText;
			break;
		case 12:
			label = retryText;
			break;
		case 17:
			label = continueText;
			break;
		}
		return new String[] { label, cancelText, introText };

	}
	public void onCancelDownload(){
		
	}

	/**
	 * The default is introduction only. State 3 adds launch when the package can be launched,
	 * state -2 adds retry, and any other state keeps the default.
	 */
	protected String[] itemsForInstallState(int installState) {
		String[] items = new String[] { introText };
		Logger.logInfo(this, "install state = "+installState);
		switch (installState) {
		
		case 3:
			boolean canLaunch = CommonUtil.canLaunch(updateInfo.getPackageName());
			if (canLaunch)
				items = new String[] { launchText, introText };
			else
				items = new String[] { introText };
			break;
		case -2:
			items = new String[] { retryText,introText };
			break;
		}
		return items;
	}
	
	public void onIntroduction(){
		
	}
	
	public void onRetry(){
		
	}
	
	public void onContinue(){
		
	}
	
	public void onUpdate(){
		
	}
	
	public void onLaunch(){
		
	}
	
	public void onInstall(){
		
	}
	
	public void onPause(){
		
	}
	
	
	@Override
	public void onClick(DialogInterface dialog,int which) {
		// which indexes the items array built by showItems.
		handleChoice(items[which]);
	}
}
