/*
 * A singleton around the "zpush" SharedPreferences file. init makes sure the shared_prefs
 * directory exists. If the file is missing, init seeds it by copying the bundled config/zpush.xml
 * asset into place before opening it through getSharedPreferences, so the asset's values become
 * the starting preferences. Every getter and setter uses the prefs field, so init must succeed
 * before any of them is called. The broker URL is read once and then cached in memory.
 */
package com.airpush.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public enum PushPreferences
{
	INSTANCE;
	private static final String PREFERENCES_FILENAME = "zpush";
	public static final String TAG = PushPreferences.class.getSimpleName();

	/**
	 * Static, and overwritten by every init call with the app's shared_prefs path.
	 */
	public static String dataDir;
	private SharedPreferences prefs;
	private String brokerUrl = null;
	private final String defaultBrokerUrl = "tcp://203.0.113.10:1883";

	private final boolean defaultNoNeedAwake = false;

	private static void copyAssetFile(Context context, File file) throws IOException
	{
		Log.d("pushtrace", "+copyAssertFile...");
		InputStream inputStream = context.getResources().getAssets().open("config/zpush.xml");
		BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));

		try
		{
			byte buffer[] = new byte[1024];
			int length, total = 0;
			while ((length = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, length);
				total += length;
			}
			outputStream.flush();
			Log.d(TAG, "-copyAssertFile \"" + file.getAbsolutePath() + "\" [" + total + "]bytes");
		}
		catch (IOException e)
		{
			// A read or write error is logged and not rethrown, so init still opens the
			// preferences, possibly from a partly written file.
			Log.e(TAG, "read copyfile error");
		}
		finally
		{
			closeQuietly(outputStream);
		}
	}

	private static void closeQuietly(Closeable closeable)
	{
		try
		{
			closeable.close();
		}
		catch (Exception ex)
		{
			Log.e(TAG, "close error:" + ex);
		}
	}

	private boolean makeDir(File dir)
	{
		return dir.mkdirs();
	}

	public String getBrokerUrl()
	{
		// An unset or empty cache triggers a read, and a stored "broker_url" takes precedence over
		// the built-in default.
		if (null == brokerUrl || brokerUrl.isEmpty())
		{
			brokerUrl = prefs.getString("broker_url", defaultBrokerUrl);
			Log.d("pushtrace", "brokerUrl is " + brokerUrl);
		}
		return brokerUrl;
	}

	public void setModel(String value)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("model", value);
		// commit writes synchronously and returns only after the file is saved.
		editor.commit();
	}

	public void setString(String key, String value)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public boolean init(Context context)
	{
		boolean ret = false;

		try
		{
			dataDir = new StringBuilder(context.getApplicationInfo().dataDir).append("/shared_prefs").toString();
			File file = new File(dataDir);
			if (!file.exists())
			{
				boolean makeDir = makeDir(file);
				Log.d("pushtrace", "Create new preference dir \"" + file.getAbsolutePath() + "\" " + makeDir);
			}

			// The copy is placed under the exact name getSharedPreferences looks for, so the
			// framework loads it as an existing preferences file.
			File preferencesFile = new File(new StringBuilder(dataDir).append(File.separator).append(PREFERENCES_FILENAME).append(".xml").toString());
			if (!preferencesFile.exists())
			{
				copyAssetFile(context, preferencesFile);
			}

			// MODE_PRIVATE keeps the file readable only by this app.
			prefs = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
			ret = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * The broker address, read after the prefs are set up from the asset.
	 */
	public String getBrokerAddress(Context context) throws IOException
	{
		// init runs on every call, so each call checks the directory and the file again before
		// reading.
		if (!init(context))
		{
			throw new IOException("Invalid prefs path");
		}
		return getBrokerUrl();
	}

	public boolean isConfigured()
	{
		// True once init has opened the preferences; it stays false while every init has failed
		// with IOException.
		return prefs != null;
	}

	public String getModel()
	{
		String result = prefs.getString("model", "");
		Log.e(TAG, "model=" + result);
		return result;
	}

	public String getString(String key)
	{
		// A missing key reads as an empty string.
		return prefs.getString(key, "");
	}

	public boolean isNoNeedAwake()
	{
		// The value is stored as text: only "true" (any case) gives true, and a missing key falls
		// back to "false".
		String string = prefs.getString("no_need_awake", defaultNoNeedAwake+"");
		return Boolean.valueOf(string);
	}

}
