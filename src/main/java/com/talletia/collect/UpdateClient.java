/*
 * Collects information about the apps on the device and asks update checkers which of them have
 * updates. collectAll scans preset apps, drops the entries whose update type is 1, and runs
 * AppUpdateChecker. When the checker returns a list, the resulting DownloadRequests are keyed by
 * title and, on Wi-Fi only, a statistics upload starts. getInfoByPackage runs the same kind of
 * check for one installed package with DiffUpdateChecker and returns just the first request.
 * Notification info stored in UpdateNotifyManager is attached to an app before it is checked.
 */
package com.talletia.collect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.talletia.e.a.appinfo.AppInfoBase;
import com.talletia.collect.client.model.DownloadRequest;
import com.talletia.e.a.notify.UpdateNotifyInfo;
import com.talletia.e.a.notify.UpdateNotifyManager;
import com.talletia.e.a.scan.AppUpdateChecker;
import com.talletia.e.a.scan.DiffUpdateChecker;
import com.talletia.e.a.scan.InstalledAppScanner;
import com.talletia.e.a.scan.PresetAppScanner;
import com.talletia.sdk.core.AppContext;
import com.talletia.statistics.updatasdk.UpdateStarter;
import com.talletia.util.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateClient {
	private static UpdateClient instance;
	public static Object LOCK = new Object();
	private UpdateNotifyManager localStore = UpdateNotifyManager.getInstance();

	public static UpdateClient getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				instance = new UpdateClient();
			}
		}
		return instance;
	}

	/**
	 * Gives each request the app info whose map key equals the request's app name; a name missing
	 * from the map leaves that request with null info.
	 */
	private void bindInfos(Map appMap, List updateList) {
		for (DownloadRequest item : (List<DownloadRequest>) updateList)
			item.setUpdateInfo((AppInfoBase) appMap.get(item.getAppName()));

	}

	/**
	 * AppContext.release sits in finally, so it runs even on the early return when Wi-Fi is off
	 * and when requestUpdate throws.
	 */
	private void sendCollectionInfos() {
		try {
			if (!isWifiConnected())
				return;
			AppContext.registerStatsListener();
			Logger.logInfo(this, "send collection infos");
			requestUpdate(AppContext.getContext());
		} catch (Exception e) {
			Logger.logError(this, e.toString());
		} finally {
			AppContext.release();
		}
	}

	private boolean isWifiConnected() {
		boolean result = false;
		ConnectivityManager connManager = (ConnectivityManager) AppContext
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns null for a null or empty list; otherwise it changes element 0 in place, setting its
	 * title to the package name and attaching the app info, and returns it.
	 */
	protected DownloadRequest pickFirstItem(String packageName,
			AppInfoBase info, List items) {
		DownloadRequest newest = null;
		if (items != null && !items.isEmpty()) {
			newest = (DownloadRequest) items.get(0);
			newest.setTitle(packageName);
			newest.setUpdateInfo(info);
		}
		return newest;
	}

	public AppInfoBase collectAppInfo(String packageName) {
		PackageManager manager = AppContext.getContext().getPackageManager();
		AppInfoBase info = null;
		try {
			// An unknown package name throws NameNotFoundException, which is caught and leaves
			// info null, so the method returns null.
			PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
			info = InstalledAppScanner.createAppInfo(packageInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info != null) {
			// Looks up the locally stored notification info for this package by its name.
			info.setUpdateInfo((UpdateNotifyInfo) localStore.findByKey(packageName));
		}
		return info;
	}

	protected Map processNativeMap(Map nativeMap) {
		Logger.logInfo(this, "nativeMap=" + nativeMap.keySet());
		Map updates = null;
		// A null list from the checker produces a null map and no upload; any list, even an empty
		// one, produces a map and calls sendCollectionInfos.
		List diffUpdates = (new AppUpdateChecker(nativeMap.values())).checkUpdates();
		if(diffUpdates == null) {
			updates = null;
		} else {
			updates = mapByPackage(nativeMap, diffUpdates);
			sendCollectionInfos();
		}
		return updates;
	}

	protected Map mapByPackage(Map appMap, List updateList) {
		Map updates = null;

		bindInfos(appMap, updateList);
		// Keyed by title, so when two requests share a title only the later one stays.
		updates = new HashMap();
		for (DownloadRequest item : (List<DownloadRequest>) updateList)
			updates.put(item.getTitle(), item);

		return updates;
	}

	protected void requestUpdate(Context context) {
		(new UpdateStarter(context)).start(new UpdateCallback(this));
	}

	public DownloadRequest getInfoByPackage(String packageName) {
		AppInfoBase appInfo = null;
		DownloadRequest newest = null;
		appInfo = collectAppInfo(packageName);
		if (appInfo == null) {
			newest = null;
		} else {
			// A one-element list, because DiffUpdateChecker takes a collection of app infos.
			List infos = new ArrayList(1);
			infos.add(appInfo);
			DiffUpdateChecker checker = new DiffUpdateChecker(infos);
			List diffUpdates = checker.checkUpdates();
			newest = pickFirstItem(packageName, appInfo, diffUpdates);
		}

		return newest;
	}

	public Map collectAll() {
		return processNativeMap(loadCollected());
	}

	protected void removeSystemEntries(Map map) {
		Iterator iter = map.entrySet().iterator();
		// Works like a while(hasNext) loop. Entries are removed through the iterator so the map
		// can change while it is being walked. Every value needs non-null update info, or getType
		// throws.
		do {
			if (!iter.hasNext())
				break;
			java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
			AppInfoBase info = (AppInfoBase) entry.getValue();
			if (info.getUpdateInfo().getType() == 1)
				iter.remove();
		} while (true);
	}

	protected Map loadCollected() {
		// Only preset apps are scanned here, while getCollectedValues uses InstalledAppScanner.
		Map appMap = (new PresetAppScanner()).scanApps();
		removeSystemEntries(appMap);
		return appMap;
	}

	public Collection getCollectedValues() {
		return (new InstalledAppScanner()).scanApps().values();
	}
}
