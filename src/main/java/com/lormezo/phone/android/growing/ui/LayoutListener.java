/*
 * Hook BaseActivity hands to a LayoutListenerView through setLayoutListener.
 */
package com.lormezo.phone.android.growing.ui;

public interface LayoutListener
{
    public abstract void layout();
}
