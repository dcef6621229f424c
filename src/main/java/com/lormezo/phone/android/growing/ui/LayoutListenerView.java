/*
 * Forwards each layout pass and each size change to the one listener set for it, after the
 * FrameLayout has done its own work. Setting a listener replaces the previous one, and passing
 * null stops the calls.
 */
package com.lormezo.phone.android.growing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base view that BaseActivity finds as gu_base_view: it reports every layout pass to its
 * LayoutListener and every size change to its SizeChangedListener.
 */
public class LayoutListenerView extends FrameLayout {
	private LayoutListener layoutListener;
	private SizeChangedListener sizeChangedListener;

	public LayoutListenerView(Context context) {
		super(context);
	}

	public LayoutListenerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setLayoutListener(LayoutListener listener) {
		this.layoutListener = listener;
	}

	public final void setSizeChangedListener(SizeChangedListener listener) {
		this.sizeChangedListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// super runs first, so the children are already placed when layout() is called.
		super.onLayout(changed, left, top, right, bottom);
		if (this.layoutListener != null) {
			this.layoutListener.layout();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The listener gets the same new and old sizes that the framework passes in.
		super.onSizeChanged(w, h, oldw, oldh);
		if (this.sizeChangedListener != null) {
			this.sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
