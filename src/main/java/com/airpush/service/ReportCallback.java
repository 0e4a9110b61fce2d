/*
 * Handles the result of a connect attempt started by a NetworkReceiver: on success it restarts the
 * owning service's ping scheduler and calls registerApp when no phone model is stored in
 * PushPreferences; on failure it only logs.
 */
package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.ConnAck;
import com.airpush.util.PushPreferences;

class ReportCallback implements ActionListener<ConnAck>
{
    final NetworkReceiver owner;
    
    ReportCallback(NetworkReceiver receiver)
    {
        this.owner = receiver;
    }
    
    @Override
    public void onSuccess(ConnAck connectToken)
    {
        // Runs on every successful connect, so pings are rescheduled against the new connection.
        owner.monitor.service.getPingScheduler().restart();
        
        // An empty stored model is the only condition that triggers registerApp; once a model is
        // stored, later connects skip it.
        if (PushPreferences.INSTANCE.getModel().isEmpty()) {
            Log.i(NetworkMonitor.tag, "Network receiver report PhoneModel.");
            owner.monitor.service.registerApp();
        }
    }
    
    @Override
    public void onFailure(Throwable error)
    {
        Log.i(NetworkMonitor.tag, "Network receiver connect failed:" + error);
    }
}
