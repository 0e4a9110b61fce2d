/*
 * Classifies the active connection the same way for both strategy constants, because
 * getNetworkState does not look at which constant it is called on. No connection, a non-Wi-Fi
 * link, a whitelisted Wi-Fi and any other Wi-Fi each give a different NetworkState. The
 * whitelisted case is split by the stored business-WLAN permission.
 */
package com.talletia.eltalor.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talletia.eltalor.main.EltaLorApp;

/**
 * Network strategy of the configuration, stored by name in the eltalor_config pref
 * network_strategy, and the one query of the current network state.
 */
public enum NetworkChecker {
	ONLY_WIFI, WIFI_AND_DATA;

	/**
	 * Whitelisted business WLANs count as usable only while ALLOW_BUSSINESS_WLAN is set.
	 */
	public NetworkState getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as none.
		if (info == null || !info.isConnected()) {
			return NetworkState.NO_NETWORK;
		}
		// Every non-Wi-Fi type, not only mobile, is reported as a data connection.
		if (info.getType() != ConnectivityManager.TYPE_WIFI) {
			return NetworkState.DATA_NETWORK_CONNECTED;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null && WifiWhitelist.isWhitelisted(wifiInfo.getSSID())) {
			return EltaLorApp.isBusinessWlanAllowed() ? NetworkState.BUSSINESS_WLAN_CONNECTED_ALLOWED
					: NetworkState.BUSSINESS_WLAN_CONNECTED_NOT_ALLOWED;
		}
		// Reached for a Wi-Fi whose SSID is not whitelisted, or whose connection info is null.
		return NetworkState.FREE_WIFI_CONNECTED;
	}
}
