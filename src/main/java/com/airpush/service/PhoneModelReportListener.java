package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.callback.ActionListener;
import com.airpush.mqtt.protocol.frame.ActionToken;
import com.airpush.util.PhoneModelStore;

class PhoneModelReportListener
  implements ActionListener<ActionToken>
{
  final AirPushService service;
  
  PhoneModelReportListener(AirPushService paramAirPushService)
  {
    this.service = paramAirPushService;
  }
  
  @Override
  public void onFailure(Throwable paramThrowable)
  {
    Log.i(AirPushService.TAG, "reportPhoneModel onFailure:" + paramThrowable);
    PhoneModelStore.INSTANCE.setModel("");
  }
  
  @Override
  public void onSuccess(ActionToken paramActionToken)
  {
    Log.i(AirPushService.TAG, "reportPhoneModel onSuccess,set model to file");
    PhoneModelStore.INSTANCE.setModel(AirPushService.model);
  }
}
