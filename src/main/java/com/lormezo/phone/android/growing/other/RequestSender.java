package com.lormezo.phone.android.growing.other;

import com.lormezo.phone.android.growing.network.IReqResp;

public abstract interface RequestSender
{
  /**
   * Delivers a request's result: the type, the result code (0 on success, 3 on a timeout, 4 on a
   * server error), the message code (0 on success, else the server's or the transport's error
   * code), the message, the request and the response body.
   */
  public abstract void send(int type, int resultCode, int msgCode, String message, IReqResp reqResp, byte[] data);
}
