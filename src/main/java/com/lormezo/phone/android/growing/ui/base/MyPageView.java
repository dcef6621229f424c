/*
 * Makes a horizontal scroll view behave as a pager of screen-wide pages. When the finger lifts, it
 * snaps to the next page, the previous page or back to the current one, depending on how far the
 * drag moved from the current page's start. Pages are numbered from 1, and mBaseScrollX holds the
 * current page's left edge, so it must change together with mCurrentPage. The listener is told the
 * page number after each snap.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyPageView extends HorizontalScrollView {

	/**
	 * Drag threshold in pixels; the constructor replaces it with half the screen width plus 10.
	 */
	private int mScrollX=200;
	private PageViewPagerListener pagerListener;
	private int mScreenWidth;
	private int mCurrentPage = 1;
	private int mBaseScrollX;
	
	public MyPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		// Example: a 720-pixel-wide screen gives a threshold of 370.
		mScrollX = (int) (mScreenWidth / 2 + 10);
	}
	
	/**
	 * Drag offset from the current page's left edge; a positive value means a drag toward the next
	 * page.
	 */
	private int getBaseScrollX(){
		return getScrollX()-mBaseScrollX;
	}
	
	private void baseSmoothScrollTo(int x){
		smoothScrollTo(mBaseScrollX+x, 0);
		if(pagerListener!=null){pagerListener.pageTo(mCurrentPage);}
	}
	
    /**
     * Jumps to a page without notifying the listener; on a 720-pixel screen, page 1 maps to scroll
     * 0 and page 3 to 1440.
     */
    public void baseSmoothScrollToPage(int page){
    	mCurrentPage = page;
    	mBaseScrollX = (page-1)*mScreenWidth;
    	smoothScrollTo(mBaseScrollX, 0);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean b = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// With a 720-pixel screen, an offset of 400 is past 370 and moves forward, 100 or -100
			// snaps back, and -400 moves back one page.
			int baseScrollX = getBaseScrollX();
			if(baseScrollX > mScrollX){
				mCurrentPage++;
				baseSmoothScrollTo(mScreenWidth);
				// The base moves only after baseSmoothScrollTo, because that method computes its
				// target from the old base.
				mBaseScrollX+=mScreenWidth;
			}else{
				if(baseScrollX>0){
					baseSmoothScrollTo(0);
				}else{
					if (baseScrollX > -mScrollX) {
						baseSmoothScrollTo(0);
					} else {
						mCurrentPage--;
						baseSmoothScrollTo(-mScreenWidth);
						mBaseScrollX-=mScreenWidth;
					}
				}
			}
			break;
		default:
			b = super.onTouchEvent(ev);
			break;
		}
		return b;
	}

	public void setPagerListener(PageViewPagerListener l) {
		this.pagerListener = l;
	}

}
