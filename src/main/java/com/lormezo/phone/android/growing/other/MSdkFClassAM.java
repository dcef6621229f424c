package com.lormezo.phone.android.growing.other;

/**
 * EventDispatcher under the name GalleryCache uses.
 */
public abstract class MSdkFClassAM extends EventDispatcher
{
}
