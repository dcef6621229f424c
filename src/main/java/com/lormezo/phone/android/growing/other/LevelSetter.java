/*
 * Single-method contract for receiving an int level from callers.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface LevelSetter
{
  public abstract void setLevel(int level);
}
