/*
 * Same shape as ConnectionState: doWork and afterWork each return a boolean.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface ReadyState
{
  public abstract boolean doWork();

  public abstract boolean afterWork();
}
