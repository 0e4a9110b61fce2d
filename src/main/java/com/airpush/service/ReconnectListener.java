package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.callback.ActionListener;
import com.airpush.mqtt.protocol.frame.ConnectToken;

class ReconnectListener
  implements ActionListener<ConnectToken>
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
  public void onSuccess(ConnectToken paramConnectToken)
  {
    Log.i(AirPushService.TAG, "connect successful");
    this.service.registerApp();
    this.service.broadcastAppToSubscribe();
  }
}
