/*
 * Handles the outcome of a client connect that is given the service directly. A failure is only
 * logged. Unlike ConnectListener, success calls registerApp before broadcastAppToSubscribe.
 */
package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.ConnAck;

class ReconnectListener
  implements ActionListener<ConnAck>
{
  final AirPushService service;
  
  ReconnectListener(AirPushService service)
  {
    this.service = service;
  }
  
  @Override
  public void onFailure(Throwable throwable)
  {
    Log.e(AirPushService.TAG, "connect failure", throwable);
  }
  
  @Override
  public void onSuccess(ConnAck connAck)
  {
    Log.i(AirPushService.TAG, "connect successful");
    this.service.registerApp();
    this.service.broadcastAppToSubscribe();
  }
}
