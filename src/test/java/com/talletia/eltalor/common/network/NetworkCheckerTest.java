/*
 * Checks how NetworkChecker maps the active connection and Wi-Fi SSID to a NetworkState. connect
 * sets both, and a negative type means no active network. The test walks from no network through
 * mobile data and an ordinary Wi-Fi to a business WLAN, whose result depends on EltaLorApp's
 * business WLAN allowance.
 */
package com.talletia.eltalor.common.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talletia.eltalor.main.EltaLorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {

    private static void connect(int type, String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, which is expected to give NO_NETWORK.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        // The Wi-Fi info is set even for mobile or no network, so each call differs only in type
        // and SSID.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    @Test
    public void stateFollowsNetworkTypeAndBusinessWlanPermission() {
        Context app = RuntimeEnvironment.getApplication();
        connect(-1, "home");
        assertEquals(NetworkState.NO_NETWORK, NetworkChecker.ONLY_WIFI.getNetworkState(app));
        connect(ConnectivityManager.TYPE_MOBILE, "home");
        assertEquals(NetworkState.DATA_NETWORK_CONNECTED, NetworkChecker.WIFI_AND_DATA.getNetworkState(app));
        connect(ConnectivityManager.TYPE_WIFI, "home");
        assertEquals(NetworkState.FREE_WIFI_CONNECTED, NetworkChecker.ONLY_WIFI.getNetworkState(app));
        // This SSID is expected to count as a business WLAN. While the allowance is on the result
        // is ALLOWED, and switching it off changes only that result.
        connect(ConnectivityManager.TYPE_WIFI, "CMCC");
        assertEquals(NetworkState.BUSSINESS_WLAN_CONNECTED_ALLOWED, NetworkChecker.ONLY_WIFI.getNetworkState(app));
        EltaLorApp.setBusinessWlanAllowed(false);
        assertEquals(NetworkState.BUSSINESS_WLAN_CONNECTED_NOT_ALLOWED, NetworkChecker.ONLY_WIFI.getNetworkState(app));
    }
}
