/*
 * Mutable holder for an error code, message and timestamp, set through final setters. The
 * timestamp has no getter. The non-final isValid and getPollInterval return false and 0 unless a
 * subclass overrides them.
 */
package com.lormezo.phone.android.growing.other;

public class ErrorReport
{
  private int errorCode = -99;
  private String errorMessage = "";
  private long timestamp = 0L;

  public int getPollInterval()
  {
    return 0;
  }

  public final String getErrorMessage()
  {
    return this.errorMessage;
  }

  public final int getErrorCode()
  {
    return this.errorCode;
  }

  public boolean isValid()
  {
    return false;
  }

  public final void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
  }

  public final void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }

  public final void setErrorMessage(String errorMessage)
  {
    this.errorMessage = errorMessage;
  }
}
