/*
 * Single callback through which the service reports status to a client as a Bundle.
 */
package com.airpush.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IAirPushServiceCallback
  extends IInterface
{
  public abstract void onStatus(Bundle bundle)
    throws RemoteException;
}
