/*
 * Registers a NetworkReceiver with the service for connectivity-change broadcasts and unregisters
 * it on stop. The receiver reaches the service and its client through the package-private service
 * field.
 */
package com.airpush.service;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

public class NetworkMonitor
{
  static final String tag = NetworkMonitor.class.getSimpleName();
  private NetworkReceiver receiver;
  AirPushService service;
  
  public NetworkMonitor(AirPushService service)
  {
    if (service == null) {
      throw new IllegalArgumentException("Neither service nor client can be null.");
    }
    this.service = service;
  }
  
  public void start()
  {
    Log.d(tag, "Register conn receiver to MqttService");
    // The receiver is reused across repeated starts, but stop clears it, so the next start builds
    // a fresh one.
    if (this.receiver == null) {
      this.receiver = new NetworkReceiver(this);
    }
    this.service.registerReceiver(this.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }
  
  public void stop()
  {
    Log.d(tag, "Unregister alarmreceiver to MqttService");
    // Must follow a start, because unregisterReceiver throws IllegalArgumentException for a
    // receiver that is not registered.
    this.service.unregisterReceiver(this.receiver);
    this.receiver = null;
  }
}
