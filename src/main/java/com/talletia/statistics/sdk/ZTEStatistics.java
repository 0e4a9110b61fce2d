package com.talletia.statistics.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talletia.sdk.core.StatsCallback;
import com.talletia.statistics.core.CrashHandlerManager;
import com.talletia.statistics.core.StatisticsSdk;
import com.talletia.statistics.device.DeviceUtil;
import com.talletia.statistics.report.EventTracker;
import com.talletia.statistics.report.PayloadSender;
import com.talletia.statistics.sdk.comm.ConstantDefine;
import com.talletia.statistics.sdk.comm.NetworkStateListener;
import com.talletia.statistics.sdk.comm.ZTEStatisticsClient;
import com.talletia.statistics.sdk.offline.FeedbackPayload;
import com.talletia.statistics.updatasdk.NetworkStateReceiver;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.SimpleTimeZone;

/**
 * Static entry point for the SDK. Public calls that touch shared state hold the sync lock so they
 * run one at a time.
 */
public class ZTEStatistics {

	private static Context appContext = null;
	/**
	 * Empty array used only as a lock object for the synchronized blocks below.
	 */
	public static final Byte[] sync = new Byte[0];

	private ZTEStatistics() {}

	/**
	 * Send mode, the configuration fetch and the URL reset run on every call, even after init()
	 * has already completed. The URL reset means setCloudUrl must be called after this method to
	 * take effect.
	 */
	public static void init(Context appContext, ConstantDefine.SendMode sendMode) {
		synchronized (sync) {
			GlobalInfo.bSendMode = sendMode;
			// Only the application context is kept, so the static field does not hold an Activity.
			ZTEStatistics.appContext = appContext.getApplicationContext();
			init();
			// Each start counts as a use; starts within the session timeout count once.
			EventTracker.trackLaunch(ZTEStatistics.appContext);
			if (GlobalInfo.bFetchAppConfiguration) {
				// Runs on its own thread without the sync lock, so init returns before the
				// configuration is stored.
				asyncFetchAppConfiguration();
			}
			setCloudUrl(null);
		}
	}

	/**
	 * Manually increases the application use count.
	 */
	public static void increaseUseTimes(Context context) { 
		synchronized (sync) {
			EventTracker.trackLaunch(context);
		}
	}

	/**
	 * The data will be sent to statistics server with event type.
	 * 
	 * @param context
	 *            context of app.
	 * @param eventType
	 *            means which event.
	 * @param paramName
	 *            means statistics data.
	 * @param paramValue
	 *            value of this parameter.
	 */

	public static void onEvent(Context context, String eventType,
			String paramName, String paramValue) {
		synchronized (sync) {
			EventTracker.trackEvent(context, eventType, paramName,
					paramValue);
		}
	}

	/**
	 * The data will be sent to statistics server with event type. This
	 * method is used in no attribute values.
	 * 
	 * @param context
	 *            context of app.
	 * @param eventType
	 *            means which event.
	 * @param paramName
	 *            means statistics data.
	 */

	public static void onEvent(Context context, String eventType,
			String paramName) {
		synchronized (sync) {
			EventTracker.trackEvent(context, eventType, paramName);
		}
	}

	/**
	 * The data will be sent to statistics server with event type. This
	 * method is used in no attribute values.
	 * 
	 * @param context
	 *            context of app.
	 * @param eventType
	 *            means which event you want to count.
	 */

	public static void onEvent(Context context, String eventType) {
		synchronized (sync) {
			EventTracker.trackEvent(context, eventType);
		}
	}

	/**
	 * Manually send all statistics collection information.
	 */
	public static void sendCollectionInfo() {
		synchronized (sync) {
			StatisticsSdk.addListener(new StatsCallback());
		}
	}

