package com.lormezo.phone.android.growing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Infers the soft keyboard from the bottom edge. The tallest bottom seen counts as full height: a
 * smaller bottom means open, and a return to it means closed. Listener codes are -1 first layout,
 * -3 opened, -2 closed.
 */
public class KeyboardLinearLayout extends LinearLayout
{
    private boolean initialized = false;
    private int maxBottom;
    private boolean keyboardOpen;
    private KeyboardStatusListener statusListener;

    public KeyboardLinearLayout(Context paramContext)
    {
        super(paramContext);
        reset();
    }

    public KeyboardLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        reset();
    }

    private void reset()
    {
        this.initialized = false;
        this.maxBottom = 0;
        this.keyboardOpen = false;
    }

    public final void setStatusListener(KeyboardStatusListener paramKeyboardStatusListener)
    {
        this.statusListener = paramKeyboardStatusListener;
    }

    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        if (!this.initialized)
        {
            this.initialized = true;
            // The first pass reports -1 only. Since maxBottom equals the bottom here, no open is
            // reported on that pass.
            this.maxBottom = paramInt4;
            if (this.statusListener != null)
                this.statusListener.onKeyboardStatus(-1);
        }
        else
        {
            // remember the largest bottom seen so far
            int bottom;
            if (this.maxBottom < paramInt4)
                bottom = paramInt4;
            else
                bottom = this.maxBottom;
            this.maxBottom = bottom;
        }
        // layout shrank below its full height: keyboard shown
        if ((this.initialized) && (!this.keyboardOpen) && (this.maxBottom > paramInt4))
        {
            this.keyboardOpen = true;
            if (this.statusListener != null)
                this.statusListener.onKeyboardStatus(-3);
        }
        // layout back to full height: keyboard hidden
        if ((this.initialized) && (this.keyboardOpen) && (this.maxBottom == paramInt4))
        {
            this.keyboardOpen = false;
            if (this.statusListener != null)
                this.statusListener.onKeyboardStatus(-2);
        }
    }
}
