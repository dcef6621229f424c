/*
 * Logger that discards every message; its level mirrors the static level in GLog.
 */
package com.lormezo.phone.android.growing.logger;

public class SysoLogger implements Logger
{
  public void log(String tag, String name, String message,
      int pid, long threadid, long activityid, String msg)
  {
  }

  public int getLogLevel()
  {
    return GLog.getLevel();
  }
}
