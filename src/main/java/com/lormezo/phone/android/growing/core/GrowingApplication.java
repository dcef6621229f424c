/*
 * Starts the app process: it records a start timestamp, publishes this object as the shared
 * context and the static instance, and passes the stored default_uin and the version code to
 * UEHandler.init. It then finds the running-process entry whose pid matches this process and asks
 * ProfileFactoryImpl for a profile for that process name. The profile receives onCreate here,
 * initialize on each configuration change and onTerminate on shutdown.
 */
package com.lormezo.phone.android.growing.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.tools.UEHandler;
import com.lormezo.phone.android.growing.core.utils.ProductInfo;
import com.lormezo.phone.android.growing.setup.Profile;
import com.lormezo.phone.android.growing.setup.ProfileFactoryImpl;

import java.util.Iterator;

public class GrowingApplication
extends Application
{
  public static GrowingApplication instance = null;
  public static long timestamp = 0L;
  private Profile profile = null;
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // profile stays null when no process entry matched or the factory returned null, so every
    // callback checks it before use.
    if (this.profile != null) {
      this.profile.initialize();
    }
  }
  
  @Override
  public void onCreate()
  {
    timestamp = System.currentTimeMillis();
    ApplicationContext.setContext(this);
    instance = this;
    String defaultUin;
    Iterator processIterator;
    System.currentTimeMillis();
    SharedPreferences prefs = getSharedPreferences("system_config_prefs", Context.MODE_PRIVATE);
    // When no default_uin is stored, an empty string is passed to UEHandler.init.
    defaultUin = "";
    if (prefs != null) {
      defaultUin = prefs.getString("default_uin", "");
    }
    UEHandler.init(defaultUin, ProductInfo.versionCode);
    processIterator = ((ActivityManager)ApplicationContext.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();
    while (processIterator.hasNext())
    {
      ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo)processIterator.next();
      // Only the entry for this process is used; its process name lets the factory choose a
      // different profile, or none, for each process of the app.
      if (processInfo.pid == android.os.Process.myPid())
      {
        final String processName = processInfo.processName;
        this.profile = new ProfileFactoryImpl().createInstance(this, processName);
        if (this.profile != null) {
          this.profile.onCreate();
        }
      }
    }
  }
  
  @Override
  public void onTerminate()
  {
    super.onTerminate();
    if (this.profile != null) {
      this.profile.onTerminate();
    }
  }
}
