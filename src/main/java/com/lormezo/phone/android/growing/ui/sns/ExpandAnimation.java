package com.lormezo.phone.android.growing.ui.sns;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the height of a view from fromHeight to toHeight, e.g. to open or close the search
 * history list. The caller sets the duration and listener and starts it on any view.
 */
public class ExpandAnimation extends Animation {
	private View target;
	private int fromHeight;
	private int toHeight;

	public ExpandAnimation(View target, int fromHeight, int toHeight) {
		this.target = target;
		this.fromHeight = fromHeight;
		this.toHeight = toHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		target.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
		target.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
