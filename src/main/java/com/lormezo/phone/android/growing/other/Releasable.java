/*
 * Single-method contract for objects that can be told to release.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface Releasable
{
  public abstract void release();
}
