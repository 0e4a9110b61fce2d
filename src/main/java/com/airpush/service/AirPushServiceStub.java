/*
 * Binder skeleton for the service interface: onTransact unmarshals client calls, dispatches them
 * to registerCallback, unregisterCallback and request as implemented by a subclass, and writes the
 * results back. Codes 1, 2 and 3 map to those three methods in that order. Each code reads an
 * optional Bundle that is prefixed by a flag. Codes 1 and 2 also read a strong binder, which
 * asInterface turns into a callback. AirPushServiceProxy must write its arguments in exactly this
 * order.
 */
package com.airpush.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class AirPushServiceStub
  extends Binder
  implements IAirPushService
{
  public AirPushServiceStub()
  {
    attachInterface(this, "com.airpush.service.IAirPushService");
  }
  
  public static IAirPushService asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.airpush.service.IAirPushService");
    if ((localInterface != null) && ((localInterface instanceof IAirPushService))) {
      return (IAirPushService)localInterface;
    }
    return new AirPushServiceProxy(binder);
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
    // Shared by all cases, and left null when the presence flag read below is 0.
    Bundle bundle = null;
    switch (code)
    {
    default: 
      return super.onTransact(code, data, reply, flags);
    // interface descriptor query
    case INTERFACE_TRANSACTION: 
      reply.writeString("com.airpush.service.IAirPushService");
      return true;
    case 1: 
      data.enforceInterface("com.airpush.service.IAirPushService");
      if (data.readInt() != 0) {
        bundle = Bundle.CREATOR.createFromParcel(data);
      }
      // The callback binder follows the Bundle in the parcel, so it must be read after it; a null
      // binder yields a null callback from asInterface.
      registerCallback(bundle, AirPushServiceCallbackStub.asInterface(data.readStrongBinder()));
      // The exception header comes first in every reply, so the proxy can read it before any
      // result data.
      reply.writeNoException();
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
    case 2: 
      data.enforceInterface("com.airpush.service.IAirPushService");
      if (data.readInt() != 0) {
        bundle = Bundle.CREATOR.createFromParcel(data);
      }
      unregisterCallback(bundle, AirPushServiceCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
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
    case 3: 
      data.enforceInterface("com.airpush.service.IAirPushService");
      if (data.readInt() != 0) {
        bundle = Bundle.CREATOR.createFromParcel(data);
      }
      // Reply layout for code 3 is the exception header, the int result, then the flag and the
      // Bundle when present.
      int result = request(bundle);
      reply.writeNoException();
      reply.writeInt(result);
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
