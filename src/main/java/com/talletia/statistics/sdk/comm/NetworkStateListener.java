/*
 * Callback that receives the NetworkInfo describing a connectivity change.
 */
package com.talletia.statistics.sdk.comm;

import android.net.NetworkInfo;

public interface NetworkStateListener {

	void stateChanged(NetworkInfo networkInfo);
}
