/*
 * Counterpart of SubscribeListener for removing one topic. Success drops the topic for the app
 * through removeTopic and then broadcasts a success state. Failure only broadcasts, leaving the
 * stored topics unchanged.
 */
package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.Message;

class UnsubscribeListener
  implements ActionListener<Message>
{
  final AirPushService service;
  private final String appName;
  private final String topic;
  
  /**
   * As in SubscribeListener, the constructor takes topic before appName.
   */
  UnsubscribeListener(AirPushService service, String topic, String appName)
  {
    this.service = service;
    this.topic = topic;
    this.appName = appName;
  }
  
  @Override
  public void onFailure(Throwable throwable)
  {
    Log.e(AirPushService.TAG, "unsubscribe onFailure..." + throwable);
    String state = "UnSubscribe { topic:" + this.topic + " } Failure:" + throwable.toString();
    // The second argument is 1 here where SubscribeListener passes 0, while 5 and 0 again separate
    // failure from success.
    this.service.broadcastSubscribeState(this.appName, 1, 5, state);
  }
  
  @Override
  public void onSuccess(Message message)
  {
    Log.e(AirPushService.TAG, "unsubscribe onSuccess...");
    String state = "UnSubscribe { Type:" + message.getType() + ",Qos:" + message.getQos() + ",topic:" + this.topic + " } SUCCESSFUL";
    this.service.removeTopic(this.appName, this.topic);
    this.service.broadcastSubscribeState(this.appName, 1, 0, state);
  }
}
