/*
 * Reacts to boot completion by clearing the stopped state of a companion package and broadcasting
 * a launch intent. Every other broadcast is treated as a connectivity change. That path checks
 * whether auto check is enabled and whether the configured period has passed since the last
 * update. It then checks whether the active connection matches the user's network preference, and
 * triggers a self-check at most once per connected spell.
 */
package com.talletia.eltalor.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ServiceManager;

import eltalor.BuildInfo;

import com.talletia.eltalor.EltaLorConfig;
import com.talletia.eltalor.common.datatype.NetworkType;
import com.talletia.eltalor.common.network.NetworkChecker;
import com.talletia.eltalor.common.network.NetworkState;
import com.talletia.eltalor.common.network.UpdateManager;
import com.talletia.eltalor.common.network.UpdateUtils;
import com.talletia.log.LogUtil;

/**
 * 1、收到开机启动的广播时启动apks保活服务： 2、收到系统网络连接的广播：
 * <ul>
 * <li>如果网络连接发生变化</li>
 * <li>网络处于WIFI状态</li>
 * <li>检查的时间间隔大于约定的时间段</li>
 * </ul>
 */
public class EltaLorReceiver extends BroadcastReceiver {
	private static final String TAG = "EltaLorReceiver";

	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	private static final String BOOT_COMPLETED_ACTION = "android.intent.action.BOOT_COMPLETED";

	/**
	 * Static, so it persists across receiver instances within the process. It is set when a check
	 * starts and cleared only when no connection is active. This limits checks to one per
	 * connection.
	 */
	private static boolean infoChecked = false;

	private NetworkChecker networkChecker;

	private void notifyAppService() {
		LogUtil.info(this, "send app_service intent");

		try {
			// Uses the hidden system package service. Both exceptions and a missing method are
			// only logged, so the launch broadcast below is still sent.
			IPackageManager pm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
			pm.setPackageStoppedState("com.talletia.backup.mmi", false, 0);
		} catch (Exception e) {
			LogUtil.error(this, e.toString());
		} catch (NoSuchMethodError e) {
			LogUtil.error(this, e.toString());
		}

		Intent sendIntent = new Intent("android.intent.action.app_service.launch");
		EltaLorApp.getInstance().sendBroadcast(sendIntent);
	}

	/**
	 * apk自更新检查
	 * 
	 * @param context
	 */
	private void checkAutoUpdate(Context context) {
		// Assigned here because logNetworkStatus dereferences networkChecker. Calling that method
		// before this line would throw.
		networkChecker = EltaLorConfig.getInstance().getNetworkStrategy();
		// check if auto check is opened
		boolean isAutoCheckOpen = EltaLorApp.getPreferences()
		                                        .getBoolean("IS_AUTO_CHECK_OPENED",
		                                                    BuildInfo.isModelSupported());

		LogUtil.debug(this, "auto check = " + isAutoCheckOpen);

		if (isAutoCheckOpen) {
			// log network status code
			this.logNetworkStatus(context);

			// start immediately if time is due
			if (this.isCheckDue(this.getCheckPeriod())) {
				this.checkOnNetwork(context);
			}
		}
	}

	private void logNetworkStatus(Context context) {
		NetworkState networkStatus = this.networkChecker.getNetworkState(context);
		LogUtil.debug(this, "networkStatus = " + networkStatus.name() + ",code="
		                            + networkStatus.getCode());

		if (networkStatus.getCode() < 0) {
		}
	}

	private void startCheckOnce(Context context) {
		if (EltaLorReceiver.infoChecked) {
			LogUtil.info(this, "info has been checked,return");
			return;
		} else {
			EltaLorReceiver.infoChecked = true;

			UpdateManager.checkSelf();
		}
	}

	/**
	 * 获取查询的时间间隔
	 * 
	 * @return 返回查询时间间隔
	 */
	long getCheckPeriod() {
		// The interval comes from the stored period type, which has its own default when nothing
		// is saved.
		return EltaLorApp.getPeriodType().getInterval();
	}

	void checkOnNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
		                                                               .getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network. That case falls into the else branch and re-arms
		// the check.
		NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
		LogUtil.info(this, "current net work info is: " + activeInfo);
		if ((activeInfo != null) && activeInfo.isConnected()) {
			NetworkType currentNetType = EltaLorApp.getNetworkType();
			LogUtil.info(this, "current net work Type is: " + currentNetType);
			// WIFI_AND_DATA accepts any network type that UpdateUtils allows. Every other
			// preference, including the default WIFI_ONLY, requires a Wi-Fi type.
			switch (currentNetType) {
				case WIFI_AND_DATA:
					// wifi,gprs,3G,everything is ok
					if (UpdateUtils.isNetworkTypeAllowed(activeInfo.getType(),
					                                     activeInfo.getSubtype())) {
						LogUtil.info(this, "start check");
						startCheckOnce(context);
					}

					break;

				default:
					if (UpdateUtils.isWifiType(activeInfo.getType(), activeInfo.getSubtype())) {
						LogUtil.info(this, "start check");
						startCheckOnce(context);
					}
					break;
			}

		} else {
			// Losing connectivity re-arms startCheckOnce, so the next connection can trigger a new
			// check.
			EltaLorReceiver.infoChecked = false;
		}
	}

	/**
	 * 获取上次检查时间和本次检查时间差值是否大于间隔
	 * 
	 * @param timePeriod
	 *            间隔时间
	 * @return true ： 查询时间周期超过时间间隔;
	 */
	boolean isCheckDue(long timePeriod) {
		// Elapsed time since the last recorded update. For example, a period of 86,400,000 ms and
		// a last update 36,000,000 ms ago gives false. With no earlier update recorded, the
		// difference is usually large enough to pass.
		long hasPassed = System.currentTimeMillis()
		                 - EltaLorConfig.getInstance().getLastUpdateTime();
		LogUtil.info(this, "last check time: " + EltaLorConfig.getInstance().getLastUpdateTime());
		LogUtil.info(this, "System.currentTimeMillis() - EltaLorApp.getLastUpdateTime()="
		                   + hasPassed);
		LogUtil.info(this, "timePeriod is: " + timePeriod);
		return hasPassed >= timePeriod;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		LogUtil.info(this, "receive action=" + action);

		// Only boot completion is matched exactly; every other action is handled as a possible
		// network change.
		if (BOOT_COMPLETED_ACTION.equals(action)) {
			this.notifyAppService();
		} else {
			// 收到网络连接，是否需要apk自更新判断
			this.checkAutoUpdate(context);
		}
	}
}
