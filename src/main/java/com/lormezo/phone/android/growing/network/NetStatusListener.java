/*
 * Receives one boolean each time network availability changes.
 */
package com.lormezo.phone.android.growing.network;

public abstract interface NetStatusListener
{
  public abstract void onNetStatusChanged(boolean available);
}
