/*
 * Single predicate telling whether an implementer can handle a given int value.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface HandlerCheck
{
  public abstract boolean canHandle(int value);
}
