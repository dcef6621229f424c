/*
 * Response packet view: parse decodes a packet with an encryption type and the request body, and
 * the getters expose error, command and payload.
 */
package com.lormezo.phone.android.growing.network;

public abstract interface IBaseResp
{
  public abstract int getErrorCode();

  public abstract String getErrorMsg();

  public abstract int getCommand();

  public abstract byte[] getPayload();

  public abstract boolean parse(int encryptType, byte[] packet, byte[] requestBody);
}
