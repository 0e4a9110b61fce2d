/*
 * Checks one app for a new version and walks the user through update, download, pause, cancel and
 * install with a single dialog at a time. loadFromIntent finds the entry, points its return intent
 * at this activity, shows a checking dialog, starts CheckSingleUpdateInfoTask for the entry's key
 * and registers as a listener. In handleMessage, codes 453 and 452 with arg1 0 show an error
 * dialog whose dismissal goes to CheckVersionFinishListener, and every other message asks the
 * entry's status to call back the matching on* method. Each callback builds a fresh dialog through
 * showDialog, which dismisses the previous one first.
 */
package com.talletia.eltalor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.InstalledAppInfo;
import com.talletia.eltalor.common.datatype.AppStatusListener;
import com.talletia.eltalor.common.datatype.UpdateCallback;
import com.talletia.eltalor.common.download.ApkDownloadManager;
import com.talletia.eltalor.main.CheckSingleUpdateInfoTask;
import com.talletia.log.LogUtil;

public class CheckNewVersionActivity extends Activity implements Handler.Callback, AppStatusListener, UpdateCallback {

	/**
	 * Must be set before any dialog is built, since newDialogBuilder reads its label, key and
	 * icon.
	 */
	protected InstalledAppInfo updateItem;
	/**
	 * The dialog on screen; showDialog and showErrorDialog dismiss it before replacing it, and
	 * onCancelled dismisses it.
	 */
	private AlertDialog dialog;
	
	private Dialog pendingDialog = null;
	
	private Handler handler = new Handler(this);
	
	private void showMessage(int resId) {
		AlertDialog.Builder builder = newDialogBuilder();
		builder.setMessage(resId);
		showDialog(builder);
	}

