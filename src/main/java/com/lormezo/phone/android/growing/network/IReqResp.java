/*
 * Pairs an outgoing PosterConfig with its ErrorReport response, along with type, URI, retry limit
 * and auth flag; IRequestImpl wraps it for the network.
 */
package com.lormezo.phone.android.growing.network;

import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public abstract interface IReqResp
{
  public abstract PosterConfig getProtocol();
  public abstract int getType();
  public abstract ErrorReport getResponseProtocol();
  public abstract String getUri();
  public abstract int getRetryLimit();
  public abstract boolean isAuthRequired();
}
