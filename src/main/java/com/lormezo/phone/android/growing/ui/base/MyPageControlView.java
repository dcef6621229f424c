/*
 * Draws a row of page-indicator images, one per page, with the focused one highlighted, and
 * reports a tap on an indicator to a PageControlChangedListener. setPageCount has to run before
 * any indicators appear, because every redraw loops up to count. Indicator views are created once
 * per index and cached in a map. Each redraw detaches them, sets the focused or unfocused image
 * and re-adds them in order.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormezo.phone.android.growing.R;

import java.util.HashMap;
import java.util.Map;

public class MyPageControlView extends LinearLayout {
	private int mCurrentPage;
	private ImageView indicatorView;
	/**
	 * Maps a page index, boxed as Integer, to its indicator view; entries are only ever added.
	 */
	private Map map = new HashMap();
	private int count;
	private Context context;

	/**
	 * Rebuilds the row from scratch. A focusedIndex equal to count, or below zero, draws every
	 * indicator unfocused, and one above count leaves the row empty. Example: count 3 and
	 * focusedIndex 1 give unfocused, focused, unfocused.
	 */
	private void refreshIndicators(int focusedIndex) {
		removeAllViews();
		if (focusedIndex > count)
			return;
		for (int index = 0; index < count; index++) {
			// A final copy lets each click listener capture its own index instead of the loop
			// variable.
			final int clickedIndex = index;
			if (focusedIndex == index) {
				indicatorView = (ImageView) map.get(index);
				if (indicatorView == null) {
					View indicatorRoot = View.inflate(context, R.layout.gpage_control_image, null);
					indicatorView = (ImageView) indicatorRoot.findViewById(R.id.gpage_control_img);
					map.put(index, indicatorView);
					indicatorView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							changePage(clickedIndex);
						}
					});
				}
				indicatorView.setImageResource(R.drawable.page_indicator_focused);
			} else {
				indicatorView = (ImageView) map.get(index);
				if (indicatorView == null) {
					View indicatorRoot = View.inflate(context, R.layout.gpage_control_image, null);
					indicatorView = (ImageView) indicatorRoot.findViewById(R.id.gpage_control_img);
					map.put(index, indicatorView);
					indicatorView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							changePage(clickedIndex);
						}
					});
				}
				indicatorView.setImageResource(R.drawable.page_indicator_unfocused);
			}
			// The first indicator has its padding cleared so the row starts flush; the others keep
			// whatever padding they were inflated with, which spaces them apart.
			if (index == 0)
				indicatorView.setPadding(0, 0, 0, 0);
			this.addView(indicatorView);
		}
	}

	public MyPageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyPageControlView(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * The count is stored first because refreshIndicators reads it as its loop bound.
	 */
	public final void setPageCount(int count, int currentPage){
		this.count = count;
		refreshIndicators(currentPage);
	}

	public final void setCurrentPage(int page) {
		mCurrentPage = page;
		refreshIndicators(page);
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public final void redrawIndicators(int selectedPage) {
		refreshIndicators(selectedPage);
	}

	/**
	 * A tap on the page recorded by setCurrentPage is ignored. A tap on any other indicator moves
	 * the focus there and tells the listener.
	 */
	private void changePage(int selectedPage) {
		if (mCurrentPage != selectedPage) {
			refreshIndicators(selectedPage);
			if (changedListener != null) {
				changedListener.selectedPage(selectedPage);
			}
		}
	}

	private PageControlChangedListener changedListener;

	public void setChangedListener(PageControlChangedListener l) {
		changedListener = l;
	}
	
	
}
