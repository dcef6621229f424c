/*
 * FrameLayout that calls an OnDrawCallBack once, after its first onDraw. The done flag is set even
 * when no callback is present, so a callback given to setOnDrawCallBack after that first draw
 * never fires; it has to be set before the layout draws.
 */
package com.lormezo.phone.android.growing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class InitCallBackLayout extends FrameLayout {
    private boolean initCallbackDone;
    private OnDrawCallBack onDrawCallBack;

    public InitCallBackLayout(Context context)
    {
        super(context);
    }

    public InitCallBackLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InitCallBackLayout(Context context, OnDrawCallBack callback)
    {
        super(context);
        this.onDrawCallBack = callback;
    }

    /**
     * Replaces any earlier callback; it has an effect only until the first onDraw.
     */
    public final void setOnDrawCallBack(OnDrawCallBack callback)
    {
        this.onDrawCallBack = callback;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (!this.initCallbackDone)
        {
            this.initCallbackDone = true;
            if (this.onDrawCallBack != null)
                this.onDrawCallBack.onFirstDraw();
        }
    }
}
