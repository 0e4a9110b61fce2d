/*
 * Sends every message to logcat under one tag. Each public level method forwards to doLog, which
 * drops verbose and debug messages unless the app is debuggable. It formats printf-style arguments
 * and prints an attached throwable's message and stack trace at the same level.
 */
package com.talletia.statistics.sdk;

import java.util.IllegalFormatException;

/**
 * Simple utility class to pull in debugging information about metric and
 * screens to logcat during development and troubleshooting
 */
public class Log {
	private static final String TAG = "ZTE_Statistics";
	
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;
    public static final int ASSERT = android.util.Log.ASSERT;

    
    private static void doLog(int level, Throwable t, String format, Object... args) {
    	boolean isLog = true;
    	// Android levels rise from VERBOSE to ASSERT, so level <= DEBUG covers only verbose and
    	// debug; for example w() at WARN still logs in a release build.
    	if (!GlobalInfo.isAppDebuggable && level <= Log.DEBUG) {
    		isLog = false;
    	}
    	
    	// A null format suppresses the message and the throwable output too.
    	if (isLog && format != null) {
    		String msg = format;
    		int curLevel = level;
    		// With no arguments the format is printed unchanged, so a literal percent sign cannot
    		// cause a format error.
    		if (args.length > 0) {
    			try {
    				msg = String.format(format, args);
    			} catch (IllegalFormatException e) {
					// Fall back to the raw format string, logged as an error
					msg = "Error formatting log message [level=" + level
							+ "]: " + format;
					curLevel = Log.ERROR;
				}
    		}
    		android.util.Log.println(curLevel, TAG, msg);
    		// The message and the stack trace go out as separate logcat entries after the main
    		// line.
    		if (t != null) {
    			if (t.getMessage() != null) {
    				android.util.Log.println(curLevel, TAG, t.getMessage());
    			}
    			android.util.Log.println(curLevel, TAG, android.util.Log.getStackTraceString(t));
    		}
    	}
    }
	
    public static void v(String format, Object... args) {
    	doLog(VERBOSE, null, format, args);
    }
    
    public static void v(String format, Throwable throwable, Object... args) {
    	doLog(VERBOSE, throwable, format, args);
    }
    
    public static void d(String format, Object... args) {
    	doLog(DEBUG, null, format, args);
    }
    
    public static void d(String format, Throwable throwable, Object... args) {
    	doLog(DEBUG, throwable, format, args);
    }
    
    public static void i(String format, Object... args) {
    	doLog(INFO, null, format, args);
    }

    public static void i(String format, Throwable throwable, Object... args) {
    	doLog(INFO, throwable, format, args);
    }
    
    public static void w(String format, Object... args) {
    	doLog(WARN, null, format, args);
    }
    
    public static void w(String format, Throwable throwable, Object... args) {
    	doLog(WARN, throwable, format, args);
    }
    
    public static void e(String format, Object... args) {
    	doLog(ERROR, null, format, args);
    }
    
    /**
     * A call such as e(msg, ex) binds to this overload rather than treating ex as a format
     * argument, because this signature is more specific.
     */
    public static void e(String format, Throwable throwable, Object... args) {
    	doLog(ERROR, throwable, format, args);
    }
    
    public static void a(String format, Object... args) {
    	doLog(ASSERT, null, format, args);
    }
    
    public static void a(String format, Throwable throwable, Object... args) {
    	doLog(ASSERT, throwable, format, args);
    }
}
