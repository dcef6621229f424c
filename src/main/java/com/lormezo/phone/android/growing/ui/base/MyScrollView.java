/*
 * Extends the pull-to-refresh scroll view with two callbacks: one fires when the content has
 * scrolled to its bottom, checked on every third scroll change, and one fires when a finger lifts.
 * It also intercepts a downward drag that starts while the view is already at the top, so that
 * gesture goes to this view instead of a child. New content goes into the inherited mContentLy
 * container.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MyScrollView extends PullRefreshScrollView {
	
	private int mScreenHeight = getResources().getDisplayMetrics().heightPixels;
	
	OnScrollBottomListener mOnScrollBottomListener;
	OnTouchSVListener mOnTouchListener;
	private float downX;
	private float downY;
	private int mVelocityCount;
	
	public MyScrollView(Context mContext) {
		this(mContext,null);
	}

	public MyScrollView(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
	}


	public void addContentView(View contentView){
		android.widget.LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
				);
		// Index 1 places the view after the first child of mContentLy; the container must already
		// hold at least one child, or addView throws.
		mContentLy.addView(contentView, 1, layoutParams);
		
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		int scrollY = Math.max(0, getScrollY()); //获取滚动的距离
		
		// The counter is compared and then incremented, so the check runs on calls 3, 6, 9 and so
		// on, which cuts the work done during a fling.
		if(2==mVelocityCount++){//每三次触发一次事件
			mVelocityCount=0;
			int contentHeight=mContentLy.getHeight();
			// The bottom is reached when the visible height plus the scroll offset covers the
			// content, for example height 800 scrolled 1200 over content 2000.
			if ((getHeight() + scrollY) >= contentHeight) { // 当滚动到底部时触发
				if (mOnScrollBottomListener!=null) {
					mOnScrollBottomListener.onScrollBottom();
				}
			}
		}
	}
	
	/**
	 * 监听滚动到底部listener
	 * @param onScrollBottomListener
	 */
	public void setOnScrollBottomListener(OnScrollBottomListener onScrollBottomListener) {
		this.mOnScrollBottomListener = onScrollBottomListener;
	}

	public void setOnTouchSVListener(OnTouchSVListener onTouchListener){
		mOnTouchListener=onTouchListener;
	}
	
	public static interface OnScrollBottomListener {
		public void onScrollBottom();
	}
	
	public static interface OnTouchSVListener {
		public void onTouch();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX=ev.getX();
			downY=ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX=ev.getX();
			float curY=ev.getY();
			//在顶部向下滑动时拦截事件
			if (getScrollY()<=0&&curY>downY) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Fires before the event goes on to the superclass, which still decides whether to
			// intercept.
			if (mOnTouchListener!=null) {
				mOnTouchListener.onTouch();
			}
			
			break;
		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

}
