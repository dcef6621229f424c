package com.lormezo.phone.android.growing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Calls onFirstDraw once, after the first draw. A callback set after that draw is never called. A
 * FrameLayout with no background skips onDraw unless setWillNotDraw(false) is used.
 */
public class InitCallBackLayout extends FrameLayout {
    private boolean initCallbackDone;
    private OnDrawCallBack onDrawCallBack;

    public InitCallBackLayout(Context paramContext)
    {
        super(paramContext);
    }

    public InitCallBackLayout(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public InitCallBackLayout(Context paramContext, OnDrawCallBack paramInitCallbackListener)
    {
        super(paramContext);
        this.onDrawCallBack = paramInitCallbackListener;
    }

    public final void setOnDrawCallBack(OnDrawCallBack paramInitCallbackListener)
    {
        this.onDrawCallBack = paramInitCallbackListener;
    }

    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);
        if (!this.initCallbackDone)
        {
            this.initCallbackDone = true;
            if (this.onDrawCallBack != null)
                this.onDrawCallBack.onFirstDraw();
        }
    }
}