	/**
	 * Fills GlobalInfo and wires up the payload, feedback, metric and network parts. Every call
	 * after the first successful one returns immediately.
	 */
	private static void init() {
		if (GlobalInfo.initialized) {
			Log.v("Already initialized...");
			return;
		}

		Log.v("Initializing...");
		// Calendar months are zero-based, so month 1 is February: 2000-02-01 00:00:00 GMT.
		GregorianCalendar gc = new GregorianCalendar(2000, 1, 1, 0, 0, 0);
		gc.setTimeZone(new SimpleTimeZone(0, "GMT"));
		// The zone is set before getTimeInMillis resolves the fields, giving 949363200 seconds.
		GlobalInfo.startTimeSeconds = gc.getTimeInMillis() / 1000L;

		// Clearing first leaves exactly one listener from this class registered.
		NetworkStateReceiver.clearListeners();
		String apiKeyFromConfig = null;
		String marketStr = null;
		// Reset before reading the flag. Log.v calls above this line use whatever value was
		// already set.
		GlobalInfo.isAppDebuggable = false;

		// Read the API key and market from the metadata and the debug flag
		// from the application flags.
		try {
			ApplicationInfo ai = ZTEStatistics.appContext.getPackageManager()
					.getApplicationInfo(
							ZTEStatistics.appContext.getPackageName(),
							PackageManager.GET_META_DATA);

			if (ai != null && ai.metaData != null
					&& ai.metaData.containsKey("ztefeedback_uid")) {
				apiKeyFromConfig = ai.metaData.getString("ztefeedback_uid");
			}

			if (ai != null && ai.metaData != null
					&& ai.metaData.containsKey("marketinfo")) {
				marketStr = ai.metaData.getString("marketinfo");
			}

			if (ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				GlobalInfo.isAppDebuggable = true;
			}
		} catch (Exception e) {
			Log.e("Unexpected error while reading application info.", e);
		}

		// Check for required values in the metadata. This will help users debug
		// their code during integration.
		final String errorString = "No ZTEStatistics api key specified. Please make sure you have "
				+ "specified your api key in your AndroidManifest.xml";

		// In a debuggable app a missing or empty key aborts init, and initialized stays false.
		// Otherwise init continues with a null or empty apiKey.
		if (apiKeyFromConfig == null || apiKeyFromConfig.equals("")) {
			if (GlobalInfo.isAppDebuggable) {
				throw new RuntimeException(errorString);
			} else {
				// Squelch the exception, and just print the error to the
				// console.
				Log.e(errorString);
			}
		}
		if (marketStr == null || marketStr.equals("")) {
			// Default market when the meta-data entry is absent or empty.
			marketStr = "preload";
		}

		GlobalInfo.apiKey = apiKeyFromConfig;
		GlobalInfo.market = marketStr;

		TelephonyManager tm = ((TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE));
		GlobalInfo.carrier = tm.getSimOperatorName();
		GlobalInfo.currentCarrier = tm.getNetworkOperatorName();
		GlobalInfo.networkType = tm.getNetworkType();
		GlobalInfo.appPackage = appContext.getPackageName();
		GlobalInfo.androidId = Settings.Secure.getString(appContext
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		GlobalInfo.userEmail = DeviceUtil.getEmailIfPermitted(appContext);
		GlobalInfo.userPhone = DeviceUtil.getPhoneIfPermitted(appContext);

		// A null device id falls back to the default value, and either one is passed through
		// DeviceUtil.toHexId.
		if (tm.getDeviceId() != null)
			GlobalInfo.imei = tm.getDeviceId();
		else {
			Log.e("NO IMEI");
			GlobalInfo.imei = ConstantDefine.defaultImei;
		}
		GlobalInfo.imei = DeviceUtil.toHexId(GlobalInfo.imei);

		// The core SDK fills StatisticsConfig, which the reports read, and loads the stored
		// payloads into PayloadSender's queue.
		StatisticsSdk.init(appContext);
		FeedbackModule.getInstance().setContext(appContext);

		NetworkStateListener networkStateListener = new NetworkStateListener() {
			@Override
			public void stateChanged(NetworkInfo networkInfo) {

				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					Log.v("Network connected.");
					// The send mode is read when the event fires, so a later init with another
					// mode changes this behaviour.
					if (GlobalInfo.bSendMode
							.equals(ConstantDefine.SendMode.ONLYBYPROXY)
							|| GlobalInfo.bSendMode
									.equals(ConstantDefine.SendMode.BYAI)) {
						StatisticsSdk.addListener(new StatsCallback());
					}

				}
				if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
					Log.v("Network disconnected.");
				}
			}
		};

		NetworkStateReceiver.addListener(networkStateListener);

		PackageManager packageManager = null;
		PackageInfo packageInfo = null;

