package com.lormezo.phone.android.growing.network;

/**
 * Receives a request's outcome; DefaultCallback forwards it to a NetResultListener.
 */
public abstract interface ICallback
{
  public abstract void onResult(int cmdId, int errcode, int newDnsFlag, String errmgs, IRequest request, byte[] rsp);
}
