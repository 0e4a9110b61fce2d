/*
 * Reads device facts once, when the class is first loaded. Static fields initialise top to bottom,
 * each from a system property or platform API, with fallbacks for missing values. Loading needs
 * AppContext.getContext() already set, because readImei asks it for the telephony service.
 */
package com.talletia.sdk.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talletia.util.log.Logger;
import com.talletia.util.reflect.ReflectCaller;

/**
 * Device information read when the class is loaded.
 *
 */
public class Constants {
	public static final String deviceModel = readDeviceModel();
	public static final String imei = readImei();
	public static final String innerDeviceName = readInnerVersion();
	public static final String deviceName = readDeviceName();
	public static final String cpuAbi = readCpuAbi();

	/**
	 * Uses the trimmed ro.product.name, else Build.MODEL, else "android"; any exception yields an
	 * empty string.
	 */
	private static String readDeviceModel() {
		String model = "";
		try {
			model = ReflectCaller.getSystemProperty("ro.product.name", "")
					.trim();
			if (!model.isEmpty()) {
				Logger.logInfo("DeviceInfo", "ro.product.name = " + model);
			} else {
				model = Build.MODEL;
				if (model.isEmpty()) {
					model = "android";
				}
			}
		} catch (Exception e) {
			model = "";
			Logger.logError("DeviceInfo", e.toString());
		}
		return model;
	}

	public static void logDeviceInfo(Context context) {
		Logger.logInfo("DeviceInfo", "imei=" + imei);
		Logger.logInfo("DeviceInfo", "BuildModel=" + deviceModel);
		Logger.logInfo("DeviceInfo", "InnerDeviceName=" + innerDeviceName);
		readCpuAbi();
	}

	private static String readImei() {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) AppContext.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null device ID is mapped to an empty string, and any exception also gives an empty
			// string.
			imei = tm.getDeviceId();
			if (imei == null) {
				imei = "";
			}
		} catch (Exception e) {
			imei = "";
			Logger.logError("DeviceInfo", e.toString());
		}
		return imei;
	}

	private static String readInnerVersion() {
		String ret = "";
		try {
			String version_in = "UNKNOW";
			// Tries three properties in order, moving to the next while the trimmed value equals
			// "UNKNOW".
			version_in = ReflectCaller.getSystemProperty(
					"ro.build.sw_internal_version", "UNKNOW");
			Logger.logDebug("DeviceInfo", "readDevDetailSwV1 : " + version_in);
			if (version_in.trim().equals("UNKNOW")) {
				version_in = ReflectCaller.getSystemProperty(
						"ro.build.inner.version", "UNKNOW");
				Logger.logDebug("DeviceInfo", "readDevDetailSwV2 : "
						+ version_in);
			}
			if (version_in.trim().equals("UNKNOW")) {
				version_in = ReflectCaller.getSystemProperty(
						"ro.build.version.incremental", "UNKNOW");
				Logger.logDebug("DeviceInfo", "readDevDetailSwV3 : "
						+ version_in);
			}
			Logger.logDebug("DeviceInfo", "version_in=" + version_in);
			// Keeps the text before the last "V", so "ABC_V1.2" gives "ABC_". With no "V",
			// lastIndexOf returns -1, substring throws, and the catch returns "UNKNOW"; this is
			// also the outcome when all three properties are missing.
			ret = version_in.substring(0, version_in.lastIndexOf("V"));
			Logger.logDebug("DeviceInfo", "innerDeviceName : " + ret);
		} catch (Exception e) {
			ret = "UNKNOW";
			Logger.logError("DeviceInfo", e.toString());
		}
		return ret;
	}

	/**
	 * Same lookup as readDeviceModel but with no catch, so an exception here escapes class
	 * initialisation.
	 */
	private static String readDeviceName() {
		String name = "";
			name = ReflectCaller.getSystemProperty("ro.product.name", "")
					.trim();
			if (!name.isEmpty()) {
				Logger.logInfo("DeviceInfo", "ro.product.name = " + name);
			} else {
				name = Build.MODEL;
				if (name.isEmpty()) {
					name = "android";
				}
			}
		return name;
	}
	
	private static String readCpuAbi() {
		String cpu = "";
		// "armeabi" is passed as the fallback value for the ABI property.
		cpu = ReflectCaller.getSystemProperty("ro.product.cpu.abi", "armeabi")
				.trim();
		Logger.logInfo("DeviceInfo", "cpu2=" + cpu);
		return cpu;
	}
}
