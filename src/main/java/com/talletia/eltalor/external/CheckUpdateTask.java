/*
 * Background lookup of update info for one package, routed to the activity's dialogs. onPreExecute
 * shows the checking dialog, doInBackground queries the update client off the main thread, and
 * onPostExecute shows either the update offer or the no-version message.
 */
package com.talletia.eltalor.external;

import android.os.AsyncTask;

import com.talletia.collect.UpdateClient;
import com.talletia.collect.client.model.DownloadRequest;

class CheckUpdateTask extends AsyncTask {
	final SingleUpdateCheckAcivity activity;

	CheckUpdateTask(SingleUpdateCheckAcivity activity) {
		this.activity = activity;
	}

	/**
	 * Any exception, including an empty params array, yields null, which handleUpdateInfo reports
	 * as no version.
	 */
	protected DownloadRequest loadUpdateInfo(String... params) {
		DownloadRequest info = null;
		try {
			String packageName = params[0];
			info = UpdateClient.getInstance().getInfoByPackage(packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public void handleUpdateInfo(DownloadRequest info) {
		// Skips all dialogs when the activity was already finished, e.g. by Back or Cancel during
		// the lookup.
		if (activity.finished) {
			return;
		}
		if (info != null) {
			activity.showUpdateDialog(info);
		} else {
			activity.showNoVersion();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.loadUpdateInfo((String[]) params);
	}

	@Override
	public void onPostExecute(Object result) {
		handleUpdateInfo((DownloadRequest) result);
	}

	@Override
	public void onPreExecute() {
		activity.showCheckDialog();
	}
}