		try {
			packageManager = appContext.getPackageManager();
			packageInfo = packageManager.getPackageInfo(appContext
					.getPackageName(), 0);

			int currentVersionCode = packageInfo.versionCode;
			SharedPreferences prefs = appContext.getSharedPreferences(
					"STATISTICS", Context.MODE_PRIVATE);
			// commit() writes synchronously, so the version code is stored before init finishes.
			prefs.edit().putInt("app_version_code", currentVersionCode)
					.commit();
			GlobalInfo.version = Integer.toString(currentVersionCode);
			GlobalInfo.appDisplayName = packageManager.getApplicationLabel(
					packageManager.getApplicationInfo(packageInfo.packageName,
							0)).toString();

		} catch (PackageManager.NameNotFoundException e) {
			// Here version keeps its previous value, which is null on a first run, and init still
			// completes.
			GlobalInfo.appDisplayName = "this app";
		}
		GlobalInfo.initialized = true;
		Log.v("Done initializing...");
	}

	/**
	 * Sends a feedback payload with the given content and contact details.
	 */
	public static void sendFeedBackDirect(String msg, String phoneNumber,
			String emailAddress) {
		synchronized (sync) {
			FeedbackPayload fb = new FeedbackPayload("feedback");
			fb.setEmail(emailAddress);
			fb.setPhone(phoneNumber);
			fb.setFeedback(msg);

			PayloadSender.getInstance().enqueue(fb);
		}
	}

	public static FeedbackModule getFeedbackModule() {
		return FeedbackModule.getInstance();
	}

	/**
	 * Sets whether uncaught exceptions are reported.
	 * 
	 * @param whether
	 *            whether to enable reporting.
	 */

	public static void setReportUncaughtExceptions(boolean whether) {
		CrashHandlerManager.getInstance().setCrashReportEnabled(whether);
	}

	/**
	 * Reports the given exception.
	 * 
	 * @param ex
	 *            The exception to log.
	 */

	public static void onError(Throwable ex) {
		synchronized (sync) {
			CrashHandlerManager.getInstance().onError(ex);
		}
	}

	
	/**
	 * Stores each configuration entry as "appConfiguration.<key>" in the STATISTICS preferences.
	 * Only Integer, String, Boolean, Long and Float values are stored; other types, including
	 * Double, are skipped.
	 */
	private static void fetchAppConfiguration() {
		SharedPreferences prefs = appContext.getSharedPreferences(
				"STATISTICS", Context.MODE_PRIVATE);

		Log.v("Fetching new configuration.");
		ZTEStatisticsClient client = new ZTEStatisticsClient();
		HashMap<String, Object> config = client
				.getAppConfiguration(GlobalInfo.androidId);
		Log.v("App configuration: " + config.toString());

		for (String key : config.keySet()) {
			Object value = config.get(key);
			Log.v("- %s = %s", key, value);

			if (value instanceof Integer) {
				prefs.edit().putInt("appConfiguration." + key, (Integer) value)
						.commit();
			} else if (value instanceof String) {
				prefs.edit().putString("appConfiguration." + key, (String) value)
						.commit();
			} else if (value instanceof Boolean) {
				prefs.edit().putBoolean("appConfiguration." + key,
						(Boolean) value).commit();
			} else if (value instanceof Long) {
				prefs.edit().putLong("appConfiguration." + key, (Long) value)
						.commit();
			} else if (value instanceof Float) {
				prefs.edit()
						.putFloat("appConfiguration." + key, (Float) value)
						.commit();
			}
		}
	}

	private static void asyncFetchAppConfiguration() {
		Thread fetchConfigurationThread = new Thread() {
			@Override
			public void run() {
				ZTEStatistics.fetchAppConfiguration();
			}
		};

		fetchConfigurationThread.start();
	}

	/**
	 * Set the package name in the proxy related configuration.
	 * 
	 * @param pn
	 *            proxy package name
	 * @return true if the package name was set
	 */
	public static boolean setProxyPackageName(String pn) {
		boolean ret = false;
		// Rejected only in ONLYBYSELF mode; the method then returns false and leaves the proxy
		// package unchanged.
		if (!GlobalInfo.bSendMode.equals(ConstantDefine.SendMode.ONLYBYSELF)) {
			ConstantDefine.proxyPackage = pn;
			ret = true;
		}
		return ret;
	}

	public static void setCloudUrl(String url){
		// A null or empty URL restores the default base URL.
		if (url == null || url.equals("")) {
			GlobalInfo.URL_BASE = ConstantDefine.defaultUrl;
		}
		else {
			GlobalInfo.URL_BASE = url;
		}
		StatisticsSdk.setServerUrl(url);
	}
}
