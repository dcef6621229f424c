/*
 * Inflates its layout straight into itself, keeps the picture, title and brief views, and refills
 * all three in updateContent.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.persistence.bean.DailyNews;
import com.lormezo.phone.android.growing.ui.base.WebImageView;

/**
 * One daily news item: photo, title and brief. Used on the home and community screens and as the
 * row of DailyNewsListUI.
 */
public class DailyNewsView extends LinearLayout {
	private Context mContext;
	private WebImageView photoIv;
	private TextView titleTv;
	private TextView briefTv;

	public DailyNewsView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public DailyNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		// With this as the root, the layout is attached here and the call returns this view
		// itself.
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dailynewsview, this);
		photoIv = (WebImageView) contentView.findViewById(R.id.dailynews_photo_iv);
		titleTv = (TextView) contentView.findViewById(R.id.dailynews_title_tv);
		briefTv = (TextView) contentView.findViewById(R.id.dailynews_brief_tv);
	}

	/**
	 * Sets every field on each call, so a view that DailyNewsAdapter reuses for another row keeps
	 * nothing from the previous item.
	 */
	public void updateContent(DailyNews news) {
		photoIv.setImageUrl(news.getPhotoUrl());
		titleTv.setText(news.getTitle());
		briefTv.setText(news.getBrief());
	}
}
