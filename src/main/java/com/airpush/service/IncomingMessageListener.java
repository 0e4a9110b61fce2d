package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.callback.MessageCallback;
import com.airpush.notification.MessageDispatcher;
import com.airpush.notification.PushMessage;

class IncomingMessageListener
  extends MessageCallback
{
  final AirPushService service;
  
  IncomingMessageListener(AirPushService paramAirPushService)
  {
    this.service = paramAirPushService;
  }
  
  @Override
  public void onMessage(String paramString, byte[] paramArrayOfByte)
  {
    Log.i(AirPushService.TAG, "topic=" + paramString + " ,payload=" + new String(paramArrayOfByte));
    PushMessage message = new PushMessage(paramString, paramArrayOfByte);
    MessageDispatcher.getInstance(this.service.instance).dispatch(message);
  }
}
