/*
 * Status callback that AirPushClient creates for itself; it keeps the owning client and discards
 * every status bundle it is sent.
 */
package com.airpush;

import android.os.Bundle;

import com.airpush.service.AirPushServiceCallbackStub;

class BundleCallback extends AirPushServiceCallbackStub {
    final AirPushClient owner;

    BundleCallback(AirPushClient airPushClient) {
        this.owner = airPushClient;
    }

    @Override
    public void onStatus(Bundle data) {
    }

}
