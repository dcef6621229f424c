/*
 * Binder interface whose single callback receives the current network type and may throw
 * RemoteException.
 */
package com.lormezo.phone.android.growing.network;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IOnNetworkChange extends IInterface
{
  public abstract void onNetworkChanged(int currentNetworkType)
    throws RemoteException;
}