	/**
	 * Each dialog shown here ignores outside touches and gets back-key and dismiss listeners
	 * holding this activity; an exception while showing is logged and leaves the field pointing at
	 * the previous dialog.
	 */
	private void showDialog(AlertDialog.Builder builder) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = builder.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new CheckVersionBackKeyListener(this));
			dialog.setOnDismissListener(new CheckVersionDismissListener(this) );
		} catch (Exception e) {
			LogUtil.error(this, " e=" + e.toString());
		}
	}

	private void showErrorMessage(int resId) {
		AlertDialog.Builder builder = newDialogBuilder();
		builder.setMessage(resId);
		showErrorDialog(builder);
	}
	/**
	 * Differs from showDialog in two ways: no back-key listener, and dismissal goes to
	 * CheckVersionFinishListener instead of CheckVersionDismissListener.
	 */
	private void showErrorDialog(AlertDialog.Builder builder) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = builder.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(new CheckVersionFinishListener(this));
		} catch (Exception e) {
			LogUtil.error(this, " e=" + e.toString());
		}
	}

	/**
	 * False until the first onDownloading builds the progress dialog. Later calls only rewrite its
	 * message, and onDownloadFailed and onPaused reset it.
	 */
	boolean downloading = false;

	/**
	 * The title falls back to the entry key when there is no label, and the icon to the app's own
	 * icon when the entry has none.
	 */
	private AlertDialog.Builder newDialogBuilder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (updateItem.getLabel() != null) {
			builder.setTitle(updateItem.getLabel());
		} else {
			builder.setTitle(updateItem.getKey());
		}
		if (updateItem.getIcon() != null) {
			builder.setIcon(updateItem.getIcon());
		} else {
			builder.setIcon(R.drawable.app_icon);
		}
		return builder;
	}

	final void cancelDownload() {
		ApkDownloadManager.getInstance().cancelDownload(updateItem);
	}

	@Override
	public void onNewVersion() {
		AlertDialog.Builder builder = newDialogBuilder();
		// The server version name and the extra info go on two lines, for example 2.1 then a line
		// of release notes.
		builder.setMessage(updateItem.getServerVersionName() + "\n" + updateItem.getExtraInfo());
		builder.setPositiveButton(R.string.update, updateClickListener());
		builder.setNegativeButton(R.string.cancel, cancelClickListener());
		showDialog(builder);
	}
	
	@Override
	public void onDownloading() {
		LogUtil.debug(this, "handleDownloading= " + downloading);
		if (!downloading) {
			AlertDialog.Builder builder = newDialogBuilder();
			builder.setMessage(R.string.downloading);
			builder.setPositiveButton(R.string.pause, pauseClickListener());
			builder.setNegativeButton(R.string.cancel, cancelClickListener());
			downloading = true;
			showDialog(builder);
		} else {
			// Progress reads as downloaded/total, so the text becomes the downloading string,
			// three spaces, then something like 1.20 MB/3.40 MB.
			String progress = Formatter.formatFileSize(this, updateItem.getDownloadedBytes())
					+ "/" + Formatter.formatFileSize(this, updateItem.getTotalBytes());
			String downloadString = getString(R.string.downloading) + "   " + progress;
			dialog.setMessage(downloadString);
		}
	}

	@Override
	public void onWaiting() {
		AlertDialog.Builder builder = newDialogBuilder();
		builder.setMessage(R.string.waiting);
		// Waiting offers only a cancel button.
		builder.setNegativeButton(R.string.cancel, cancelClickListener());
		showDialog(builder);		
	}
	@Override
	public void onDownloadFailed() {
		AlertDialog.Builder builder = newDialogBuilder();
		builder.setMessage(R.string.download_failed);
		// Retry uses the same listener as the update button.
		builder.setPositiveButton(R.string.retry, updateClickListener());
		builder.setNegativeButton(R.string.cancel, cancelClickListener());
		showDialog(builder);
		
		// Reset after showing, so the next onDownloading builds a fresh dialog with pause and
		// cancel.
		downloading = false;
	}
  
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch event is logged at error level before normal dispatch.
		LogUtil.error(this, ev.toString());
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onInstallFailed() {
		showMessage(R.string.install_apk_failure);
	}

	@Override
	public void onInstalling() {
		showMessage(R.string.installing);
	}

	@Override
	public void onInstalled() {
		showMessage(R.string.install_apk_success);
		// Removes the entry from AppInfoManager's update entries after showing success.
		AppInfoManager.getInstance().removeUpdateInfo(updateItem);

	}

	@Override
	public void onNoVersion() {
		AlertDialog.Builder builder = newDialogBuilder();
		builder.setMessage(R.string.no_version);
		showDialog(builder);
	}

	@Override
	public boolean handleMessage(Message msg) {
		LogUtil.debug(this, "handleMessage msg=" + msg.what);
		if (msg.what == 453) {
			showErrorMessage(R.string.check_failed);

		} else if (msg.what == 452 && msg.arg1 == 0) {// no new version

			showErrorMessage(R.string.no_version);

		} else {
			// Reached by every other message, including 451 from onAction and 452 with a nonzero
			// arg1.
			updateItem.getStatus().dispatchTo(this);
		}
		// Returning false lets the handler's own handleMessage run after this callback.
		return false;
	}
	
 	@Override
	public void onPaused() {
		AlertDialog.Builder builder = newDialogBuilder();
		builder.setMessage(R.string.pause);
		// Continue reuses the update listener, the same as retry after a failure.
		builder.setPositiveButton(R.string.continue_download, updateClickListener());
		builder.setNegativeButton(R.string.cancel, cancelClickListener());
		showDialog(builder);

		downloading = false;
	}

	@Override
	public void onCancelled() {
		AppInfoManager.getInstance().deleteApk(updateItem);
		AppInfoManager.getInstance().removeUpdateInfo(updateItem);
		if (dialog != null) {
			dialog.dismiss();
		}
		finish();	    
	}

	@Override
	public void onAction() {
		Message msg = handler.obtainMessage(451);
		handler.sendMessage(msg);
	}

	protected void loadFromIntent() {
		// Any exception during loading, such as an app with no update entry, finishes the activity.
		try {
			Intent intent = getIntent();
			String appName = intent.getStringExtra("ZTEAppName");
			updateItem = AppInfoManager.getInstance().getUpdateInfo(appName);

			// SINGLE_TOP makes a start of this activity while it is at the top of its task reuse
			// that instance instead of stacking another.
			Intent returnIntent = new Intent(this, CheckNewVersionActivity.class);
			returnIntent
					.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			updateItem.setIntent(returnIntent);
			// The checking dialog is up before the task starts and before the listener is added,
			// so the first result has a dialog to replace.
			showCheckDialog();
			updateItem.addListener(this);
		} catch (Exception e) {
			finish();
		}


	}

	public void showCheckDialog() {
		AlertDialog.Builder builder = newDialogBuilder();
		builder.setView(LayoutInflater.from(builder.getContext()).inflate(
				R.layout.app_check_dialog, null));
		showDialog(builder);
		new CheckSingleUpdateInfoTask(this).execute(updateItem.getKey());
	}

	public DialogInterface.OnClickListener updateClickListener() {
		return new CheckVersionUpdateListener(this);
	}

	public DialogInterface.OnClickListener cancelClickListener() {
		return new CheckVersionCancelListener(this);
	}

	/**
	 * All setup is in loadFromIntent, which subclasses override.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFromIntent();
	}

	public DialogInterface.OnClickListener pauseClickListener() {
		return new CheckVersionPauseListener(this);
	}

}
