/*
 * Hands out one shared NullCursor instance, created once when the class loads.
 */
package com.lormezo.phone.android.growing.persistence;

import android.database.Cursor;

public class CursorFactory
{
  private static Cursor nullCursor = new NullCursor();

  public static Cursor getCursor()
  {
    return nullCursor;
  }
}
