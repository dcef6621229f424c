/*
 * Two-valued mode with constants FIRST and SECOND, in that ordinal order.
 */
package com.lormezo.phone.android.growing.other;

public enum SendMode
{
  FIRST,
  SECOND
}
