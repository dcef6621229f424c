/*
 * Frame layout that keeps, in order, the WebImageView instances passed to addPhotoView, so callers
 * can fetch them back by index; measuring is left entirely to the parent class.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.util.AttributeSet;

import com.lormezo.phone.android.growing.ui.base.MyFrameLayout;
import com.lormezo.phone.android.growing.ui.base.WebImageView;

import java.util.ArrayList;

public class SnsPhotosContent extends MyFrameLayout {
	public SnsPhotosContent(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	public SnsPhotosContent(Context context) {
		super(context);
	}

	private ArrayList photoViews;

	{
		// Runs for both constructors right after the super call, so the list exists before any
		// add.
		photoViews = new ArrayList();
	}

	public final void addPhotoView(WebImageView webimageview) {
		photoViews.add(webimageview);
	}

	public final WebImageView getPhotoView(int i) {
		// The index follows the order of addPhotoView calls; an index out of range throws
		// IndexOutOfBoundsException.
		return (WebImageView) photoViews.get(i);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
