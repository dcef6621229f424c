package com.lormezo.phone.android.growing.other;

/**
 * Releasable under the name AppCore uses.
 */
public interface SPAP extends Releasable
{
}
