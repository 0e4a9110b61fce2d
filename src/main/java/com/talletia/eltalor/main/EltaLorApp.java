/*
 * Process-wide application object. In onCreate it publishes itself as a static singleton and opens
 * the "AppKeeper" preferences. It then gathers package, device and build facts and starts logging,
 * configuration, the download database, the update manager and statistics. The static helpers read
 * settings from the shared preferences, so they work only after onCreate has run initialize. Other
 * classes reach device data and preferences through getInstance and these static accessors.
 */
package com.talletia.eltalor.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.AndroidRuntimeException;

import eltalor.BuildInfo;
import eltalor.StatisticsLauncher;

import com.talletia.eltalor.EltaLorConfig;
import com.talletia.eltalor.R;
import com.talletia.eltalor.common.datatype.CheckPeriod;
import com.talletia.eltalor.common.datatype.NetworkType;
import com.talletia.eltalor.common.network.DownloadDatabase;
import com.talletia.eltalor.common.network.UpdateManager;
import com.talletia.eltalor.notification.AppStatusNotifier;
import com.talletia.eltalor.notification.UpdateNotifier;
import com.talletia.log.AppLogger;
import com.talletia.log.LogUtil;
import com.talletia.sdk.core.AppContext;

import java.io.File;

/**
 * 存储全局变量
 */
public class EltaLorApp extends Application {
	private final static String ALLOW_BUSINESS_WLAN_KEY = "ALLOW_BUSSINESS_WLAN";

	// app sharedPreference files
	private final static String PREFS_NAME = "AppKeeper";

	// the network strategy type
	public final static String NETWORK_STRATEGY_KEY = "network_strategy";

	
	public static boolean enabled = false;
	/**
	 * Null until onCreate calls initialize. Any static helper that dereferences instance or prefs
	 * before then throws NullPointerException.
	 */
	private static EltaLorApp instance = null;
	 

	private static SharedPreferences prefs;
	// the download database, opened once
	private static DownloadDatabase downloadDatabase = null;

	// read from packageInfo
	private int versionCode;
	private String versionName;
	private String  clientName;

	private String deviceName;
	
	private String deviceId;

	/** is real machine or not */
	private boolean testMode = false;

	/**
	 * Captured when the field initializer runs, which is when Android constructs the Application
	 * on the main thread. assertUiThread compares against this thread.
	 */
	private Thread mainThread = Thread.currentThread();
	
	private EltaLorConfig configuration;

	private String innerDeviceName;

	/**
	 * Returns null if called before onCreate.
	 */
	public static EltaLorApp getInstance() {
		return instance;
	}

	/**
	 * initialize app
	 */
	private static void initialize(EltaLorApp app) {
		instance = app;

		// Must precede every other step in onCreate, because the static preference helpers depend
		// on prefs.
		prefs = instance.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	}

	/**
	 * 设置是否支持business wlan 数据
	 * 
	 * @param canUpdate true : 支持更新; 否则不支持
	 */
	public static void setBusinessWlanAllowed(boolean canUpdate) {
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(ALLOW_BUSINESS_WLAN_KEY,canUpdate);
		// commit() writes synchronously and blocks the calling thread until the write finishes.
		editor.commit();
	}

	public static NetworkType getNetworkType() {
		// valueOf throws IllegalArgumentException if the stored string is not a NetworkType
		// constant name. When nothing is stored, the result is WIFI_ONLY.
		return NetworkType.valueOf(prefs.getString("ALIVE_UPDATE_NETWORK_TYPE", NetworkType.WIFI_ONLY.name()));
	}

	public static CheckPeriod getPeriodType() {
		return CheckPeriod.valueOf(prefs.getString("ALIVE_UPDATE_PEROID_TYPE", CheckPeriod.getDefault().name()));
	}

	public static SharedPreferences getPreferences() {
		return prefs;
	}

	public static void assertUiThread() {
		// Throws rather than returning false, so callers fail at once when they are off the main
		// thread.
		if (instance.mainThread != Thread.currentThread()) {
			throw new AndroidRuntimeException("Please call this method in ui thread "
			                                                 + instance.mainThread + ", current thread:"
			                                                 + Thread.currentThread());
		}
	}

	public static boolean isBusinessWlanAllowed() {
		// Business WLAN is treated as allowed until setBusinessWlanAllowed(false) is saved.
		return prefs.getBoolean(ALLOW_BUSINESS_WLAN_KEY, true);
		
	}
	public static DownloadDatabase getDownloadDatabase() {
		// Lazily created on the first call. Every later call returns the same instance; onCreate
		// makes the first call.
		if (downloadDatabase == null) {
			downloadDatabase = new DownloadDatabase(1);
		}
		return downloadDatabase;
	}

	/**
	 * load client name
	 */
	private void loadClientName() {
		try {
			clientName = this.getString(R.string.client_name);
		} catch (Exception e) {
			// Falls back to a fixed name if the string resource cannot be read.
			clientName = "EltaLor";
		}
	}

	/**
	 * initialize statistics
	 */
	private void initStatistics() {
		LogUtil.debug(this, "init user feedback");
		StatisticsLauncher.initStatistics(this);
	}

