package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.AbstractPublishListener;
import com.airpush.push.ReceivedMessage;
import com.airpush.push.MessageDispatcher;

class IncomingMessageListener
  extends AbstractPublishListener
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
    ReceivedMessage message = new ReceivedMessage(paramString, paramArrayOfByte);
    MessageDispatcher.getInstance(this.service.instance).dispatch(message);
  }
}
