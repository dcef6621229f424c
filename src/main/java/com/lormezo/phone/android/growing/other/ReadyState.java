package com.lormezo.phone.android.growing.other;

public abstract interface ReadyState
{
  public abstract boolean isClosed();

  public abstract boolean isReady();
}
