/*
 * Gets the new and old width and height; BaseActivity's listener uses them to track keyboard show
 * and hide.
 */
package com.lormezo.phone.android.growing.ui;

public interface SizeChangedListener
{
    public abstract void onSizeChanged(int w, int h, int oldw, int oldh);
}
