package com.lormezo.phone.android.growing.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.PIUtil;

/**
 * One age spot (in months) on the video screen's age bar, 60dp wide; VideoUI scrolls the bar by
 * that width. The current age is highlighted.
 */
public class VideoSpotView extends TextView {

	public VideoSpotView(Context context, AttributeSet attrs, int age) {
		super(context, attrs);
		setLayoutParams(new LinearLayout.LayoutParams(PIUtil.dpToPx(context, 60.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		int padding = PIUtil.dpToPx(context, 10.0F);
		setPadding(0, padding, 0, padding);
		setGravity(Gravity.CENTER);
		setText(context.getString(R.string.videospot_age, age));
	}

	public void setCurrent(boolean current) {
		setSelected(current);
		setTextColor(getResources().getColor(current ? R.color.highlight_text_color : R.color.default_text_color));
	}
}
