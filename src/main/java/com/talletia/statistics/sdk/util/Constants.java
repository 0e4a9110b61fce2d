/*
 * Holds shared string names and keys, along with a lookup that turns an integer network type into
 * a label. The four enabled-flag keys are built from PREF_KEY_APP_CONFIG_PREFIX, so they share one
 * namespace; for example, the event flag resolves to "appConfiguration.event_enabled". All of
 * these values are compile-time constants, so nothing here depends on the order in which classes
 * are initialised.
 */
package com.talletia.statistics.sdk.util;

/**
 * 
 * Description:常量定义 
 * 
 */
public class Constants {
	public final static String PREF_NAME = "STATISTICS";
	public final static String PREF_KEY_APP_CONFIG_PREFIX = "appConfiguration.";
	public final static String PREF_KEY_APP_VERSION_CODE = "app_version_code";
	public final static String PREF_KEY_CURRENTAPP_USES = "uses";
	public final static String PREF_KEY_USER_ENTERED_EMAIL = "userEnteredEmail";
	public final static String PREF_KEY_USER_ENTERED_PHONE = "userEnteredPhone";
	/**
	 * Changing the prefix renames all four flag keys together, so values stored under the old
	 * names would no longer be found.
	 */
	public final static String PREF_KEY_APP_EVENT_ENABLED = PREF_KEY_APP_CONFIG_PREFIX + "event_enabled";
	public final static String PREF_KEY_APP_METRICS_ENABLED = PREF_KEY_APP_CONFIG_PREFIX + "metrics_enabled";
	public final static String PREF_KEY_APP_ACTIVITY_ENABLED = PREF_KEY_APP_CONFIG_PREFIX + "activity_enabled";
	public final static String PREF_KEY_APP_EXCEPTION_ENABLED = PREF_KEY_APP_CONFIG_PREFIX + "exception_enabled";
	
	public final static String LASTINCREASETIME = "ITL";
	public static final String IMEI = "did";
	public final static String APPVERSION = "app_version";
	public final static String APPID = "appid";
	public final static String ACTIVATION = "activation";
	
	public static final String EVENT = "event";
	
	public final static String EVENTS = "events";
	
	
	public static final String MARKET = "market";
	public static final String TYPE = "type";
	
	public static final String PROP = "prop";
	
	public static final String COUNT = "count";
	
	public static final String DATAS = "datas";

	public static final String TIME = "time";
	
	public static final String TIMES = "times";
	
	public static final String VALUE = "value";
	
	public static final String ZTEFEEDBACK_UID = "ztefeedback_uid";
	
	public static final String PREF_FEEDBACK = "feedback";
	
	public static final String ZTEMARKET = "marketinfo";
	public static final String SEMICOLON = ";";
	/**
	 * Indexes the lookup table directly and falls back to entry 0 for any index outside 0..15,
	 * negative numbers included. For example, 13 gives "LTE" and 20 gives "UNKNOWN".
	 */
	public static String networkTypeAsString(int networkTypeAsInt) {
        try {
            return Constants.networkTypeLookup[networkTypeAsInt];
        } catch (ArrayIndexOutOfBoundsException e) {
            return Constants.networkTypeLookup[0];
        }
    }
	
	/**
	 * An entry's position is the integer code it answers to, so inserting or reordering entries
	 * shifts every later mapping.
	 */
	private static final String[] networkTypeLookup = new String[] {
        "UNKNOWN",
        "GPRS",
        "EDGE",
        "UMTS",
        "CDMA",
        "EVDO_0",
        "EVDO_A",
        "1xRTT",
        "HSDPA",
        "HSUPA",
        "HSPA",
        "IDEN",
        "EVDO_B",
        "LTE",
        "EHRPD",
        "HSPAP",
    };

    
   
}
