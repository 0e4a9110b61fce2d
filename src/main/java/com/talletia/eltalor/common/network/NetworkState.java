/*
 * Connection states with integer codes; the codes are not unique, since two states share 1, so a
 * code alone cannot name a state.
 */
package com.talletia.eltalor.common.network;

public enum NetworkState {
	
	FREE_WIFI_CONNECTED(1),
	BUSSINESS_WLAN_CONNECTED_ALLOWED(1),
	BUSSINESS_WLAN_CONNECTED_NOT_ALLOWED(-2),
	DATA_NETWORK_CONNECTED(0),
	NO_NETWORK(-1);

	private int code;

	NetworkState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	
}
