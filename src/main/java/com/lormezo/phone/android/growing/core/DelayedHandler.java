/*
 * Handler that posts one empty message under its own id after a delay. When both its repeat flag
 * and the callback allow, it posts the message again with the same delay.
 */
package com.lormezo.phone.android.growing.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DelayedHandler extends Handler
{
    private static int nextId;
    private final DelayedCallback callback;
    /**
     * 回调返回true时是否再次发送
     */
    private final boolean repeat;
    /**
     * 消息唯一标识
     */
    private final int messageId;
    private long delayMillis;

    public DelayedHandler(Looper looper, DelayedCallback callback, boolean repeat)
    {
        super(looper);
        delayMillis = 0L;
        this.callback = callback;
        messageId = nextMessageId();
        this.repeat = repeat;
    }

    /**
     * Without a looper argument, the Handler binds to the calling thread's looper.
     */
    public DelayedHandler(DelayedCallback callback, boolean repeat)
    {
        delayMillis = 0L;
        this.callback = callback;
        messageId = nextMessageId();
        this.repeat = repeat;
    }

    /**
     * Ids cycle from 1 to 8192: once the counter reaches 8192 it resets, so the next id is 1.
     */
    private static int nextMessageId()
    {
        if (nextId >= 8192)
            nextId = 0;
        int i = nextId + 1;
        nextId = i;
        return i;
    }

    public final void cancel()
    {
    	removeMessages(messageId);
    }

    public final boolean isIdle()
    {
        return !hasMessages(messageId);
    }

    public final void scheduleAfter(long delay)
    {
        // Cancelling first means rescheduling replaces the pending message instead of adding a
        // second one.
        this.delayMillis = delay;
        cancel();
        sendEmptyMessageDelayed(messageId, delay);
    }

    @Override
    protected void finalize()
    {
        cancel();
        try
        {
            super.finalize();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message message)
    {
        // shouldRepeat runs on every delivery, even when repeat is false, because it is evaluated
        // before the flag.
        if ((message.what == messageId) && (callback != null) && callback.shouldRepeat() && repeat)
            sendEmptyMessageDelayed(messageId, delayMillis);
    }
}
