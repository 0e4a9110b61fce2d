/*
 * Process-wide static settings that StatisticsSdk's initialize fills in and the rest of the SDK
 * reads. The initialized flag stops that setup from running twice, and serverUrl starts at the
 * default collector URL.
 */
package com.talletia.statistics.core;

import com.talletia.statistics.core.config.Constants;

public class StatisticsConfig {
    public static boolean debugMode = false;
    public static boolean initialized = false;

    public static String apiKey = null;
    public static String marketChannel = null;
    public static long startTimeSeconds = 0;

    public static String deviceMac;

	public static String androidId;

    public static String imei;

    public static String versionCode;

    public static String simOperatorName;

    public static String networkOperatorName;

	public static int networkType;

    public static String serverUrl = Constants.defaultServerUrl;
}
