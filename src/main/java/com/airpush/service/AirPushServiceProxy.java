/*
 * Marshals the three IAirPushService calls: registerCallback as code 1, unregisterCallback as code
 * 2 and request as code 3. transact writes the token, a presence flag with the bundle and, for the
 * callback calls, the callback's binder, then checks the reply for an exception. readBundle copies
 * any returned bundle into the caller's and recycles the reply.
 */
package com.airpush.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Caller's side of IAirPushService; the transactions AirPushServiceStub answers.
 */
class AirPushServiceProxy
  implements IAirPushService
{
  private final IBinder remote;

  AirPushServiceProxy(IBinder remote)
  {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder()
  {
    return this.remote;
  }

  private Parcel transact(int code, Bundle bundle, IAirPushServiceCallback callback, boolean withCallback)
    throws RemoteException
  {
    // transact recycles only data; the reply it returns belongs to the caller, who recycles it in
    // readBundle.
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.airpush.service.IAirPushService");
      if (bundle != null)
      {
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      if (withCallback)
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      this.remote.transact(code, data, reply, 0);
      reply.readException();
      return reply;
    }
    finally
    {
      data.recycle();
    }
  }

  private void readBundle(Parcel reply, Bundle bundle)
  {
    if (reply.readInt() != 0 && bundle != null)
      bundle.readFromParcel(reply);
    reply.recycle();
  }

  @Override
  public int request(Bundle bundle)
    throws RemoteException
  {
    Parcel reply = transact(3, bundle, null, false);
    // request's int result comes before the bundle in the reply, so it must be read first.
    int result = reply.readInt();
    readBundle(reply, bundle);
    return result;
  }

  @Override
  public void registerCallback(Bundle bundle, IAirPushServiceCallback callback)
    throws RemoteException
  {
    readBundle(transact(1, bundle, callback, true), bundle);
  }

  @Override
  public void unregisterCallback(Bundle bundle, IAirPushServiceCallback callback)
    throws RemoteException
  {
    readBundle(transact(2, bundle, callback, true), bundle);
  }
}
