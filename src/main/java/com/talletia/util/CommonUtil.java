/*
 * Static helpers that work through the context held by AppContext: percentage math, size and time
 * formatting, substring slicing, quiet closing and sleeping, install and launch checks, opening
 * Wi-Fi settings, and a cached debuggable flag. The flag is computed in a static initializer, so
 * AppContext must already hold a context when CommonUtil is first used.
 */
package com.talletia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.widget.Toast;

import com.talletia.sdk.core.AppContext;
import com.talletia.sdk.core.AppStrings;
import com.talletia.util.log.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonUtil {
	/**
	 * Integer percent rounded down. For example, (25, 200) gives 12. When total is 0 the
	 * ArithmeticException is caught and 0 is returned.
	 */
	public static int percent(long part, long total) {
		int result = 0;
		try {
			// The multiply is done in long before dividing, and the cast to int drops the
			// fraction.
			result = (int) ((100L * part) / total);
		} catch (Exception e) {
			Logger.logError("CommonUtil", e.toString());
		}

		return result;
	}

	public static String formatSize(long size) {
		Context context = AppContext.getContext();
		return Formatter.formatFileSize(context, size);
	}

	public static String formatTime(long time, String formatStr) {
		// A new formatter per call, using the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat(formatStr);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		return format.format(calendar.getTime());

	}

	/**
	 * start is the index of open plus one, so ("[abc]","[","]") gives indexes 1 and 4 and returns
	 * "abc". A missing open gives start 0. A missing close or a null str throws inside the try,
	 * and the input is returned unchanged.
	 */
	public static String substringBetween(String str, String open, String close) {
		try {
			int start = str.indexOf(open);
			start++;
			int end = str.indexOf(close);
			str = str.substring(start, end);
		} catch (Exception e) {
			return str;
		}

		return str;
	}

	public static void openWifiSettings() {
		Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}
	/**
	 * Evaluated once, during class initialization.
	 */
	final private static boolean isDebuggable = checkDebuggable();

	/**
	 * Null is ignored, and an IOException from close is printed, not thrown.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public static void launchApp(String packageName) {
		if (canLaunch(packageName)) {
			Intent intent = getLaunchIntent(packageName);
			AppContext.getContext().startActivity(intent);
		} else {
			Toast.makeText(AppContext.getContext(), AppStrings.unable_launch_app, 3000).show();
		}
	}

	/**
	 * True only when the package exists with a versionCode at least the given one; a null, empty
	 * or unknown name gives false.
	 */
	public static boolean isInstalled(String packageName, int versionCode) {
		boolean installed = false;
		if (packageName != null && !packageName.isEmpty()) {
			PackageManager pm = AppContext.getContext().getPackageManager();
			try {
				PackageInfo info = pm.getPackageInfo(packageName, 0);
				if (info != null && info.versionCode >= versionCode) {
					installed = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return installed;
	}

	public static Intent getLaunchIntent(String packageName) {
		return AppContext.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
	}

	/**
	 * On interruption it returns early and prints the exception instead of rethrowing it.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static boolean isDebuggable() {
		return isDebuggable;
	}

	private static boolean checkDebuggable() {
		Context context = AppContext.getContext();
		boolean debuggable = false;

		PackageManager pm = context.getPackageManager();
		try {
			String packageName = context.getPackageName();
			ApplicationInfo appinfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
					.applicationInfo;
			// The result is true when the app has FLAG_DEBUGGABLE set. Any lookup failure leaves it
			// false.
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
			// debuggable variable will remain false
		}

		return debuggable;
	}

	/**
	 * A package counts as launchable when the package manager returns a launch intent for it.
	 */
	public static boolean canLaunch(String packageName) {
		return getLaunchIntent(packageName) != null;
	}

}
