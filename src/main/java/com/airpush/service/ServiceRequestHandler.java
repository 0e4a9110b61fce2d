/*
 * Implements the service's binder interface for AirPushService. request reads an action name from
 * the Bundle and maps it through the service's parseAction. It then forwards the Bundle's app
 * name, app key and topic array to the matching service method. The callback methods add or remove
 * clients in the service's callbacks list. Every branch of request returns 0, so the result only
 * shows that the call was taken, not how the subscribe or connect it started turned out.
 */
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
  
  ServiceRequestHandler(AirPushService service)
  {
    this.service = service;
  }
  
  @Override
  public int request(Bundle bundle)
  {
    Log.v(AirPushService.TAG, "+request...");
    // Bundle keys come from StringLookup.getParamName: 1 is the action, 2 the app name, 3 the
    // topic array and 4 the app key, as the cases below use them.
    String method = bundle.getString(StringLookup.getParamName(1));
    Log.v(AirPushService.TAG, "method=" + method);
    String appName;
    String appKey;
    String[] topics;
    // Any action without a case below falls to default and returns 0 with no side effect.
    switch (this.service.parseAction(method))
    {
    default: 
      return 0;
    case SUBSCRIBE: 
      Log.i(AirPushService.TAG, "SUBSCRIBE...");
      appName = bundle.getString(StringLookup.getParamName(2));
      topics = bundle.getStringArray(StringLookup.getParamName(3));
      Log.e(AirPushService.TAG, "subscribe appname=" + appName + "Subscribe { " + ArrayUtils.describe(topics) + " }");
      this.service.subscribe(appName, topics);
      return 0;
    case UNSUBSCRIBE: 
      Log.i(AirPushService.TAG, "UNSUBSCRIBE...");
      appName = bundle.getString(StringLookup.getParamName(2));
      topics = bundle.getStringArray(StringLookup.getParamName(3));
      Log.e(AirPushService.TAG, "subscribe appname=" + appName + "UnSubscribe { " + ArrayUtils.describe(topics) + " }");
      this.service.unsubscribe(appName, topics);
      return 0;
    case SUBSCRIBETEST: 
      Log.i(AirPushService.TAG, "SUBSCRIBETEST...");
      appName = bundle.getString(StringLookup.getParamName(2));
      appKey = bundle.getString(StringLookup.getParamName(4));
      topics = bundle.getStringArray(StringLookup.getParamName(3));
      Log.e(AirPushService.TAG, "subscribe appname=" + appName + ",appKey=" + appKey + " Subscribe { " + ArrayUtils.describe(topics) + " }");
      this.service.subscribeTest(appName, appKey, topics);
      return 0;
    case UNSUBSCRIBETEST: 
      Log.i(AirPushService.TAG, "UNSUBSCRIBETEST...");
      appName = bundle.getString(StringLookup.getParamName(2));
      appKey = bundle.getString(StringLookup.getParamName(4));
      topics = bundle.getStringArray(StringLookup.getParamName(3));
      Log.e(AirPushService.TAG, "unsubscribe appname=" + appName + ",appKey=" + appKey + " UnSubscribe { " + ArrayUtils.describe(topics) + " }");
      this.service.unsubscribeTest(appName, appKey, topics);
      return 0;
    case CONNECT: 
      Log.i(AirPushService.TAG, "CONNECT button connecting...");
      // Uses the static pushClient and passes this handler so that ConnectListener can reach the
      // service once the connect completes.
      AirPushService.pushClient.connect(new ConnectListener(this));
      return 0;
    case SETICONID: 
      // Reads the literal key "iconId" rather than a looked-up name; getInt gives 0 when the key
      // is missing.
      int iconId = bundle.getInt("iconId");
      Log.i(AirPushService.TAG, "set icon id=" + iconId);
      PushHandler.setNotifierIconId(iconId);
    }
    return 0;
  }
  
  @Override
  public void registerCallback(Bundle bundle, IAirPushServiceCallback callback)
  {
    if (callback != null)
    {
      // RemoteCallbackList.register returns false when the callback is already registered or the
      // list has been killed.
      boolean registered = this.service.callbacks.register(callback);
      Log.i(AirPushService.TAG, "registerCallback isRegistered=" + registered);
    }
  }
  
  @Override
  public void unregisterCallback(Bundle bundle, IAirPushServiceCallback callback)
  {
    if (callback != null)
    {
      // RemoteCallbackList.unregister returns false when the callback was not registered.
      boolean unregistered = this.service.callbacks.unregister(callback);
      Log.i(AirPushService.TAG, "registerCallback isUnregistered" + unregistered);
    }
  }
}
