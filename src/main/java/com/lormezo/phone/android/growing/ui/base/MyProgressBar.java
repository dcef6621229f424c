/*
 * Wraps an inflated loading layout, a spinner and a line of text, in a vertical LinearLayout and
 * turns both views on or off together.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;

public class MyProgressBar extends LinearLayout {
	private ProgressBar mProgressBar;
	private TextView mLoadingText;

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes the layout's views children of this one, which is
		// what lets the findViewById calls below find them.
		layoutInflater.inflate(R.layout.loading_progressbar, this, true);

		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mLoadingText = (TextView) findViewById(R.id.loading_text);
	}

	public void hideProgress() {
		mProgressBar.setVisibility(View.GONE);
		mLoadingText.setVisibility(View.GONE);
	}

	public void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		mLoadingText.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the same two views that hideProgress hides; nothing else is shown or changed here.
	 */
	public void showRefreshBtn() {
		mProgressBar.setVisibility(View.GONE);
		mLoadingText.setVisibility(View.GONE);
	}

}
