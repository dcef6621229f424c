/*
 * Scroll helpers for ScrollView and ListView. On newer API levels, the ListView helpers first jump
 * near the target when it is more than ten rows away and then scroll smoothly. On older API levels
 * they jump straight to the target.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.os.Build;
import android.widget.ListView;
import android.widget.ScrollView;

public class ListViewUtil {

	public static void scrolltoTop(ScrollView scroolView) {
		
		scroolView.smoothScrollTo(0,0);
		
	}
	
	/**
	 * From row 250 the list first jumps to row 10, so the smooth scroll to 0 animates only ten
	 * rows. From row 10 or less, no jump happens.
	 */
	public static void scrollListToTop(ListView listView) {
		
		final int SCROLL_UP_STEP = 10;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (listView.getFirstVisiblePosition() > SCROLL_UP_STEP) {
				listView.setSelection(SCROLL_UP_STEP);
			}
			
			listView.smoothScrollToPosition(0);
		} else {
			listView.setSelection(0);
		}
	}

	/**
	 * From row 50 to target 5 the offset is 45, so the list jumps to 15 and animates the rest;
	 * from 3 to 40 it jumps to 30. An offset of 10 or less scrolls smoothly the whole way.
	 */
	public static void scrollListToPosition(ListView listView, int targetPos) {
		final int ADJUST_POSITION = 10;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			int currentPos = listView.getFirstVisiblePosition();
			
			if (currentPos > targetPos) {
				int offset = currentPos - targetPos;
				if (offset > ADJUST_POSITION) {
					listView.setSelection(targetPos + ADJUST_POSITION);
				}
			} else if (currentPos < targetPos){
				int offset = targetPos - currentPos;
				if (offset > ADJUST_POSITION) {
					listView.setSelection(targetPos - ADJUST_POSITION);
				}
			}
			
			listView.smoothScrollToPosition(targetPos);
		} else {
			listView.setSelection(targetPos);
		}
	}
	
	/** 
	 * use listView.smoothScrollToPositionFromTop(targetPos, 0)
	 * in api level 11 and above, 
	 * otherwise, use listView.setSelectionFromTop(targetPos, 0) instead.
	 * 
	 * if the target is more than 10 items away from the current position,
	 * we first jump to 10 items before the target and then scroll smoothly.
	 * 
	 * @param listView
	 * @param targetPos
	 */
	public static void scrollListToPositionFromTop(ListView listView, int targetPos) {
		
		// With current row 2 and target 30, 2 + 10 < 30, so the list jumps to row 20 flush at the
		// top before scrolling. A gap of exactly 10 skips the jump.
		final int ADJUST_OFFSET = 10;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			listView.setSelectionFromTop(targetPos, 0);
		} else {
			int currentPos = listView.getFirstVisiblePosition();
			
			if (currentPos < targetPos) {
				if (currentPos + ADJUST_OFFSET < targetPos) {
					listView.setSelectionFromTop(targetPos - ADJUST_OFFSET, 0);
				}
			} else if (currentPos > targetPos){
				if (currentPos - ADJUST_OFFSET > targetPos) {
					listView.setSelectionFromTop(targetPos + ADJUST_OFFSET, 0);
				}
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				listView.smoothScrollToPositionFromTop(targetPos, 0);
			}
		}
	}
}
