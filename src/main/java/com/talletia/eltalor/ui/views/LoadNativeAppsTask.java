/*
 * Scans installed apps on a background thread and hands the launchable ones to the list view on
 * the UI thread. doInBackground calls loadApps, which keeps only AppDescInfo values whose package
 * can be launched; onPostExecute passes the resulting list to addApps.
 */
package com.talletia.eltalor.ui.views;

import android.os.AsyncTask;

import com.talletia.e.a.appinfo.AppDescInfo;
import com.talletia.e.a.appinfo.AppInfoBase;
import com.talletia.e.a.scan.InstalledAppScanner;
import com.talletia.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

 class LoadNativeAppsTask extends AsyncTask {

		final NativeAppsListView listView;

		LoadNativeAppsTask(NativeAppsListView listView) {
			super();
			this.listView = listView;
		}

		protected List loadApps(Void... params) {
			InstalledAppScanner scanner = new InstalledAppScanner();
			Map installedApps = scanner.scanApps();
			List apps = new ArrayList();
			// A null scan result gives an empty list, so the view adds no rows.
			if (installedApps != null) {

				Collection values = installedApps.values();
				for (Object value : values) {
					// Values of any other type are skipped, even if their package could be
					// launched.
					if (value instanceof AppDescInfo) {
						AppInfoBase appInfo = (AppInfoBase) value;
						boolean canLaunch = CommonUtil.canLaunch(appInfo.getPackageName());
						if (canLaunch) {
							apps.add(appInfo);
						}
					}
				}
			}
			return apps;
		}

		public void showApps(List result) {
			listView.addApps(result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadApps((Void[]) params);
		}

		@Override
		public void onPostExecute(Object result){
			showApps((List) result);
		}
	}
