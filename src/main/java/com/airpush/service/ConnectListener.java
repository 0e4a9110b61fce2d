package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.ConnAck;

class ConnectListener
  implements ActionListener<ConnAck>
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
  public void onSuccess(ConnAck paramConnectToken)
  {
    Log.i(AirPushService.TAG, "connect successful");
    this.handler.service.broadcastAppToSubscribe();
  }
}
