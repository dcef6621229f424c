/*
 * Request given to INetwork.send; AutoAuth reads its packet views, type and auth flag when
 * dispatching.
 */
package com.lormezo.phone.android.growing.network;

public abstract interface IRequest
{
  public abstract IBaseReq getBaseReq();

  public abstract IBaseResp getBaseResp();

  public abstract int getRetryLimit();

  public abstract boolean isAuthRequired();

  public abstract int getType();
  
  public abstract String getUri();
}
