package com.lormezo.phone.android.growing.other;

/**
 * RequestSender under the name BaseNetPoster.doPost and DefaultCallback use.
 */
public interface NetResultListener extends RequestSender
{
}
