package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.AbstractPublishListener;
import com.airpush.push.Message2;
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
    Message2 message = new Message2(paramString, paramArrayOfByte);
    MessageDispatcher.getInstance(this.service.instance).dispatch(message);
  }
}
