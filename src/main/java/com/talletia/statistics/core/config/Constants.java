package com.talletia.statistics.core.config;

public final class Constants {
    /**
     * Ten minutes.
     */
    public static long sessionTimeoutSeconds = 10 * 60;

    public static int maxTimesRecords = 100;

    public static int maxEventRecords = 100;

    public static String defaultServerUrl = "https://collector.example/dcs/";

    // Fallback IMEI used when TelephonyManager returns no device id.
    public static String fallbackImei = "999999999999999";
}
