package com.lormezo.phone.android.growing.logger;

/**
 * A log level of 0 or below lets GLog deliver messages to this logger.
 */
public abstract interface Logger
{
  public abstract void log(String paramString1, String paramString2, String paramString3, int paramInt, long paramLong1, long paramLong2, String msg);
  public abstract int getLogLevel();
}
