/*
 * Receives each message the client delivers on a subscribed topic. It logs the message, wraps
 * topic and payload in a ReceivedMessage, and hands that to the MessageDispatcher obtained for the
 * service's instance.
 */
package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.AbstractPublishListener;
import com.airpush.push.ReceivedMessage;
import com.airpush.push.MessageDispatcher;

class IncomingMessageListener
  extends AbstractPublishListener
{
  final AirPushService service;
  
  IncomingMessageListener(AirPushService service)
  {
    this.service = service;
  }
  
  @Override
  public void onMessage(String topic, byte[] payload)
  {
    // The payload is decoded with the platform default charset only for this log line; the
    // ReceivedMessage is built from the byte array itself.
    Log.i(AirPushService.TAG, "topic=" + topic + " ,payload=" + new String(payload));
    ReceivedMessage message = new ReceivedMessage(topic, payload);
    MessageDispatcher.getInstance(this.service.instance).dispatch(message);
  }
}
