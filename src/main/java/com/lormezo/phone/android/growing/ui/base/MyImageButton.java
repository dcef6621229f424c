/*
 * Stacks an icon and a label, both centred in one frame, and shows only one of them at a time.
 * Setting an image shows the icon and hides the text, and setting text does the reverse, so the
 * last setter called decides what appears. The enabled state is passed down to both children so
 * their state-dependent image and text colour follow the button.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.ResUtil;

public class MyImageButton extends FrameLayout {

	private ImageView	iconView;
	private TextView	textView;

	public MyImageButton(Context context) {
		this(context, null, 0);
	}

	public MyImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyImageButton(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		// Each child gets its own wrap-content params with centre gravity, so it sits in the
		// middle of the frame whatever the button's size.
		FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l.gravity = Gravity.CENTER;
		iconView = new ImageView(context);
		iconView.setLayoutParams(l);
		addView(iconView);

		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		textView = new TextView(context);
		textView.setLayoutParams(p);
		// The label is neither clickable nor focusable, so touches and focus land on the frame
		// rather than being taken by the text.
		textView.setClickable(false);
		textView.setFocusable(false);
		 textView.setFocusableInTouchMode(false);
		// A colour state list lets the text colour follow the enabled state that setEnabled passes
		// down.
		textView.setTextColor(ResUtil.getColorStateList(context,
				R.color.g_title_btn_text));
		addView(textView);
	}

	public final void setImageResource(int resID) {
		setImageDrawable(ResUtil.getDrawable(getContext(), resID));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Children do not take the enabled state from their parent, so each is set here; without
		// this a disabled button would keep its enabled look.
		textView.setEnabled(enabled);
		iconView.setEnabled(enabled);
	}

	public final void setImageDrawable(Drawable drawable) {
		iconView.setImageDrawable(drawable);
		iconView.setVisibility(VISIBLE);
		textView.setVisibility(GONE);
	}

	public final void setText(int resId) {
		textView.setText(resId);
		textView.setVisibility(VISIBLE);
		iconView.setVisibility(GONE);
	}

	public final void setText(String text) {
		textView.setText(text);
		textView.setVisibility(VISIBLE);
		iconView.setVisibility(GONE);
	}

}
