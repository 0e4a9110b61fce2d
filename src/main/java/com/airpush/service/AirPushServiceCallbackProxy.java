/*
 * Marshals onStatus into transaction 1: the interface token, a presence flag, then the bundle. A
 * non-zero first int in the reply means a bundle came back, and it is read into the caller's
 * bundle.
 */
package com.airpush.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service's side of IAirPushServiceCallback. AirPushServiceCallbackStub writes no exception
 * header, so none is read here.
 */
class AirPushServiceCallbackProxy
  implements IAirPushServiceCallback
{
  private final IBinder remote;

  AirPushServiceCallbackProxy(IBinder remote)
  {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public void onStatus(Bundle bundle)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.airpush.service.IAirPushServiceCallback");
      if (bundle != null)
      {
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.remote.transact(1, data, reply, 0);
      // With a null bundle there is nothing to fill, so any bundle in the reply is left unread.
      if (reply.readInt() != 0 && bundle != null)
        bundle.readFromParcel(reply);
    }
    finally
    {
      // Both parcels are recycled even when transact throws.
      reply.recycle();
      data.recycle();
    }
  }
}
