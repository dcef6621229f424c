/*
 * Mutable holder for a byte array; value is null until assigned.
 */
package com.lormezo.phone.android.growing.logger;

public class PByteArray
{
  public byte[] value = null;
}
