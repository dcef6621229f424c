package com.lormezo.phone.android.growing.other;

/**
 * NetResultListener (RequestSender) under the name the posters implement.
 */
public interface NetResponseHandler extends NetResultListener
{
}
