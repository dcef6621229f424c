/*
 * Two-method contract whose doWork and afterWork steps each return a boolean.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface ConnectionState
{
  public abstract boolean doWork();

  public abstract boolean afterWork();
}
