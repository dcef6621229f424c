/*
 * Callback notified with two strings when data changes.
 */
package com.lormezo.phone.android.growing.persistence;

public abstract interface DBActionCallback
{
  public abstract void onDataChanged(String first, String second);
}
