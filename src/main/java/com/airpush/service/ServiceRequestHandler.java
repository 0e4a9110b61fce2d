package com.airpush.service;

import android.os.Bundle;
import android.util.Log;

import com.airpush.StringLookup;
import com.airpush.push.PushHandler;
import com.airpush.util.ArrayUtils;

class ServiceRequestHandler
  extends AirPushServiceStub
{
  final AirPushService service;
  
  ServiceRequestHandler(AirPushService paramAirPushService)
  {
    this.service = paramAirPushService;
  }
  
  @Override
  public int request(Bundle paramBundle)
  {
    Log.v(AirPushService.TAG, "+request...");
    Object localObject = paramBundle.getString(StringLookup.getParamName(1));
    Log.v(AirPushService.TAG, "method=" + (String)localObject);
    String[] topics;
    switch (this.service.parseAction((String)localObject))
    {
    default: 
      return 0;
    case SUBSCRIBE: 
      Log.i(AirPushService.TAG, "SUBSCRIBE...");
      localObject = paramBundle.getString(StringLookup.getParamName(2));
      topics = paramBundle.getStringArray(StringLookup.getParamName(3));
      Log.e(AirPushService.TAG, "subscribe appname=" + (String)localObject + "Subscribe { " + ArrayUtils.describe(topics) + " }");
      this.service.subscribe((String)localObject, topics);
      return 0;
    case UNSUBSCRIBE: 
      Log.i(AirPushService.TAG, "UNSUBSCRIBE...");
      localObject = paramBundle.getString(StringLookup.getParamName(2));
      topics = paramBundle.getStringArray(StringLookup.getParamName(3));
      Log.e(AirPushService.TAG, "subscribe appname=" + (String)localObject + "UnSubscribe { " + ArrayUtils.describe(topics) + " }");
      this.service.unsubscribe((String)localObject, topics);
      return 0;
    case SUBSCRIBETEST: 
      Log.i(AirPushService.TAG, "SUBSCRIBETEST...");
      localObject = paramBundle.getString(StringLookup.getParamName(2));
      String str = paramBundle.getString(StringLookup.getParamName(4));
      topics = paramBundle.getStringArray(StringLookup.getParamName(3));
      Log.e(AirPushService.TAG, "subscribe appname=" + (String)localObject + ",appKey=" + str + " Subscribe { " + ArrayUtils.describe(topics) + " }");
      this.service.subscribeTest((String)localObject, str, topics);
      return 0;
    case UNSUBSCRIBETEST: 
      Log.i(AirPushService.TAG, "UNSUBSCRIBETEST...");
      String str1 = paramBundle.getString(StringLookup.getParamName(2));
      localObject = paramBundle.getString(StringLookup.getParamName(4));
      topics = paramBundle.getStringArray(StringLookup.getParamName(3));
      Log.e(AirPushService.TAG, "unsubscribe appname=" + str1 + ",appKey=" + (String)localObject + " UnSubscribe { " + ArrayUtils.describe(topics) + " }");
      this.service.unsubscribeTest(str1, (String)localObject, topics);
      return 0;
    case CONNECT: 
      Log.i(AirPushService.TAG, "CONNECT button connecting...");
      AirPushService.pushClient.connect(new ConnectListener(this));
      return 0;
    case SETICONID: 
      int iconId = paramBundle.getInt("iconId");
      Log.i(AirPushService.TAG, "set icon id=" + iconId);
      PushHandler.setNotifierIconId(iconId);
    }
    return 0;
  }
  
  @Override
  public void registerCallback(Bundle paramBundle, IAirPushServiceCallback paramIAirPushServiceCallback)
  {
    if (paramIAirPushServiceCallback != null)
    {
      boolean bool = this.service.callbacks.register(paramIAirPushServiceCallback);
      Log.i(AirPushService.TAG, "registerCallback isRegistered=" + bool);
    }
  }
  
  @Override
  public void unregisterCallback(Bundle paramBundle, IAirPushServiceCallback paramIAirPushServiceCallback)
  {
    if (paramIAirPushServiceCallback != null)
    {
      boolean bool = this.service.callbacks.unregister(paramIAirPushServiceCallback);
      Log.i(AirPushService.TAG, "registerCallback isUnregistered" + bool);
    }
  }
}
