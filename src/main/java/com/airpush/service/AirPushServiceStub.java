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
  
  public static IAirPushService asInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null) {
      return null;
    }
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.airpush.service.IAirPushService");
    if ((localIInterface != null) && ((localIInterface instanceof IAirPushService))) {
      return (IAirPushService)localIInterface;
    }
    return new AirPushServiceProxy(paramIBinder);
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
    Bundle localBundle = null;
    switch (paramInt1)
    {
    default: 
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    // interface descriptor query
    case INTERFACE_TRANSACTION: 
      paramParcel2.writeString("com.airpush.service.IAirPushService");
      return true;
    case 1: 
      paramParcel1.enforceInterface("com.airpush.service.IAirPushService");
      if (paramParcel1.readInt() != 0) {
        localBundle = Bundle.CREATOR.createFromParcel(paramParcel1);
      }
      registerCallback(localBundle, AirPushServiceCallbackStub.asInterface(paramParcel1.readStrongBinder()));
      paramParcel2.writeNoException();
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
    case 2: 
      paramParcel1.enforceInterface("com.airpush.service.IAirPushService");
      if (paramParcel1.readInt() != 0) {
        localBundle = Bundle.CREATOR.createFromParcel(paramParcel1);
      }
      unregisterCallback(localBundle, AirPushServiceCallbackStub.asInterface(paramParcel1.readStrongBinder()));
      paramParcel2.writeNoException();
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
    case 3: 
      paramParcel1.enforceInterface("com.airpush.service.IAirPushService");
      if (paramParcel1.readInt() != 0) {
        localBundle = Bundle.CREATOR.createFromParcel(paramParcel1);
      }
      paramInt1 = request(localBundle);
      paramParcel2.writeNoException();
      paramParcel2.writeInt(paramInt1);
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
