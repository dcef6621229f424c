/*
 * Callback receiving two ints, a text and a BaseNetPoster instance.
 */
package com.lormezo.phone.android.growing.other;

import com.lormezo.phone.android.growing.network.BaseNetPoster;

public abstract interface NetCallback
{
  public abstract void onResponse(int first, int second, String text, BaseNetPoster poster);
}
