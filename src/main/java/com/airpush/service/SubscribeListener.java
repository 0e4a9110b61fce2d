/*
 * Tracks one topic subscription for one app. On success it records the topic for that app through
 * addTopic and broadcasts a success state. On failure it broadcasts a failure state and records
 * nothing.
 */
package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.Message;

class SubscribeListener
  implements ActionListener<Message>
{
  final AirPushService service;
  private final String appName;
  private final String topic;
  
  /**
   * The constructor takes topic before appName, so callers must pass them in that order.
   */
  SubscribeListener(AirPushService service, String topic, String appName)
  {
    this.service = service;
    this.topic = topic;
    this.appName = appName;
  }
  
  @Override
  public void onFailure(Throwable throwable)
  {
    Log.e(AirPushService.TAG, "subscribe onFailure..." + throwable);
    String state = "Subscribe { topic:" + this.topic + " } Failure:" + throwable.toString();
    // The second argument is 0 in both outcomes here, while UnsubscribeListener passes 1; the
    // third is 5 on failure and 0 on success.
    this.service.broadcastSubscribeState(this.appName, 0, 5, state);
  }
  
  @Override
  public void onSuccess(Message message)
  {
    Log.e(AirPushService.TAG, "subscribe onSuccess...");
    String state = "Subscribe { Type:" + message.getType() + ",Qos:" + message.getQos() + ",topic:" + this.topic + " } SUCCESSFUL";
    this.service.addTopic(this.appName, this.topic);
    this.service.broadcastSubscribeState(this.appName, 0, 0, state);
  }
}
