/*
 * Callbacks for a NetQueue handed over with a flag, and for completion.
 */
package com.lormezo.phone.android.growing.other;

import com.lormezo.phone.android.growing.network.NetQueue;

public abstract interface QueueListener
{
  public abstract void onFinished();

  public abstract void onQueueReady(NetQueue queue, boolean flag);
}
