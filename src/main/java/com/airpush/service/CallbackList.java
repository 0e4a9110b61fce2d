/*
 * Holds the remote status callbacks registered with AirPushService and logs when a registered
 * client's process dies. The superclass removes the dead entry on its own; these overrides only
 * add a log line before delegating.
 */
package com.airpush.service;

import android.os.RemoteCallbackList;
import android.util.Log;

class CallbackList
  extends RemoteCallbackList<IAirPushServiceCallback>
{
  final AirPushService service;
  
  CallbackList(AirPushService service)
  {
    this.service = service;
  }
  
  @Override
  public void onCallbackDied(IAirPushServiceCallback callback)
  {
    Log.i(AirPushService.TAG, "CusRemoteCallbackList onCallbackDied 1");
    super.onCallbackDied(callback);
  }
  
  @Override
  public void onCallbackDied(IAirPushServiceCallback callback, Object cookie)
  {
    Log.i(AirPushService.TAG, "CusRemoteCallbackList onCallbackDied 2");
    super.onCallbackDied(callback, cookie);
  }
}
