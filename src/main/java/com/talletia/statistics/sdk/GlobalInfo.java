/*
 * Process-wide static settings and device and app values, with no locking of their own;
 * ZTEStatistics.init fills most of them once and then sets initialized, and Log reads
 * isAppDebuggable to decide whether verbose and debug output is shown.
 */
package com.talletia.statistics.sdk;

import com.talletia.statistics.sdk.comm.ConstantDefine;

/**
 * This class defines some global parameters
 * 
 */
public class GlobalInfo {

	public static final String ZTEStatistics_API_VERSION = "23";
	public static boolean bCrypt = false;
	public static ConstantDefine.SendMode bSendMode = ConstantDefine.SendMode.ONLYBYPROXY;
	public static boolean bFetchAppConfiguration = false;
	
	public static boolean isAppDebuggable = false;
	public static String imei;
	public static String androidId;
	public static String apiKey = null;
	public static String market = null;
	public static String version;
	public static String userPhone;
	public static String userEmail;
	public static String carrier;
	public static String currentCarrier;
	public static int networkType;
	public static String appDisplayName;
	public static long startTimeSeconds = 0;
	public static String appPackage;
	public static String URL_BASE = ConstantDefine.defaultUrl;
	/**
	 * Set true only at the end of init; later init calls return early, so the values above are not
	 * refreshed.
	 */
	public static boolean initialized = false;
	
	public static boolean bIsFeedBack = false;
}
