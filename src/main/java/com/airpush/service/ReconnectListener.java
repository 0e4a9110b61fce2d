package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.ConnAck;

class ReconnectListener
  implements ActionListener<ConnAck>
{
  final AirPushService service;
  
  ReconnectListener(AirPushService paramAirPushService)
  {
    this.service = paramAirPushService;
  }
  
  @Override
  public void onFailure(Throwable paramThrowable)
  {
    Log.e(AirPushService.TAG, "connect failure", paramThrowable);
  }
  
  @Override
  public void onSuccess(ConnAck paramConnectToken)
  {
    Log.i(AirPushService.TAG, "connect successful");
    this.service.registerApp();
    this.service.broadcastAppToSubscribe();
  }
}
