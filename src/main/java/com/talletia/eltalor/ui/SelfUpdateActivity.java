/*
 * Self update prompt. Instead of reading its intent, it uses the app's own LocalAppInfo as
 * updateItem and shows a dialog with the label, server version, size and extra info. Update starts
 * the APK download and Later only closes the dialog. Any dismissal finishes the activity.
 */
package com.talletia.eltalor.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.format.Formatter;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.LocalAppInfo;
import com.talletia.eltalor.common.download.InstallDownloadTask;
import com.talletia.log.LogUtil;

import java.util.concurrent.FutureTask;

public class SelfUpdateActivity extends CheckNewVersionActivity {

	/**
	 * The empty body reads nothing from the intent; updateItem is set in onCreate instead.
	 */
	@Override
	protected void loadFromIntent() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateItem = LocalAppInfo.getInstance();
		updateItem.setContext(this);
		LogUtil.debug(this, "SelfUpdateActivity onCreat appInfo="
				+ updateItem.getKey());
		// The dismiss listener is set on the dialog that show() returns, so it covers both buttons
		// and the back key.
		new AlertDialog.Builder(this)
				.setIcon(getResources().getDrawable(R.drawable.app_icon))
				.setTitle(R.string.new_version_introduce)
				.setMessage(
						"\n" + updateItem.getLabel() + "\n"
								+ updateItem.getServerVersionName()+"  "
								+ Formatter.formatFileSize(this,updateItem.getTotalBytes()) + "\n\n"
								+ getString(R.string.update_message) + "\n"
								+ updateItem.getExtraInfo() + "\n")
				.setPositiveButton(R.string.update,
						new SelfUpdateConfirmListener(this))
				.setNegativeButton(R.string.later,
						new SelfUpdateLaterListener(this)).show()
				.setOnDismissListener(new SelfUpdateDismissListener(this));

	}



	private void startInstallDownload(){
		InstallDownloadTask callable = new InstallDownloadTask();
		FutureTask future = new FutureTask<>(callable);
		Thread t = new Thread(future); 
		t.start();
	}
}
