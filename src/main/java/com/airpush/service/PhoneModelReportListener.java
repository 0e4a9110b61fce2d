/*
 * Records the outcome of reporting the phone model. Success stores AirPushService.model in
 * PushPreferences, and failure stores an empty string. NetworkConnectListener treats that empty
 * value as a cue to call registerApp again on the next network connect.
 */
package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.Message;
import com.airpush.util.PushPreferences;

class PhoneModelReportListener
  implements ActionListener<Message>
{
  final AirPushService service;
  
  PhoneModelReportListener(AirPushService service)
  {
    this.service = service;
  }
  
  @Override
  public void onFailure(Throwable throwable)
  {
    Log.i(AirPushService.TAG, "reportPhoneModel onFailure:" + throwable);
    PushPreferences.INSTANCE.setModel("");
  }
  
  @Override
  public void onSuccess(Message message)
  {
    Log.i(AirPushService.TAG, "reportPhoneModel onSuccess,set model to file");
    PushPreferences.INSTANCE.setModel(AirPushService.model);
  }
}
