/*
 * Holds process-wide static state; sendTask is the instance NetworkStateReceiver reuses.
 */
package com.talletia.statistics.updatasdk;

import android.content.Context;

public class ZTEStatistics {
	private ZTEStatistics() {
	}

	private static Context appContext = null;
	public static SendTask sendTask = null;
}
