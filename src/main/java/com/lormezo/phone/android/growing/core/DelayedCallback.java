/*
 * Asked each time a DelayedHandler message fires whether to schedule again.
 */
package com.lormezo.phone.android.growing.core;

/**
 * 延时回调接口
 */
public interface DelayedCallback
{
    public abstract boolean shouldRepeat();
}
