package com.airpush;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.airpush.service.AirPushService;
import com.airpush.service.IAirPushService;
import com.airpush.service.IAirPushServiceCallback;

/**
 * Sample code: AirPushClient client = AirPushClient.getInstance();
 *         client.registerApp(getApplicationContext());
 */
public class AirPushClient {

    private static AirPushClient instance = null;

    static final String TAG = AirPushClient.class.getName();

    IAirPushService mService = null;
    IAirPushServiceCallback mCallBack;

    private Context mContext = null;

    private AirPushClient() {
    }

    /**
     * get the instance of AirPush
     * 
     * @return the shared client instance
     */
    public static AirPushClient getInstance() {
        if (instance == null) {
            instance = new AirPushClient();
        }
        return instance;
    }

    /**
     * register application to the AirPush service
     * 
     * @param ctx of the application
     * @return true, success, otherwise: failure
     */
    public boolean registerApp(Context ctx) {
        Log.d(TAG, "registerApp");
        boolean bStart = false;

        // Only the application context is stored and bound, never the caller's ctx itself.
        mContext = ctx.getApplicationContext();
        Intent i = new Intent(mContext, AirPushService.class);
        // true means only that binding began. mService is not set here, and request returns 0
        // while it is null.
        bStart = mContext.bindService(i, conn, Context.BIND_AUTO_CREATE);

        return bStart;

    }

    /**
     * with the AIDL communication , send data to the AirPush service
     * 
     * @param ctx of the application
     * @param dataBundle with the data
     * @return the service's result, or 0 if the service is not available
     */
    public int request(Context ctx, Bundle dataBundle) {
        Log.d(TAG, "request...");

        // res stays 0 when the service is missing or the call throws.
        int res = 0;
        try {
            if (mService != null) {
                res = mService.request(dataBundle);
            } else {
                Log.e(TAG, "IAirPushService entry is nil");
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            // A RemoteException triggers a rebind through ctx, but this call still returns 0.
            this.registerApp(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * unregister the application from the AirPush service
     */
    public void unRegisterApp() {
        try {
            if (mService != null) {
                // The callback is unregistered before unbinding, while mService is still bound.
                mService.unregisterCallback(null, mCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The binding is released also before the service connected, or when the callback could not be unregistered.
            if (mContext != null) {
                mContext.unbindService(conn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mService = null;
        // mContext is cleared even when nothing was bound.
        mContext = null;
    }

    /**
     * The same conn instance must go to bindService and unbindService. It and mCallBack are
     * created during instance initialization, before the constructor body runs.
     */
    private ServiceConnection conn = new ClientServiceConnection(this);
    {
        mCallBack = new BundleCallback(this);
    };

}
