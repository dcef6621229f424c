package com.lormezo.phone.android.growing.ui;

/**
 * Arguments are new width, new height, old width and old height, in that order.
 */
public interface SizeChangedListener
{
    public abstract void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
}
