/*
 * Checks whether this app itself has a newer version and, if so, posts a notification that opens
 * SelfUpdateActivity. checkSelfUpdate sends the single LocalAppInfo record through
 * NetworkTool.checkUpdateWithRetry with 4 as its retry argument. It reads the first response
 * object back into that record and notifies only when isUpdatable holds. UpdateException and
 * JSONException are printed and swallowed. onCheckFinished clears the service's selfUpdateTask. In
 * mode 1 it then calls UpdateManager.startBackgroundCheck(3, true), so the self check runs before
 * the app check.
 */
package com.talletia.eltalor.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.LocalAppInfo;
import com.talletia.eltalor.common.exception.UpdateException;
import com.talletia.eltalor.common.network.NetworkTool;
import com.talletia.eltalor.common.network.UpdateManager;
import com.talletia.eltalor.ui.SelfUpdateActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class SelfUpdateCheckTask extends AsyncTask {
		
	private EltaLorService mService;
	/**
	 * Mode 1 chains a background check after this one finishes; any other value stops after the
	 * self check.
	 */
	private int mMode  = 1;
	
	public SelfUpdateCheckTask(int mode,EltaLorService service) {
		mMode = mode;
		mService = service;
	}
	
	private void showNotification(Intent intent) {

		String version = mService.getString(R.string.self_new_version);
		Bitmap bitIcon = BitmapFactory.decodeResource(mService.getResources(), R.drawable.app_icon);
		Notification noti = new Notification.Builder(mService)
		.setSmallIcon(R.drawable.mini_notifier)
		.setLargeIcon(bitIcon)
		.setTicker(version)
		.setContentTitle(version)
		.setContentIntent(PendingIntent.getActivity(mService, 0, intent, 0))
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true).getNotification();
			
		NotificationManager notificationManager;
		notificationManager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed tag and id of 0 make a repeated check replace the earlier notification instead
		// of adding another.
		notificationManager.notify("EltaLorUpdate", 0, noti);		
	}

	protected Void checkSelfUpdate(Void ...params) {
		
		LocalAppInfo selfApp = LocalAppInfo.getInstance();
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(selfApp.toJSON());
		try {
			JSONArray resArray = NetworkTool.checkUpdateWithRetry(jsonArray, 4);
			selfApp.fromJSON(resArray.getJSONObject(0));
			if (selfApp.isUpdatable()) {
				Intent intent = new Intent(EltaLorApp.getInstance(), SelfUpdateActivity.class);
				showNotification(intent);
			}
		} catch (UpdateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setMode(int mode){
		// Only takes effect if called before onPostExecute reads mMode.
		mMode = mode;
	}
	
	protected void onCheckFinished(Void result) {
		// Like the other two tasks, this one lets the next checkSelf start a new check.
		mService.selfUpdateTask = null;
		// In mode 1, the background check starts even when the self check failed, because failures
		// are swallowed in checkSelfUpdate.
		if(mMode == 1){
			UpdateManager.startBackgroundCheck(3, true);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return checkSelfUpdate((Void[])params);
	}
	
	@Override
    protected void onPostExecute(Object result) {
		onCheckFinished((Void)result);
    }
	
}
