/*
 * Adapts an IReqResp into an IRequest. The constructor wraps the protocol and the response
 * protocol in RemoteReq and RemoteResp, each tagged with the type. The other getters delegate to
 * the IReqResp on every call.
 */
package com.lormezo.phone.android.growing.network;

import android.os.Handler;

public class IRequestImpl implements IRequest
{
  private IReqResp reqResp;
  IBaseReq baseReq;
  IBaseResp baseResp;
  Handler handler;

  public IRequestImpl(IReqResp respProtocol) {
    // Creates a Handler on the calling thread, which therefore needs a Looper.
    this(respProtocol, new Handler());
  }

  public IRequestImpl(IReqResp respProtocol, Handler handler) {
    this.reqResp = respProtocol;
    // Calling getProtocol here triggers the one-time common-field stamping in AbstractReqResp.
    this.baseReq = new RemoteReq(respProtocol.getProtocol(), respProtocol.getType());
    this.baseResp = new RemoteResp(respProtocol.getResponseProtocol(), respProtocol.getType());
    this.handler = handler;
  }

  public final void setUserTag(String tag)
  {
  }

  public final IBaseReq getBaseReq()
  {
    return this.baseReq;
  }

  public final int getRetryLimit()
  {
    return this.reqResp.getRetryLimit();
  }

  public final boolean isAuthRequired()
  {
    return this.reqResp.isAuthRequired();
  }

  public final IBaseResp getBaseResp()
  {
    return this.baseResp;
  }

  public final int getType()
  {
    return this.reqResp.getType();
  }

  public final String getUri()
  {
    return this.reqResp.getUri();
  }
}
