/*
 * Holds the shared preference keys, intent action names and intent extra keys used across the app.
 * The class is abstract and declares only constants, so nothing creates an instance of it.
 */
package com.talletia.eltalor.common.constants;

public abstract class AppConstants {
	/** key network. */
	public static final String KEY_NETWORK_TYPE = "ALIVE_UPDATE_NETWORK_TYPE";
	/** key period. */
	public static final String KEY_PERIOD_TYPE = "ALIVE_UPDATE_PEROID_TYPE";
	public static final String KEY_AUTO_CHECK_OPENED = "IS_AUTO_CHECK_OPENED";

	/**
	 * Two prefixes are in use, eltalor and autoupdate. Each must stay as is.
	 */
	public static final String ACTION_SHOW_UPDATE_AND_RECOMMEND_APPS = "com.talletia.eltalor.intent.action.SHOW_UPDATE_AND_RECOMMAD_APPS";
	public static final String ACTION_SHOW_UPDATE_APPS = "com.talletia.eltalor.intent.action.SHOW_UPDATE_APPS";

	public static final String ACTION_UPDATE_AND_RECOMMEND_APPS = "com.talletia.autoupdate.intent.action.UPDATE_AND_RECOMMEND_APPS";
	/**
	 * Senders and receivers match the string values, not the constant names, so the exact text of
	 * each value is what must stay unchanged.
	 */
	public static final String KEY_IS_COMMERCIAL = "isCommerical";
	public static final String ACTION_START_DOWNLOAD = "com.talletia.autoupdate.intent.action.START_DOWNLOAD";
	public static final String KEY_APP_NAME = "ZTEAppName";
	public static final String KEY_APP_TYPE = "ZTEAPPType";
	public static final String KEY_POSITION = "position";
	public static final String ACTION_NEW_UPDATES = "android.action.eltalor.NEW_UPDATES";
	public static final String KEY_REDUCE = "reduce";
	public static final String ACTION_IGNORE_UPDATE = "android.aciton.alivupdate.IGNORE_UPDATE";
}
