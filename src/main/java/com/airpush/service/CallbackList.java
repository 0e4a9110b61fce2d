package com.airpush.service;

import android.os.RemoteCallbackList;
import android.util.Log;

class CallbackList
  extends RemoteCallbackList<IAirPushServiceCallback>
{
  final AirPushService service;
  
  CallbackList(AirPushService paramAirPushService)
  {
    this.service = paramAirPushService;
  }
  
  @Override
  public void onCallbackDied(IAirPushServiceCallback paramCallback)
  {
    Log.i(AirPushService.TAG, "CusRemoteCallbackList onCallbackDied 1");
    super.onCallbackDied(paramCallback);
  }
  
  @Override
  public void onCallbackDied(IAirPushServiceCallback paramCallback, Object paramObject)
  {
    Log.i(AirPushService.TAG, "CusRemoteCallbackList onCallbackDied 2");
    super.onCallbackDied(paramCallback, paramObject);
  }
}
