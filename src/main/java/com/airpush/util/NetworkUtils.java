/*
 * Answers whether the device has a usable active network, treating the absence of any active
 * network as unavailable.
 */
package com.airpush.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{
	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = getActiveNetworkInfo(context);
		return (info != null) ? info.isAvailable() : false;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
