/*
 * Declares a single no-argument init method for implementing types.
 */
package com.lormezo.phone.android.growing.core;

public abstract interface Initable
{
  public abstract void init();
}
