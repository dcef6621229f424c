/*
 * Parser contract: process turns a byte array into an int, and isValid reports validity.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface ResponseParser
{
  public abstract boolean isValid();

  public abstract int process(byte[] data);
}
