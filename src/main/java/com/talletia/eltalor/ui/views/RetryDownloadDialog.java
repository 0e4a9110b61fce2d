/*
 * Mobile data confirmation dialog for a row's download, built with the app label and both sizes;
 * onPrepare stops the item's download and switches the row to the waiting state.
 */
package com.talletia.eltalor.ui.views;

import android.content.Context;

import com.talletia.eltalor.ui.dialog.TrafficAlertDialogBuilder;

class RetryDownloadDialog extends TrafficAlertDialogBuilder {

	final AppInfoItem owner;

	/**
	 * 构造匿名内部类<code>RetryDownloadDialog</code>
	 * 
	 * @param appInfoItem
	 * @param context
	 * @param title
	 * @param fileSize
	 * @param downloadSize
	 */
	RetryDownloadDialog(AppInfoItem appInfoItem, Context context, String title,
			long fileSize, long downloadSize) {
		super(context, title, fileSize, downloadSize);
		this.owner = appInfoItem;
	}

	@Override
	protected void onPrepare() {
		owner.updateTask.stopDownload();
		owner.showDownloadState();
	}

}
