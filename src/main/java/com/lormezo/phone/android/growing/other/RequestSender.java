package com.lormezo.phone.android.growing.other;

import com.lormezo.phone.android.growing.network.IReqResp;

public abstract interface RequestSender
{
  /**
   * Takes three ints, text, a response handler and raw bytes.
   */
  public abstract void send(int first, int second, int third, String text, IReqResp reqResp, byte[] data);
}
