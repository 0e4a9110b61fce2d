/*
 * Reads device identifiers from Android system services: Wi-Fi and Bluetooth MAC addresses, IMEI,
 * Android ID and model. getDigest joins the three hardware values and hashes them with SHA1
 * through HashUtils, falling back to the Android ID only when all three are empty.
 * getImeiOrAndroidId prefers the IMEI and uses the Android ID only when the IMEI is null or empty.
 */
package com.airpush.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class DeviceIdUtils
{
	private static final String TAG = DeviceIdUtils.class.getSimpleName();

	
	public static String getBluetoothMac()
	{
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Returns null when the device has no Bluetooth adapter.
		return adapter != null ? adapter.getAddress() : null;
	}

	public static String getWifiMac(final Context context)
	{
		
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wifiManager == null) ? null : wifiManager.getConnectionInfo();
		// A missing Wi-Fi service or connection info gives an empty string rather than null.
		return (info != null) ? info.getMacAddress() : "";
	}

	
	public static String getModel()
	{
		
		return Build.MODEL;
	}

	
	
	public static String getAndroidId(final Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	
	public static String getImeiOrAndroidId(final Context context)
	{
		final String imei = getImei(context);
		return (imei != null && !imei.isEmpty()) ? imei : getAndroidId(context);
	}

	public static String getDigest(Context context)
	{
		String wifiMac = getWifiMac(context);
		String bluetoothMac = getBluetoothMac();
		String imei = getImei(context);
		String clientid;
		// The Android ID is used only when all three hardware values are missing or empty.
		if (wifiMac.isEmpty() && (bluetoothMac == null || bluetoothMac.isEmpty()) && (imei == null || imei.isEmpty()))
		{
			clientid = getAndroidId(context);
			Log.e(TAG, "wifimac bluetoothMac imei ALL empty[AndroidId]: clientid=" + clientid);
		}
		else
		{
			// StringBuilder writes a null value as "null", so Wi-Fi MAC "m", no Bluetooth adapter
			// and IMEI "i" yield "m@null@i".
			clientid = new StringBuilder(wifiMac).append("@").append(bluetoothMac).append("@").append(imei).toString();
			Log.i(TAG, "wifimac @ bluetoothMac @ imei : clientid=" + clientid);
		}

		String digest = HashUtils.hash("SHA1", clientid);
		Log.d(TAG, "digest=" + digest);
		return digest;
	}

	
	/**
	 * The result is not checked here; callers test it for null and empty.
	 */
	private static String getImei(final Context context)
	{
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
}
