/*
 * Binds AirPushClient to its service. On connect it wraps the binder as the service interface,
 * stores it on the owner and registers the owner's callback with no bundle. On disconnect it
 * clears the stored reference, so later calls see null.
 */
package com.airpush;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.airpush.service.AirPushServiceStub;

class ClientServiceConnection implements ServiceConnection {
    final AirPushClient owner;

    ClientServiceConnection(AirPushClient airPushClient) {
        this.owner = airPushClient;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(AirPushClient.TAG, "onServiceConnected");
        owner.mService = AirPushServiceStub.asInterface(service);
        try {
            // A registration error is printed and swallowed, and mService stays set.
            owner.mService.registerCallback(null, owner.mCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(AirPushClient.TAG, "onServiceDisconnected");
        owner.mService = null;
    }
}
