package com.lormezo.phone.android.growing.other;

/**
 * Callbacks for a scroll start, a tap, move, resize, and a label made of two strings.
 */
public abstract interface OverlayListener
{
  public abstract void onTap();

  public abstract void onLabel(String first, String second);

  public abstract void onMove(int x, int y);

  public abstract void onResize(int width, int height);

  public abstract void onScrollStart();
}
