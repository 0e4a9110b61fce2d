package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.Message;

class UnsubscribeTestListener
  implements ActionListener<Message>
{
  final AirPushService service;
  private final String appName;
  private final String topic;
  
  UnsubscribeTestListener(AirPushService paramAirPushService, String paramString1, String paramString2)
  {
    this.service = paramAirPushService;
    this.topic = paramString1;
    this.appName = paramString2;
  }
  
  @Override
  public void onFailure(Throwable paramThrowable)
  {
    Log.e(AirPushService.TAG, "unsubscribe onFailure..." + paramThrowable);
    String state = "UnSubscribe { topic:" + this.topic + " } Failure:" + paramThrowable.toString();
    this.service.broadcastSubscribeState(this.appName, 1, 5, state);
  }
  
  @Override
  public void onSuccess(Message paramActionToken)
  {
    Log.e(AirPushService.TAG, "unsubscribe onSuccess...");
    String state = "UnSubscribe { Type:" + (int)paramActionToken.getType() + ",Qos:" + (int)paramActionToken.getQos() + ",topic:" + this.topic + " } SUCCESSFUL";
    this.service.removeTopic(this.appName, this.topic);
    this.service.broadcastSubscribeState(this.appName, 1, 0, state);
  }
}
