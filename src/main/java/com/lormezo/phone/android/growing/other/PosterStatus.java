/*
 * Three states, IDLE, RUNNING and DONE, with ordinals in that order.
 */
package com.lormezo.phone.android.growing.other;

public enum PosterStatus
{
  IDLE,
  RUNNING,
  DONE
}
