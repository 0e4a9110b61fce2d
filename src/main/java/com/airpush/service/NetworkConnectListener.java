/*
 * Handles the connect that NetworkReceiver starts under its wake lock when the network returns. On
 * success it restarts the ping schedule and re-registers the app if no phone model is stored yet.
 * The receiver's wake lock is released on every outcome.
 */
package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.ConnAck;
import com.airpush.util.PushPreferences;

class NetworkConnectListener
  implements ActionListener<ConnAck>
{
  final NetworkReceiver receiver;
  
  NetworkConnectListener(NetworkReceiver receiver)
  {
    this.receiver = receiver;
  }
  
  @Override
  public void onFailure(Throwable throwable)
  {
    if ((this.receiver.wakeLock != null) && (this.receiver.wakeLock.isHeld())) {
      this.receiver.wakeLock.release();
    }
  }
  
  @Override
  public void onSuccess(ConnAck connAck)
  {
    this.receiver.monitor.service.getPingScheduler().restart();
    // An empty stored model means no report has succeeded yet, since PhoneModelReportListener
    // stores an empty string on failure and the model on success.
    if (PushPreferences.INSTANCE.getModel().isEmpty())
    {
      Log.i(NetworkMonitor.tag, "Network receiver report PhoneModel.");
      this.receiver.monitor.service.registerApp();
    }
    if ((this.receiver.wakeLock != null) && (this.receiver.wakeLock.isHeld()))
    {
      Log.i(NetworkMonitor.tag, "Network receiver connect successful.");
      this.receiver.wakeLock.release();
    }
  }
}
