/*
 * Static logging front end that formats a message and passes it to a single Logger, which by
 * default is a SysoLogger with an empty log method. Each message goes with the process id, the
 * calling thread id and the main thread id. A static block builds the device description once,
 * when the class loads.
 */
package com.lormezo.phone.android.growing.logger;

import android.os.Build;
import android.os.Looper;
import android.os.Process;

public class GLog
{
  private static int level = 0;
  private static Logger loggerImpl = new SysoLogger();
  private static final String deviceInfo;

  static
  {
    StringBuilder info = new StringBuilder()
      .append("VERSION.RELEASE:[").append(Build.VERSION.RELEASE)
      .append("] VERSION.CODENAME:[").append(Build.VERSION.CODENAME)
      .append("] VERSION.INCREMENTAL:[").append(Build.VERSION.INCREMENTAL)
      .append("] BOARD:[").append(Build.BOARD)
      .append("] DEVICE:[").append(Build.DEVICE)
      .append("] DISPLAY:[").append(Build.DISPLAY)
      .append("] FINGERPRINT:[").append(Build.FINGERPRINT)
      .append("] HOST:[").append(Build.HOST)
      .append("] MANUFACTURER:[").append(Build.MANUFACTURER)
      .append("] MODEL:[").append(Build.MODEL)
      .append("] PRODUCT:[").append(Build.PRODUCT)
      .append("] TAGS:[").append(Build.TAGS)
      .append("] TYPE:[").append(Build.TYPE)
      .append("] USER:[").append(Build.USER).append("]");
    deviceInfo = info.toString();
  }

  static int getLevel()
  {
    return level;
  }

  public static void logger(String tag, String content)
  {
    logger(tag, content, null);
  }

  public static void logger(String tag, String content, Object[] args)
  {
    // Logging happens only while the logger's level is 0 or below; SysoLogger returns the static
    // level, which starts at 0.
    if ((loggerImpl != null) && (loggerImpl.getLogLevel() <= 0))
    {
      String str = content;
      // Content is treated as a format string only when args is given, so text containing % passes
      // through unchanged when args is null. A null result becomes an empty string.
      if (args != null)
        str = String.format(content, args);
      if (str == null)
        str = "";
      loggerImpl.log(tag, "", "", Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), str);
    }
  }

  public static void logger(String str)
  {
    logger("", str, null);
  }
  public static void appenderClose(){
  }

  public static String getDeviceInfo()
  {
    return deviceInfo;
  }
}
