/*
 * Transport used by BaseNetPoster, which keeps the id from send for cancel and treats a negative
 * id as a failed send.
 */
package com.lormezo.phone.android.growing.network;

import com.lormezo.phone.android.growing.other.NetAccount;

public abstract interface INetwork
{
  public abstract void reset();

  public abstract int send(IRequest request, ICallback callback);

  public abstract NetworkEvent getEvents();
  public abstract NetAccount getConfig();
  public abstract void cancel(int requestId);
}
