package com.airpush.service;

import android.util.Log;

import com.airpush.connection.client.listener.ActionListener;
import com.airpush.connection.data.token.ConnectToken;
import com.airpush.util.PhoneModelStore;

class ReportCallback implements ActionListener<ConnectToken>
{
    final NetworkReceiver owner;
    
    ReportCallback(NetworkReceiver receiver)
    {
        this.owner = receiver;
    }
    
    @Override
    public void onReport(ConnectToken connectToken)
    {
        owner.monitor.service.getConnector().onConnected();
        
        if (PhoneModelStore.INSTANCE.getPhoneModel().isEmpty()) {
            Log.i(NetworkMonitor.tag, "Network receiver report PhoneModel.");
            owner.monitor.service.reportPhoneModel();
        }
    }
    
    @Override
    public void onFailure(Throwable error)
    {
        Log.i(NetworkMonitor.tag, "Network receiver connect failed:" + error);
    }
}
