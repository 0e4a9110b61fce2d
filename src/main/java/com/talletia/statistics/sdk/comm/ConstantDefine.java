/*
 * Mutable defaults for the statistics SDK. The server URL and fallback IMEI are copied from
 * Constants when the class loads, and proxyPackage starts out null.
 */
package com.talletia.statistics.sdk.comm;

import com.talletia.statistics.core.config.Constants;

public class ConstantDefine {

	/**
	 * Who sends the payloads: the app itself when asked, a proxy app on network changes, or both.
	 */
	public enum SendMode {
		ONLYBYSELF, ONLYBYPROXY, BYAI
	}

	public static String defaultUrl = Constants.defaultServerUrl;

	public static String defaultImei = Constants.fallbackImei;

	public static String proxyPackage;
}
