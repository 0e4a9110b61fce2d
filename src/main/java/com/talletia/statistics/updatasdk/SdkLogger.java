package com.talletia.statistics.updatasdk;

import android.util.Log;

import java.util.IllegalFormatException;

public class SdkLogger {

	private static void log(int verbosity, Throwable t, String msg, Object... args) {
		// Only messages above debug level are logged.
		boolean accept = (verbosity > Log.DEBUG);
		if (accept && msg != null) {
			if (args.length > 0) {
				try {
					msg = String.format(msg, args);
				} catch (IllegalFormatException e) {
					msg = "Error formatting log message [level=" + verbosity + "]: " + msg;
					verbosity = Log.ERROR;
				}
			}
			Log.println(verbosity, "SDK_Statistics", msg);
			if (t != null) {
				if (t.getMessage() != null) {
					Log.println(verbosity, "SDK_Statistics", t.getMessage());
				}
				Log.println(verbosity, "SDK_Statistics", Log.getStackTraceString(t));
			}
		}
	}

	public static void verbose(String msg, Object... args) {
		log(Log.VERBOSE, null, msg, args);
	}

	public static void debug(String msg, Object... args) {
		log(Log.DEBUG, null, msg, args);
	}

	public static void info(String msg, Object... args) {
		log(Log.INFO, null, msg, args);
	}

	public static void warn(String msg, Object... args) {
		log(Log.WARN, null, msg, args);
	}

	public static void error(String msg, Object... args) {
		log(Log.ERROR, null, msg, args);
	}

}
