/*
 * Adds double-tap detection to a TextView and stops the finger lift that ends a long press from
 * also counting as a click. longPressed is set when a long press is performed or cancelled and
 * cleared on each new touch down. An up event arriving while it is set is consumed without
 * reaching TextView. Double taps go to a TouchCallback, and gesture detection runs only while one
 * is set.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class MyTextView extends TextView {

	public static interface TouchCallback {
		boolean onDoubleTapped(View v);
	}
	
	private boolean longPressed = false;
    private TouchCallback touchCallback = null;
    private GestureDetector gestureDetector = null;

    public MyTextView(Context context) {
        super(context);
        init();
    }

    public MyTextView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        init();
    }

    public MyTextView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        init();
    }

    private void init()
    {
        gestureDetector = new GestureDetector(getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {

            public final boolean onDoubleTap(MotionEvent motionevent)
            {
                // With no callback the double tap counts as unhandled, so normal text handling
                // goes ahead.
                return touchCallback == null ? false : touchCallback.onDoubleTapped(MyTextView.this);
            }

        });
    }

    public final void setTouchCallback(TouchCallback touchcallback)
    {
        touchCallback = touchcallback;
    }

    public void cancelLongPress()
    {
        longPressed = true;
        super.cancelLongPress();
    }

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // Action 1 is ACTION_UP; an up that follows a long press returns true here and is never
        // passed on.
        boolean flag = motionevent.getAction() == 1 && longPressed;
        if(!flag)
        {
            boolean flag1 = false;
            // Action 0 is ACTION_DOWN, which starts a new gesture, so the previous gesture's
            // long-press mark is cleared.
            if(motionevent.getAction() == 0)
                longPressed = false;
            if(touchCallback != null && gestureDetector != null)
                flag1 = gestureDetector.onTouchEvent(motionevent);
            // TextView sees the event only if the detector did not consume it, for example when
            // the callback handled a double tap.
            if(!flag1)
                flag1 = super.onTouchEvent(motionevent);
            flag = flag1;
        }
        return flag;
    }

    public boolean performLongClick()
    {
        longPressed = true;
        return super.performLongClick();
    }
	
}
