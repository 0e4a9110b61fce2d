/*
 * On each connectivity broadcast, asks the service whether it is online, then either queues a
 * connect task or marks the status as waiting for a network.
 */
package com.talletia.zpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.log.LogUtil;

/**
 * Connects when the network is (back) up.
 */
class ConnectivityListener extends BroadcastReceiver {

  private final ZpushService service;

  ConnectivityListener(ZpushService service) {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The intent's contents are not read; isOnline alone decides.
    boolean online = service.isOnline();
    LogUtil.info("connectivity changed, online=" + online);
    if (online) {
      service.submitConnectTask();
    } else {
      service.setStatus(ConnectionStatus.NOTCONNECTED_WAITINGFORINTERNET);
    }
  }
}
