/*
 * Started, unbound service that receives check-update requests for an installed package.
 * onStartCommand accepts only the checkUpdate action, and handleUpdateTask drops empty or
 * uninstalled package names. It then either opens the interactive check activity or, when showUI
 * is false, runs a silent lookup that opens the offer only if an update exists.
 */
package com.talletia.eltalor.external;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.talletia.util.log.Logger;

public class SingleZTEUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void handleUpdateTask(String packageName, boolean showUI) {
		Logger.logInfo(this,"handleUpdateTask="+packageName);
		// Null and empty names are dropped, so no activity or lookup is started for them.
		if(packageName == null || packageName.length() == 0){
			return;
		}
		if(!isPackageInstalled(packageName)){
			return;
		}

		if(showUI){
			Intent intent = new Intent();
			intent.setClass(this, SingleUpdateCheckAcivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("packageName", packageName);
			startActivity(intent);
		}else{
			ServiceUpdateTask task = new ServiceUpdateTask(this);
			task.execute(new String[]{packageName});
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
	 * mapped to false.
	 */
	private boolean isPackageInstalled(String packageName) {
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(packageName,
					PackageManager.GET_META_DATA);
			if (info == null) {
				return false;
			}
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	 @Override
	 public int onStartCommand (Intent intent, int flags, int startId) {
		 if(intent != null){
			 String action = intent.getAction();
			 if("com.talletia.EltaLor.EltaLorService.checkUpdate".equals(action)){
				 boolean showUI = intent.getBooleanExtra("showUI", false);
				 String packageName = intent.getStringExtra("packageName");
				 handleUpdateTask(packageName, showUI);
			 }
		 }
		 // START_STICKY asks the system to recreate the service after it is killed, possibly with
		 // a null intent, which the check above ignores.
		 return START_STICKY;
	 }
}
