/*
 * Mutable settings holder: app key, client version, retry count, RSA info, session id and token,
 * timestamp and username, each read and written through plain accessors. Strings default to empty,
 * numbers to zero and the RSA info to RsaInfo.empty(). The timestamp has a setter but no getter.
 * The non-final isValid, getPollInterval and isRetryable return false, 0 and true unless a
 * subclass overrides them.
 */
package com.lormezo.phone.android.growing.other;

import com.lormezo.phone.android.growing.security.RsaInfo;

public class PosterConfig
{
  private String appKey = "";
  private int clientVersion = 0;
  private int retryCount = 0;
  /**
   * getRsaInfo returns this RsaInfo.empty() value until setRsaInfo replaces it.
   */
  private RsaInfo rsaInfo = RsaInfo.empty();
  private String sessionId = "";
  private String sessionToken = "";
  private long timestamp = 0L;
  private String username = "";

  public final int getClientVersion()
  {
    return this.clientVersion;
  }

  public final String getAppKey()
  {
    return this.appKey;
  }

  public final String getSessionId()
  {
    return this.sessionId;
  }

  public final String getSessionToken()
  {
    return this.sessionToken;
  }

  public boolean isValid()
  {
    return false;
  }

  public final void setClientVersion(int clientVersion)
  {
    this.clientVersion = clientVersion;
  }

  public final void setRetryCount(int retryCount)
  {
    this.retryCount = retryCount;
  }

  public final void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }

  public final void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public final void setSessionToken(String sessionToken)
  {
    this.sessionToken = sessionToken;
  }

  public final int getRetryCount()
  {
    return this.retryCount;
  }

  public final String getUsername()
  {
    return this.username;
  }

  public int getPollInterval()
  {
    return 0;
  }

  public boolean isRetryable()
  {
    return true;
  }

  public final void setAppKey(String appKey)
  {
    // Only this setter normalizes: a null app key becomes an empty string, while the other setters
    // store null as given.
    this.appKey = appKey == null ? "" : appKey;
  }

  public final void setRsaInfo(RsaInfo rsaInfo)
  {
    this.rsaInfo = rsaInfo;
  }

  public final RsaInfo getRsaInfo()
  {
    return this.rsaInfo;
  }

  public void setUsername(String username)
  {
    this.username = username;
  }
}
