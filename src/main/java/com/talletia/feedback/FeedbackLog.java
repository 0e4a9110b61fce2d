/*
 * Writes info and error messages to the Android log under the tag "FeedbackSDK".
 */
package com.talletia.feedback;

import android.util.Log;

public class FeedbackLog
{
	/**
	 * print an info log
	 * 
	 * @param str
	 */
	public static void logInfo(String str)
	{
		Log.i("FeedbackSDK", str);
	}

	/**
	 * print an error log
	 * 
	 * @param message
	 *            the message
	 * @param e
	 *            the exception
	 */
	public static void logError(String message, Exception e)
	{
		// e must not be null, since getMessage is called on it.
		Log.e("FeedbackSDK", message + ", " + e + ", " + e.getMessage());
	}
}
