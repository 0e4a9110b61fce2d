/*
 * Callback that UpdateClient.requestUpdate hands to UpdateStarter; it keeps the client reference
 * and ignores the send result.
 */
package com.talletia.collect;

import com.talletia.statistics.updatasdk.SendCallback;

class UpdateCallback implements SendCallback {
	final UpdateClient client;

	UpdateCallback(UpdateClient client) {
		this.client = client;
	}

	@Override
	public void onResult(boolean success) {
	}
}
