/*
 * Single-method sink that accepts one string of text to write.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface MessageSink
{
  public abstract void write(String text);
}
