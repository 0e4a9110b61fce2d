/*
 * Contract a bound client uses on the push service: register or unregister a status callback, and
 * send a request whose Bundle carries the action and its arguments and which returns an int.
 */
package com.airpush.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IAirPushService
  extends IInterface
{
  public abstract int request(Bundle bundle)
    throws RemoteException;
  
  public abstract void registerCallback(Bundle bundle, IAirPushServiceCallback callback)
    throws RemoteException;
  
  public abstract void unregisterCallback(Bundle bundle, IAirPushServiceCallback callback)
    throws RemoteException;
}
