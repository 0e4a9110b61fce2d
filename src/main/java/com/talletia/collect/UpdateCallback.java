package com.talletia.collect;

import com.talletia.statistics.updatasdk.SendCallback;

class UpdateCallback implements SendCallback {
	final UpdateClient client;

	UpdateCallback(UpdateClient updateclient) {
		client = updateclient;
	}

	@Override
	public void onResult(boolean flag) {
	}
}
