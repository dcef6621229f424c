/*
 * Output sink used by GLog, which checks getLogLevel before each log call.
 */
package com.lormezo.phone.android.growing.logger;

public abstract interface Logger
{
  public abstract void log(String tag, String name, String message, int pid, long threadid, long activityid, String msg);
  public abstract int getLogLevel();
}
