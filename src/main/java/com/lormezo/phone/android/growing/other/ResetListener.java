package com.lormezo.phone.android.growing.other;

/**
 * ReadyState under the name MainHandlerThread uses.
 */
public interface ResetListener extends ReadyState
{
}
