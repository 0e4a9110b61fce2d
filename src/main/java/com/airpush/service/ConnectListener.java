package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.callback.ActionListener;
import com.airpush.mqtt.protocol.frame.ConnectToken;

class ConnectListener
  implements ActionListener<ConnectToken>
{
  final ServiceRequestHandler handler;
  
  ConnectListener(ServiceRequestHandler paramServiceRequestHandler)
  {
    this.handler = paramServiceRequestHandler;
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
    this.handler.service.broadcastAppToSubscribe();
  }
}
