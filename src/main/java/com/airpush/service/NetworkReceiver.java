/*
 * Reacts to connectivity broadcasts. When a network is available and the client is neither
 * connected nor connecting, it starts a connect. If the service's isNoNeedAwake is true, the
 * connect is plain and reports to ReportCallback. Otherwise the connect runs while a partial wake
 * lock is held, and NetworkConnectListener releases that lock when the connect finishes.
 */
package com.airpush.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.airpush.util.NetworkUtils;

class NetworkReceiver
  extends BroadcastReceiver
{
  final NetworkMonitor monitor;
  PowerManager.WakeLock wakeLock;
  
  NetworkReceiver(NetworkMonitor monitor)
  {
    this.monitor = monitor;
  }
  
  private void connect()
  {
    // Skipping when already connected or connecting keeps repeated broadcasts from starting
    // overlapping connects.
    if ((!this.monitor.service.getClient().isConnected()) && (!this.monitor.service.getClient().isConnecting())) {
      this.monitor.service.getClient().connect(new ReportCallback(this));
    }
  }
  
  private void connectWithWakeLock()
  {
    if (this.wakeLock == null) {
      // Created once and reused on later broadcasts; a partial wake lock keeps the CPU running
      // while the screen is off.
      this.wakeLock = ((PowerManager)this.monitor.service.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AirPush");
    }
    Log.i(NetworkMonitor.tag, "Network receiver wakelock acquire...");
    this.wakeLock.acquire();
    // When no connect is started, no listener will release the lock, so it is released here at
    // once.
    if ((this.monitor.service.getClient().isConnected()) || (this.monitor.service.getClient().isConnecting()))
    {
      if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
        this.wakeLock.release();
      }
      return;
    }
    this.monitor.service.getClient().connect(new NetworkConnectListener(this));
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Log.i(NetworkMonitor.tag, "Internal network status receive.");
    if (NetworkUtils.isNetworkAvailable(context)) {
      if (this.monitor.service.isNoNeedAwake()) {
        connect();
      } else {
        connectWithWakeLock();
      }
    }
  }
}
