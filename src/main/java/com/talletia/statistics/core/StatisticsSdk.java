/*
 * Static entry point of the SDK. init stores the application context, fills StatisticsConfig once
 * with the manifest api key and channel, telephony and device identifiers and the app version,
 * prepares PayloadSender and MetricAggregator, and then resets the server URL. flush and report
 * pass appContext to EventTracker, so init must run first or they get a null context. Each public
 * method except setServerUrl and setCrashReportEnabled holds the shared lock, which serializes SDK
 * work across threads.
 */
package com.talletia.statistics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.airpush.util.DeviceIdUtils;
import com.talletia.statistics.core.config.Constants;
import com.talletia.statistics.device.DeviceUtil;
import com.talletia.statistics.core.metric.builder.MetricAggregator;
import com.talletia.statistics.report.EventTracker;
import com.talletia.statistics.report.PayloadSender;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class StatisticsSdk {
    private static Context appContext = null;

    /**
     * Zero-length array that serves as the monitor for each synchronized block here; because it is
     * public, outside code can lock on it too.
     */
    public static final Byte[] lock = new Byte[0];

    public static void flush() {
        synchronized (lock) {
            EventTracker.trackLaunch(appContext);
        }
    }

    public static void init(Context context) {
        synchronized (lock) {

            appContext = context.getApplicationContext();
            initialize();
            // Passing null resets serverUrl to the default on every init, so a custom URL only
            // lasts if it is set after init.
            setServerUrl(null);

        }
    }

    public static void addListener(StatisticsListener listener) {
        synchronized (lock) {
            PayloadSender.getInstance().ensureRunning(listener);
        }
    }

    public static void setServerUrl(final String url) {
		// Null and the empty string both select Constants.defaultServerUrl; any other string is
		// stored exactly as given.
		if (url == null || url.equals("")) {
			StatisticsConfig.serverUrl = Constants.defaultServerUrl;
		} else {
			StatisticsConfig.serverUrl = url;
		}
	}

    public static void report(final String event, final String prop, final String value) {
        synchronized (lock) {
            EventTracker.trackEvent(appContext, event, prop, value);
        }
    }

    public static void setCrashReportEnabled(boolean enabled) {
        CrashHandlerManager.getInstance().setCrashReportEnabled(enabled);
    }

    private static void initialize() {
        // Setup runs once per process; later calls only log that it is already done.
        if (!StatisticsConfig.initialized) {
            StatisticsLogger.verbose("Initializing...");

            // Month arguments are zero-based, so the 1 here selects the second month, not the
            // first.
            GregorianCalendar date = new GregorianCalendar(2000, 1, 1, 0, 0, 0);
            // Setting the zone before getTimeInMillis makes the calendar fields count as GMT
            // instead of the device's zone.
            date.setTimeZone(new SimpleTimeZone(0, "GMT"));

            StatisticsConfig.startTimeSeconds = date.getTimeInMillis() / 1000;

            PackageManager packageManager = appContext.getPackageManager();

			String appApiKey = null;
            String appMarketChannel = null;

            // Any failure while reading the metadata is logged and leaves both values null, which
            // the checks below then handle.
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(appContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (null != appInfo
                        && null != appInfo.metaData
                        && appInfo.metaData.containsKey("appuid")) {
                    appApiKey = appInfo.metaData.getString("appuid");
                } else {
                    appApiKey = null;
                }

                if (null != appInfo
                        && null != appInfo.metaData
                        && appInfo.metaData.containsKey("marketinfo")) {
                    appMarketChannel = appInfo.metaData.getString("marketinfo");
                } else {
                    appMarketChannel = null;
                }
            } catch (Exception ex) {
                StatisticsLogger.errorWithCause("Unexpected error while reading application info.", ex);
            }

            // A missing or empty api key is only logged; setup continues and stores that null or
            // empty value as apiKey.
            if (null == appApiKey || (appApiKey != null && appApiKey.equals(""))) {
                StatisticsLogger.error("No ZTEStatistics api key specified. Please make sure you have specified your api key in your AndroidManifest.xml");
            }

            // A missing or empty channel falls back to "preload".
            if (null == appMarketChannel || (appMarketChannel != null && appMarketChannel.equals(""))) {
                appMarketChannel = "preload";
            }

            StatisticsConfig.apiKey = appApiKey;
            StatisticsConfig.marketChannel = appMarketChannel;

            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            StatisticsConfig.simOperatorName = telephonyManager.getSimOperatorName() ;
            StatisticsConfig.networkOperatorName = telephonyManager.getNetworkOperatorName() ;
            StatisticsConfig.networkType = telephonyManager.getNetworkType();

            StatisticsConfig.deviceMac = DeviceIdUtils.getWifiMac(appContext);

            StatisticsConfig.androidId = DeviceIdUtils.getAndroidId(appContext);

            // When there is no device id, Constants.fallbackImei is used instead.
            if (telephonyManager.getDeviceId() != null) {
                StatisticsConfig.imei = telephonyManager.getDeviceId();
            } else {
                StatisticsLogger.error("NO IMEI");
                StatisticsConfig.imei = Constants.fallbackImei;
            }

            // StatisticsConfig.imei ends up holding toHexId's result, not the value read from
            // telephony or the fallback.
            StatisticsConfig.imei = DeviceUtil.toHexId(StatisticsConfig.imei) ;

            PayloadSender.getInstance().init(appContext);
            PayloadSender.getInstance().resetQueue();

            // recordLaunch and recordEvent call getSharedPreferences on this context, so it must
            // be set before either runs.
            MetricAggregator.setContext(appContext);

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
                int versionCode = packageInfo.versionCode;
                // The version code goes into the same "STATISTICS" preferences file that
                // MetricAggregator reads its flags and stored history from.
                SharedPreferences preferences = appContext.getSharedPreferences("STATISTICS",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("app_version_code", versionCode);
                editor.commit();

                StatisticsConfig.versionCode = Integer.toString(versionCode);
            } catch (PackageManager.NameNotFoundException ex) {
                // A missing package is only logged and leaves versionCode unset, but initialized
                // is still set below.
                StatisticsLogger.verbose(ex.toString());
            }

            // Set only after every step above has finished; an unchecked exception earlier leaves
            // it false, so the next init runs the whole setup again.
            StatisticsConfig.initialized = true;

            StatisticsLogger.verbose("Done initializing...");

            return;
        }

        StatisticsLogger.verbose("Already initialized...");
    }
}
