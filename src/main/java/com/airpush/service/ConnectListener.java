/*
 * Handles the outcome of a connect started by a CONNECT request in ServiceRequestHandler. A
 * failure is only logged, while success calls broadcastAppToSubscribe on the handler's service.
 */
package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.ConnAck;

class ConnectListener
  implements ActionListener<ConnAck>
{
  final ServiceRequestHandler handler;
  
  ConnectListener(ServiceRequestHandler handler)
  {
    this.handler = handler;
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
    this.handler.service.broadcastAppToSubscribe();
  }
}
