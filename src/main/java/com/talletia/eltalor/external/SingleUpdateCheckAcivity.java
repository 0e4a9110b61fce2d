/*
 * Dialog-only activity that walks one package through checking for, offering, downloading and
 * installing an update. onCreate passes the launching intent to handleIntent, which starts
 * CheckUpdateTask; its result calls showUpdateDialog or showNoVersion. The Update button starts a
 * DownloadTask through UpdateClickListener, and the public onDownloadProgress and show* methods
 * report the later stages. Each step replaces the single dialog field, and end-state dialogs get a
 * listener that finishes the activity when they close.
 */
package com.talletia.eltalor.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;

import com.talletia.eltalor.res.DrawableIds;
import com.talletia.eltalor.res.LayoutIds;
import com.talletia.eltalor.res.StringIds;
import com.talletia.f.c.model.AppInfo;
import com.talletia.collect.client.model.DownloadRequest;
import com.talletia.util.log.Logger;

public class SingleUpdateCheckAcivity extends Activity {
	protected String packageName;
	protected AlertDialog dialog;
	/**
	 * True once the downloading dialog with its Cancel button is up; later progress calls only
	 * rewrite that dialog's message.
	 */
	protected boolean downloading = false;
	/**
	 * Set by dismissAndFinish; CheckUpdateTask reads it to skip dialogs after the user has already
	 * left.
	 */
	protected boolean finished = false;
	protected DownloadRequest updateInfo ;
	/**
	 * The download started by Update or Retry; null until then, and read by cancelUpdate and
	 * DismissDialogListener.
	 */
	protected DownloadTask updateTask;
	
	/**
	 * Dismisses the previous dialog before showing the new one so only one is open; touches
	 * outside cannot close it, Back cancels, and dismissal only closes the dialog. Any exception
	 * is swallowed.
	 */
	private void showDialog(Builder builder){
		try{
			if(dialog != null){
				dialog.dismiss();
			}
			dialog = builder.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new BackKeyListener(this));
			dialog.setOnDismissListener(new CloseDialogListener(this));
		} catch (Exception e) {
		}
	}
	
	/**
	 * Titles each dialog with the target app's label and icon, falling back to the package name
	 * and the bundled app icon when either is null or when AppInfo throws.
	 */
	private AlertDialog.Builder createDialogBuilder(){
		Builder builder = null;
		try {
			AppInfo appInfo = new  AppInfo(
					packageName);
			builder = new AlertDialog.Builder(
					SingleUpdateCheckAcivity.this);
			if( appInfo.getLabel()!= null){
				builder.setTitle(appInfo.getLabel());
			}else{
				builder.setTitle(packageName);
			}
			
			if( appInfo.getIcon() != null){
				builder.setIcon(appInfo.getIcon());
			}else{
				builder.setIcon(DrawableIds.app_icon);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			builder = new AlertDialog.Builder(SingleUpdateCheckAcivity.this)
					.setTitle(packageName).setIcon(DrawableIds.app_icon);
		}
		return builder;
	}


	protected void showCheckDialog() {
		Builder builder = createDialogBuilder();
		LayoutInflater inflater = LayoutInflater.from( builder.getContext());
		// Inflated without a parent because the builder attaches it as the dialog's whole content
		// view.
		View top = inflater.inflate(LayoutIds.app_check_dialog, null);
		builder.setView(top);
		showDialog(builder);
	}

	protected void showMessage(int strId){
		Builder builder = createDialogBuilder();
		builder.setMessage(strId);
		showDialog(builder);
	}
	
	/**
	 * The first call swaps in a downloading dialog with Cancel; every later call rewrites its
	 * message as the label, three spaces, then downloaded and total sizes from
	 * Formatter.formatFileSize joined by a slash.
	 */
	public void onDownloadProgress(long downloaded, long total) {
		Logger.logDebug(this, "handleDownloading= " + downloading);
		if (!downloading) {
			Builder builder = createDialogBuilder();
			builder.setMessage(StringIds.downloading);
			builder.setNegativeButton(StringIds.cancel, getCancelClickListener());
			downloading = true;
			showDialog(builder);
		} else {
			String progress = Formatter.formatFileSize(this, downloaded)
					+ "/" + Formatter.formatFileSize(this, total);
			String text = getString(StringIds.downloading) + "   " + progress;
			dialog.setMessage(text);
		}

	}

	/**
	 * Takes the package from the packageName extra and starts the lookup; the no-UI subclass
	 * overrides this to skip the lookup.
	 */
	protected void handleIntent(Intent intent) {
		packageName = intent.getStringExtra("packageName");
		CheckUpdateTask task = new CheckUpdateTask(this);
		task.execute(new String[]{packageName});
	}

	public void showUpdateDialog(DownloadRequest info) {
		// Kept in a field because the Update and Retry buttons read it when they start the
		// download.
		updateInfo = info;
		Builder builder = createDialogBuilder();

		String updateText = info.getVersionName() + "\n" + info.getSummary();
		builder.setMessage(updateText);
		builder.setPositiveButton(StringIds.update, getUpdateClickListener());
		builder.setNegativeButton(StringIds.cancel, getCancelClickListener());
		showDialog(builder);
		// Called after showDialog so the finishing dismiss listener replaces the plain one
		// showDialog just set.
		setDismissListener();
	}

	public void showDownloadFailed() {
		Builder builder = createDialogBuilder();
		builder.setMessage(StringIds.download_failed);
		builder.setPositiveButton(StringIds.retry, getUpdateClickListener());
		builder.setNegativeButton(StringIds.cancel, getCancelClickListener());
		showDialog(builder);
		// Reset so the first progress call after Retry builds a fresh downloading dialog instead
		// of updating this one.
		downloading = false;
		setDismissListener();
	}
	
	
	public void showInstallFailed() {
		showMessage(StringIds.install_apk_failure);
		setDismissListener();
	}

	
	/**
	 * Keeps the non-finishing dismiss listener, since installing is not an end state.
	 */
	public void showInstalling() {
		showMessage(StringIds.installing);
	}

	public void showInstallSuccess() {
		showMessage(StringIds.install_apk_success);
		setDismissListener();
	}

	public void showNoVersion() {
		Builder builder = createDialogBuilder();
		builder.setMessage(StringIds.no_version);
		showDialog(builder);
		setDismissListener();
	}

	/**
	 * Requires dialog to be non-null; it also lets a touch outside close these end-state dialogs.
	 */
	protected void setDismissListener(){
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DismissDialogListener(this));
	}
	
	public DialogInterface.OnClickListener getUpdateClickListener() {
		return new UpdateClickListener(this);
	}

	public DialogInterface.OnClickListener getCancelClickListener() {
		return new CancelClickListener( this );
	}

	public void dismissAndFinish() {
		if (dialog != null) {
			dialog.dismiss();
		}

		// Set before finish so a lookup that completes afterwards skips its dialog.
		finished = true;
		finish();
	}
	
	protected void cancelUpdate(){
		if(updateTask != null){
			// cancel(true) allows the download thread to be interrupted; the activity finishes
			// whether or not a task existed.
			updateTask.cancel(true);
		}
		dismissAndFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}
}
