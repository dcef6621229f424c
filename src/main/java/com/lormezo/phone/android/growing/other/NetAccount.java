/*
 * Account contract exposing device id, username, token and a raw byte payload, with reset, a
 * two-string store and a three-string update.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface NetAccount
{
  public abstract String getDeviceId();

  public abstract byte[] getPayload();

  public abstract String getToken();

  public abstract String getUsername();

  public abstract void reset();

  public abstract void store(String first, String second);

  public abstract void update(String first, String second, String third);
}
