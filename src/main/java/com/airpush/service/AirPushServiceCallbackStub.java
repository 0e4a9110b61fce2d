/*
 * Binder-side skeleton for the status callback: a subclass implements onStatus, and transactions
 * arriving on this object are decoded in onTransact and passed to it. asInterface is the
 * client-side entry: it returns the local object when both ends share a process and otherwise
 * wraps the binder in AirPushServiceCallbackProxy. Both sides must agree on the descriptor string
 * and on transaction code 1.
 */
package com.airpush.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class AirPushServiceCallbackStub
  extends Binder
  implements IAirPushServiceCallback
{
  public AirPushServiceCallbackStub()
  {
    attachInterface(this, "com.airpush.service.IAirPushServiceCallback");
  }
  
  public static IAirPushServiceCallback asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    // queryLocalInterface returns non-null only when the binder lives in this process and attached
    // this same descriptor, as the constructor does.
    IInterface localInterface = binder.queryLocalInterface("com.airpush.service.IAirPushServiceCallback");
    if ((localInterface != null) && ((localInterface instanceof IAirPushServiceCallback))) {
      return (IAirPushServiceCallback)localInterface;
    }
    return new AirPushServiceCallbackProxy(binder);
  }
  
  @Override
  public IBinder asBinder()
  {
    return this;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default: 
      return super.onTransact(code, data, reply, flags);
    // interface descriptor query
    case INTERFACE_TRANSACTION: 
      reply.writeString("com.airpush.service.IAirPushServiceCallback");
      return true;
    case 1: 
      data.enforceInterface("com.airpush.service.IAirPushServiceCallback");
      Bundle bundle;
      // The leading int is a presence flag, and 0 means the caller sent a null Bundle.
      if (data.readInt() != 0) {
        bundle = Bundle.CREATOR.createFromParcel(data);
      } else {
        bundle = null;
      }
      onStatus(bundle);
      // The Bundle goes back in the same flag-then-parcel layout as the request.
      if (bundle != null)
      {
        reply.writeInt(1);
        bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
      }
      else
      {
        reply.writeInt(0);
      }
      return true;
    }
  }
}
