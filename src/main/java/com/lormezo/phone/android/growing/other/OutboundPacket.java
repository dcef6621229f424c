/*
 * Contract for a byte payload, its length and a validity check.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface OutboundPacket
{
  public abstract byte[] getData();

  public abstract int getLength();

  public abstract boolean isValid();
}
