/*
 * ImageView that calls an OnDrawCallBack once, after its first onDraw has done the normal drawing.
 * The flag is set before the callback runs, so a redraw the callback triggers does not call it
 * again. The XML constructor leaves no callback, so nothing fires for views built that way.
 */
package com.lormezo.phone.android.growing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class InitCallBackImageView extends ImageView {
    private boolean initCallbackDone;
    private OnDrawCallBack onDrawCallBack;

    public InitCallBackImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InitCallBackImageView(Context context, OnDrawCallBack callBack) {
        super(context);
        onDrawCallBack = callBack;
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (!this.initCallbackDone)
        {
            this.initCallbackDone = true;
            if (onDrawCallBack != null)
                onDrawCallBack.onFirstDraw();
        }
    }
}
