package com.airpush.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IAirPushService
  extends IInterface
{
  public abstract int request(Bundle paramBundle)
    throws RemoteException;
  
  public abstract void registerCallback(Bundle paramBundle, IAirPushServiceCallback paramIAirPushServiceCallback)
    throws RemoteException;
  
  public abstract void unregisterCallback(Bundle paramBundle, IAirPushServiceCallback paramIAirPushServiceCallback)
    throws RemoteException;
}
