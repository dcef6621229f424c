/*
 * LinearLayout that infers keyboard visibility from its own bottom edge across layout passes. The
 * first pass records the bottom as the full height and reports -1. Later passes raise that maximum
 * whenever the bottom grows. They report -3 once when the bottom falls below the maximum and -2
 * once when it returns to it.
 */
package com.lormezo.phone.android.growing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardLinearLayout extends LinearLayout
{
    private boolean initialized = false;
    private int maxBottom;
    private boolean keyboardOpen;
    private KeyboardStatusListener statusListener;

    public KeyboardLinearLayout(Context context)
    {
        super(context);
        reset();
    }

    public KeyboardLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        reset();
    }

    private void reset()
    {
        this.initialized = false;
        this.maxBottom = 0;
        this.keyboardOpen = false;
    }

    public final void setStatusListener(KeyboardStatusListener listener)
    {
        this.statusListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (!this.initialized)
        {
            this.initialized = true;
            this.maxBottom = bottom;
            if (this.statusListener != null)
                this.statusListener.onKeyboardStatus(-1);
        }
        else
        {
            // remember the largest bottom seen so far
            int largestBottom;
            if (this.maxBottom < bottom)
                largestBottom = bottom;
            else
                largestBottom = this.maxBottom;
            this.maxBottom = largestBottom;
        }
        // layout shrank below its full height: keyboard shown
        if ((this.initialized) && (!this.keyboardOpen) && (this.maxBottom > bottom))
        {
            this.keyboardOpen = true;
            if (this.statusListener != null)
                this.statusListener.onKeyboardStatus(-3);
        }
        // layout back to full height: keyboard hidden
        if ((this.initialized) && (this.keyboardOpen) && (this.maxBottom == bottom))
        {
            this.keyboardOpen = false;
            if (this.statusListener != null)
                this.statusListener.onKeyboardStatus(-2);
        }
    }
}
