/*
 * Outgoing packet view given to the network layer. AutoAuth reads its username, password and app
 * key to build per-request accounts. It also exposes command, token, encryption type, body and
 * extras, and offers setters for identity fields plus fillPacket, which takes an encryption type,
 * username, body and command.
 */
package com.lormezo.phone.android.growing.network;

public abstract interface IBaseReq
{
  public abstract String getUserName();

  public abstract String getPassword();

  public abstract String getAppKey();

  public abstract int getCommand();

  public abstract String getToken();

  public abstract int getEncryptType();

  public abstract byte[] getBody();

  public abstract byte[] getExtra();

  public abstract boolean isCompressed();

  public abstract boolean fillPacket(int encryptType, String username, byte[] body, int cmd);
  
  public void setUin(String uin);
  public void setClientVersion(int clientVersion);
  public void setAppId(String appId);
  public void setProductName(String productName);
  public void setProductVersion(int version);
  public void setDeviceId(String deviceId);
  public String getImei();
  public String getSign();
  public int getFlags();
  public int getClientVersion();
}
