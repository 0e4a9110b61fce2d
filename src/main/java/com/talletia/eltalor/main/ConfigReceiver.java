/*
 * Receives two broadcasts. One switches the shared ServerConfig between production and test
 * servers. The other overwrites the application's device name with a caller-supplied value.
 */
package com.talletia.eltalor.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.eltalor.common.network.ServerConfig;

public class ConfigReceiver extends BroadcastReceiver {
	private static final String ACTION_CONFIG = "com.talletia.EltaLor.EltaLorService.Config";
	private static final String ACTION_CHANGE_FROM = "andorid.aciton.eltalor.CHANGE_FROM";
	
	private void handleConfigIntent(Intent intent) {
		// The extra defaults to true, so a config broadcast without "isCommerical" selects the
		// production servers.
		boolean isCommercial = intent.getBooleanExtra("isCommerical", true);
		if (isCommercial) {
			ServerConfig.getInstance().useProdServers();
		} else {
			ServerConfig.getInstance().useTestServers();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (ACTION_CONFIG.equals(action)) {
			handleConfigIntent(intent);
		} else if (ACTION_CHANGE_FROM.equals(action)) {
			// A missing "from" extra gives null, and that null replaces the device name that later
			// callers of getDeviceName see.
			String from = intent.getStringExtra("from");
			EltaLorApp.getInstance().setDeviceName(from);
		}
	}
}