	/**
	 * 加载应用版本包名和版本号
	 */
	private void loadPackageInfo() {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure, versionCode stays 0 and versionName stays null.
			e.printStackTrace();
		}

	}

	/**
	 * cancel the notifications of an earlier run
	 */
	private void cancelNotifications() {
		UpdateNotifier.cancelOldNotify();
		AppStatusNotifier.cancelAll();
	}

	private void loadDeviceName() {
		// Prefers the system property. If it is empty after trimming, the code falls back to
		// Build.MODEL, and finally to "android", so deviceName is never empty after this method.
		deviceName = SystemProperties.get("ro.product.name", "").trim();
		
		if (!deviceName.isEmpty()) {
			LogUtil.info(this, "ro.product.name = " + deviceName);
		} else {
			deviceName = android.os.Build.MODEL;

			if (deviceName.isEmpty()) {
				deviceName = "android";
			}
		}
	}

	/**
	 * 初始化日志信息
	 */
	private void initLogging() {
		LogUtil.init(new AppLogger(), 3);
	}
	
	
	private void loadDeviceId() {
		TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE); 
		// Requires the telephony service.
		deviceId = tm.getDeviceId(); 
	}
	
	private void loadInnerDeviceName() {
		try {
			final String UNKOWN = "UNKNOW";
			// Tries three build properties in order and moves to the next only while the value is
			// still "UNKNOW".
			String version_in = SystemProperties.get("ro.build.sw_internal_version", UNKOWN);

			LogUtil.debug(this, "readDevDetailSwV1 : " + version_in);
			if (version_in.trim().equals(UNKOWN)) {
				version_in = SystemProperties.get("ro.build.inner.version", UNKOWN);
				LogUtil.debug(this, "readDevDetailSwV2 : " + version_in);
			}
			if (version_in.trim().equals(UNKOWN)) {
				version_in = SystemProperties.get("ro.build.version.incremental", UNKOWN);
				LogUtil.debug(this, "readDevDetailSwV3 : " + version_in);
			}
			LogUtil.debug(this, "version_in=" + version_in);
			// Keeps the text before the last "V". For example, "ABC123V1.0" gives "ABC123". With
			// no "V", such as the value "UNKNOW" itself, lastIndexOf returns -1 and substring
			// throws, so the catch block sets "UNKNOW".
			innerDeviceName = version_in.substring(0, version_in.lastIndexOf("V"));
			LogUtil.debug(this, "innerDeviceName : " + innerDeviceName);
		} catch (Exception e) {
			LogUtil.error(this, e.toString());
			innerDeviceName = "UNKNOW";
		}
	}

	/**
	 * get the metadata(string) from the AndroidManifest.xml file
	 * 
	 * @param key
	 *            meta-data key
	 * @return string value
	 */
	String getMetaDataString(String key) throws PackageManager.NameNotFoundException {
		// Returns null when the package manager or application info is unavailable, or when the
		// key is absent. Bundle.getString also gives null when the stored value is not a String.
		String value = null;

		PackageManager pckManager = getPackageManager();

		if (pckManager == null) {
			LogUtil.error(this, "error to get PackageManger");
		} else {
			ApplicationInfo appInfo = pckManager.getApplicationInfo(getPackageName(),
			                                                        PackageManager.GET_META_DATA);

			if (appInfo == null) {
				LogUtil.error(this, "error to get ApplicationInfo");
			} else {
				Bundle bundle = appInfo.metaData;

				if (null != bundle && bundle.containsKey(key)) {
					// bundle.containsKey(key) is independent of bundle type
					// Int, String ...
					value = bundle.getString(key);
				}
			}
		}

		return value;
	}

	public File getStreamFile(String file) {
		return getFileStreamPath(file);
	}

	public String getDeviceName() {
		return deviceName;
	}
	public void setTestMode(boolean mode){
		this.testMode = mode;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getImei(){
		return deviceId;
	}
	
	public String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	// fetch and print information about device
	public int getMemoryClassMb() {
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		int memory = am.getMemoryClass();
		// The memory class is reported by ActivityManager in megabytes.
		LogUtil.debug(this, "The Application Memory is " + Formatter.formatFileSize(this, memory));
		return memory;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public String getInnerDeviceName() {
		return innerDeviceName;
	}

	public String getVersionName() {
		return versionName;
	}


	public String  getClientName() {
		return clientName;
	}

	@Override
	public void onCreate() {

		// Must run first, since later steps and other classes call getInstance and getPreferences.
		initialize(this);

		AppContext.init(this);

		loadPackageInfo();

		loadDeviceName();
	
		loadDeviceId();
		
		initLogging();
		
		BuildInfo.logExternalInfo(this);
	
		// Read after logging is initialized so that the configuration name can be logged right
		// after.
		configuration = EltaLorConfig.getInstance();
	
		LogUtil.info(this,"EltaLor versionName= "+versionName+",versionCode="+versionCode+",Configuration name ="+configuration.getConfigurationName());
		LogUtil.debug(this, "the device buildmodel ="+deviceName);
		
		// open the download database
		getDownloadDatabase();

		UpdateManager.getInstance();


		// clear old notifications
		cancelNotifications();

		// Runs after initLogging, so its debug output is recorded.
		loadInnerDeviceName();

		loadClientName();
		
		initStatistics();
		
	}

}
