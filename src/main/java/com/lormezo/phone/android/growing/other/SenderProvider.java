/*
 * Supplies the MessageSink that callers write text to.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface SenderProvider
{
  public abstract MessageSink getSender();
}
