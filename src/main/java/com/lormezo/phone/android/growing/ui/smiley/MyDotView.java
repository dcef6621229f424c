/*
 * Draws a row of page-indicator dots. setDotCount rebuilds the children as dark dot images, capped
 * at maxDots, and lights the first one. setCurrentDot then moves the white dot to one child.
 * setMaxDots affects only later setDotCount calls.
 */
package com.lormezo.phone.android.growing.ui.smiley;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormezo.phone.android.growing.R;

public class MyDotView extends LinearLayout {
	public MyDotView(Context context) {
		super(context);
	}

	public MyDotView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public MyDotView(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
	}
	
	/**
	 * Upper limit on dots; a count of 12 builds 9 dots unless setMaxDots changed it.
	 */
	private int maxDots = 9;
	
	public final void setDotCount(int count){
		// A negative count leaves the existing dots in place, while zero removes them all.
		if(count < 0){
			return;
		}
		else if(count > maxDots){
			count = maxDots;
		}
		
		removeAllViews();
		while (count != 0) {
			ImageView img = (ImageView) View.inflate(getContext(), R.layout.gpage_control_image, null);
	        img.setImageResource(R.drawable.dark_dot);
	        addView(img);
	        count --;
		}
		// The first dot starts highlighted
		ImageView imageview = (ImageView) getChildAt(0);
		if (imageview != null) {
			imageview.setImageResource(R.drawable.white_dot);
		}
	}
	
	public final void setCurrentDot(int index){
		if(index >= getChildCount()){
			// The index is clamped: 12 with 5 dots lights dot 4. With no dots it becomes -1,
			// getChildAt returns null and nothing is lit.
			index = getChildCount() - 1;
		}else if(index < 0){
			index = 0;
		}
		for(int i=0; i < getChildCount(); i++){
			ImageView iv = (ImageView) getChildAt(i);
			iv.setImageResource(R.drawable.dark_dot);
		}
		ImageView imageview = (ImageView) getChildAt(index);
		if (imageview != null) {
			imageview.setImageResource(R.drawable.white_dot);
		}
	}
	
	public final void setMaxDots(int max){
		maxDots = max;
	}

}
