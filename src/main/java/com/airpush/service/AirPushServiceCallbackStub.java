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
  
  public static IAirPushServiceCallback asInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null) {
      return null;
    }
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.airpush.service.IAirPushServiceCallback");
    if ((localIInterface != null) && ((localIInterface instanceof IAirPushServiceCallback))) {
      return (IAirPushServiceCallback)localIInterface;
    }
    return new AirPushServiceCallbackProxy(paramIBinder);
  }
  
  @Override
  public IBinder asBinder()
  {
    return this;
  }
  
  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    switch (paramInt1)
    {
    default: 
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    // interface descriptor query
    case INTERFACE_TRANSACTION: 
      paramParcel2.writeString("com.airpush.service.IAirPushServiceCallback");
      return true;
    case 1: 
      paramParcel1.enforceInterface("com.airpush.service.IAirPushServiceCallback");
      Bundle localBundle;
      if (paramParcel1.readInt() != 0) {
        localBundle = Bundle.CREATOR.createFromParcel(paramParcel1);
      } else {
        localBundle = null;
      }
      onStatus(localBundle);
      if (localBundle != null)
      {
        paramParcel2.writeInt(1);
        localBundle.writeToParcel(paramParcel2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
      }
      else
      {
        paramParcel2.writeInt(0);
      }
      return true;
    }
  }
}
