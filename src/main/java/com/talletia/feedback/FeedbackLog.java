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
	 * @param tag
	 *            the message
	 * @param e
	 *            the exception
	 */
	public static void logError(String tag, Exception e)
	{
		Log.e("FeedbackSDK", tag + ", " + e + ", " + e.getMessage());
	}
}
