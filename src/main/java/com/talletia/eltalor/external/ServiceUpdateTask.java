/*
 * Silent update lookup started by the update service when no UI is requested. It queries update
 * info for one package off the main thread and, only if an update exists, opens the update-offer
 * activity with that info. Unlike CheckUpdateTask it shows nothing while checking and stays silent
 * when there is nothing to offer.
 */
package com.talletia.eltalor.external;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.talletia.collect.UpdateClient;
import com.talletia.collect.client.model.DownloadRequest;

class ServiceUpdateTask extends AsyncTask {
	final SingleZTEUpdateService service;

	ServiceUpdateTask(SingleZTEUpdateService service) {
		this.service = service;
	}

	protected DownloadRequest loadUpdateInfo(String... params) {
		DownloadRequest info = null;
		try {
			String packageName = params[0];
			info = UpdateClient.getInstance().getInfoByPackage(packageName);
			// Stores the package name on the info so the offer activity can read it back from the
			// serialized extra; if info is null this throws and the catch turns the result into
			// null.
			info.packageName = packageName;
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	public void startUpdateActivity(DownloadRequest info) {
		if (info != null) {
			Context context = service;
			Intent intent = new Intent();
			intent.setClass(context, SingleUpdateCheckWithoutUIAcivity.class);
			// NEW_TASK is needed because the activity is started from a service context rather
			// than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("update_info", info);
			context.startActivity(intent);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.loadUpdateInfo((String[]) params);
	}

	@Override
	public void onPostExecute(Object result) {
		startUpdateActivity((DownloadRequest) result);
	}
}
