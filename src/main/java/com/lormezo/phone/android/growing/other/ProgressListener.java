/*
 * Callbacks for a start, progress updates carrying a long and a flag, and an end.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface ProgressListener
{
  public abstract void onEnd();

  public abstract void onProgress(long value, boolean flag);

  public abstract void onStart();
}
