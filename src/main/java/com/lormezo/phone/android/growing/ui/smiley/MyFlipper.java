/*
 * A horizontal pager that lays its children side by side and scrolls by whole page widths. Touches
 * are intercepted only for mostly horizontal drags. onTouchEvent then drags the content directly
 * and, on release, animates to a page through the Scroller with the overshooting
 * FlipperInterpolator. smoothScrollToPage updates currentPage at once and sets pageChangePending.
 * computeScroll reports targetPage to the OnScrollListener after the animation ends. With a single
 * child, touch handling falls back to the ViewGroup defaults.
 */
package com.lormezo.phone.android.growing.ui.smiley;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.lormezo.phone.android.growing.core.utils.ResUtil;

public class MyFlipper extends ViewGroup {

    /**
     * The page shown or being animated to; it changes when an animation starts, not when it ends.
     */
    private int currentPage;
    private OnMeasureListener measureListener;
    private OnScrollListener scrollListener;
	private Scroller scroller;
	private float lastTouchX;
	private VelocityTracker velocityTracker;
	private FlipperInterpolator interpolator;
	/**
	 * Nothing reassigns it, so init and resetPage both start at page 0.
	 */
	private int initialPage = 0;
	/**
	 * Set to 1 while a horizontal drag or an unfinished animation claims the touch stream, and 0
	 * otherwise.
	 */
	private int dragState = 0;
	/**
	 * The page passed to the listener. smoothScrollToPage and setCurrentPage keep its offset from
	 * currentPage, and setTargetPage can shift it.
	 */
	private int targetPage;
	private boolean pageChangePending = false;
	/**
	 * When false, drags are left to the children instead of being intercepted.
	 */
	private boolean flipEnabled = true;
	private float lastTouchY;
	/**
	 * Minimum movement in pixels before a move counts as a drag.
	 */
	private int touchSlop;
	
	// Overshoot easing with the given tension
	class FlipperInterpolator implements Interpolator {
		/**
		 * A larger tension gives a larger overshoot past the end position.
		 */
		private float tension = 1.3F;

		public final float getInterpolation(float input) {
			float t = input - 1.0F;
			// Ends at 0 for input=0 and 1 for input=1 but overshoots in between, e.g. input=0.8 gives 1 + 0.04
			// * 0.84 = 1.0336.
			return 1.0F + t * t * ((tension + 1.0F) * t + tension);
		}
	}
	
	public MyFlipper(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyFlipper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}
	
	private void init(Context context){
		interpolator = new FlipperInterpolator();
		// Every startScroll on this Scroller follows the overshoot curve.
		scroller = new Scroller(context, interpolator);
		int startPage = initialPage;
		currentPage = startPage;
		targetPage = startPage;
		
		touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
	}

	public void computeScroll() {
		// Each frame moves to the Scroller's current position and requests another frame. The
		// listener is notified on the first call after the animation finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (pageChangePending) {
			pageChangePending = false;
			if (scrollListener != null)
				scrollListener.onPageChanged(targetPage);
		}
	}
	
	

	public boolean onInterceptTouchEvent(MotionEvent motionevent) {
		boolean intercept = false;
		if(!flipEnabled){
			intercept = super.onInterceptTouchEvent(motionevent);
		}else if (getChildCount() == 1) {
	            intercept = super.onInterceptTouchEvent(motionevent);
	        } else {
	            int action = motionevent.getAction();
	            // Once a drag is claimed, later MOVE events skip the checks and keep intercepting.
	            if (action != MotionEvent.ACTION_MOVE || dragState == 0) {
	                float x = motionevent.getX();
	                float y = motionevent.getY();
	                switch (action) {
	                    default:
	                        break;

	                    case MotionEvent.ACTION_DOWN:
	                        lastTouchX = x;
	                        lastTouchY = y;
	                        boolean scrolling;
	                        if (scroller.isFinished())
	                            scrolling = false;
	                        else
	                            scrolling = true;
	                        // A DOWN during a running animation is intercepted at once, so the
	                        // user can catch the moving pages.
	                        dragState = scrolling ? 1 : 0;
	                        break;

	                    case MotionEvent.ACTION_UP:
	                    case MotionEvent.ACTION_CANCEL:
	                        dragState = 0;
	                        break;

	                    case MotionEvent.ACTION_MOVE:
	                        // Intercept only mostly-horizontal drags beyond the touch slop
	                        int dx = (int) Math.abs(lastTouchX - x);
	                        int dy = (int) Math.abs(lastTouchY - y);
	                        boolean horizontalDrag;
	                        // With a slop of 16, a move of dx 20 and dy 5 is claimed, but dx 20
	                        // and dy 16 is not, because dy must be strictly below the slop.
	                        if (dx > touchSlop && dy < touchSlop)
	                            horizontalDrag = true;
	                        else
	                            horizontalDrag = false;
	                        if (horizontalDrag)
	                            dragState = 1;
	                        else
	                            dragState = 0;
	                        break;
	                    	}
	                }
	            if (dragState != 0)
	                intercept = true;
	            else
	                intercept = false;
	        }
		return intercept;
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		 // Children are placed left to right at their measured widths from x 0. GONE children take
		 // no space, so later pages shift left.
		 int x = 0;
		 int childViewCount = getChildCount();
		 int index = 0;
		 while(index<childViewCount){
			View childView = getChildAt(index);
			if(childView.getVisibility() != (View.GONE)){
				int childViewWidth = childView.getMeasuredWidth();
				childView.layout(x, 0, x+childViewWidth, childView.getMeasuredHeight());
				
				x += childViewWidth;
			}
			index++;
		 }
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child gets this view's own specs, so with an exact width every page is as wide as
		// the flipper; the page * width offsets rely on that.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
        if (measureListener != null)
        	measureListener.onMeasured(width, MeasureSpec.getSize(heightMeasureSpec));
		int childViewCount = getChildCount();
		int index = 0;
		while(index<childViewCount){
			View childView = getChildAt(index);
			childView.measure(widthMeasureSpec, heightMeasureSpec);
			index++;
		}
		// Re-applies currentPage's offset after measuring; for example, page 2 at width 480
		// scrolls to x 960.
		scrollTo(currentPage * width, 0);
	}

	public boolean onTouchEvent(MotionEvent motionevent) {
		boolean handled = true;
		if (getChildCount() == 1) {
	            handled = super.onTouchEvent(motionevent);
	        } else {
	            if (velocityTracker == null)
	                velocityTracker = VelocityTracker.obtain();
	            velocityTracker.addMovement(motionevent);
	            int action = motionevent.getAction();
	            float x = motionevent.getX();
	            motionevent.getY();
	            switch (action) {
	                case MotionEvent.ACTION_DOWN:
	                    // Stops any running animation so the drag continues from the current
	                    // position.
	                    if (!scroller.isFinished())
	                        scroller.abortAnimation();
	                    lastTouchX = x;
	                    break;

	                case MotionEvent.ACTION_MOVE:
	                    // A finger moving left gives a positive dx, which scrolls toward higher
	                    // pages.
	                    int dx = (int) (lastTouchX - x);
	                    lastTouchX = x;
	                    scrollBy(dx, 0);
	                    break;

	                case MotionEvent.ACTION_UP:
	                case MotionEvent.ACTION_CANCEL:
	                    // A fast fling moves one page; otherwise snap to the nearest page
	                    VelocityTracker tracker = velocityTracker;
	                    // Velocity is in pixels per second, and a positive value is a rightward
	                    // fling back one page. For the snap case at width 480, scrollX 700 gives
	                    // (700 + 240) / 480 = page 1, and scrollX 730 gives page 2.
	                    tracker.computeCurrentVelocity(1000);
	                    int velocityX = (int) tracker.getXVelocity();
	                    if (velocityX > 600 && currentPage > 0)
	                        smoothScrollToPage(currentPage - 1, -1);
	                    else if (velocityX < -600 && currentPage < getChildCount() - 1)
	                        smoothScrollToPage(currentPage + 1, -1);
	                    else
	                        smoothScrollToPage((getScrollX() + getWidth() / 2) / getWidth(), -1);
	                    // The tracker is released after each gesture, and the next event obtains a
	                    // new one.
	                    if (velocityTracker != null) {
	                        velocityTracker.recycle();
	                        velocityTracker = null;
	                    }
	                    dragState = 0;
	                    break;
	                	}
	            }
		return handled;
	}
	public final void setOnMeasureListener(OnMeasureListener listener){
		this.measureListener = listener;
	}
	
	public final void setOnScrollListener(OnScrollListener listener){
		this.scrollListener = listener;
	}
	
	public final void smoothScrollToPage(int page, int duration) {
	    // Clamps the page into 0 to childCount - 1, so page 5 with 3 children becomes 2.
	    int newPage = Math.max(0, Math.min(page, -1 + getChildCount()));
	    // If the view is already at that page's offset, nothing animates and no notification is
	    // queued.
	    if (getScrollX() != newPage * getWidth())
	    {
	      int dx = newPage * getWidth() - getScrollX();
	      Scroller pageScroller = this.scroller;
	      int startX = getScrollX();
	      // A non-positive duration is derived from the scroll distance
	      if (duration <= 0)
	        duration = ResUtil.pixelToDp(getContext(), Math.abs(dx) * 2);
	      pageScroller.startScroll(startX, 0, dx, 0, duration);
	      if (this.currentPage != newPage)
	      {
	        this.pageChangePending = true;
	        // targetPage keeps its offset from currentPage: with both at 1, moving to page 2 sets
	        // targetPage to 2.
	        this.targetPage = (newPage + (this.targetPage - this.currentPage));
	      }
	      this.currentPage = newPage;
	      invalidate();
	    }
	  }

	
	/**
	 * Called from every onMeasure with the sizes from the specs, before the children are measured.
	 */
	interface OnMeasureListener {
        public abstract void onMeasured(int width, int height);
    }
	
	/**
	 * Changes only the indices, without scrolling or stopping an animation; the next onMeasure
	 * scrolls to the page.
	 */
	public final void resetPage() {
	    int page = this.initialPage;
	    this.currentPage = page;
	    this.targetPage = page;
	  }

	/**
	 * True between an animated page change and the notification sent from computeScroll.
	 */
	public final boolean isPageChanging() {
	    return this.pageChangePending;
	  }

	public final int getCurrentPage() {
	    return this.currentPage;
	  }

	public final void setFlipEnabled(boolean enabled) {
	    this.flipEnabled = enabled;
	  }

	/**
	 * Jumps to the page without animating and drops any pending notification.
	 */
	public final void setCurrentPage(int page) {
	    int newPage = Math.max(0, Math.min(page, -1 + getChildCount()));
	    this.pageChangePending = false;
	    if (!this.scroller.isFinished())
	      this.scroller.abortAnimation();
	    this.targetPage = (newPage + (this.targetPage - this.currentPage));
	    this.currentPage = newPage;
	    scrollTo(newPage * getWidth(), 0);
	  }
	
	public final void setTargetPage(int page) {
	    this.targetPage = page;
	  }
	
	/**
	 * The listener runs before currentPage is updated, so getCurrentPage inside the callback still
	 * returns the old page.
	 */
	public final void setPageAndNotify(int page) {
	    int newPage = Math.max(0, Math.min(page, -1 + getChildCount()));
	    this.pageChangePending = false;
	    if (!this.scroller.isFinished())
	      this.scroller.abortAnimation();
	    if (scrollListener != null)
	      this.scrollListener.onPageChanged(newPage);
	    this.currentPage = newPage;
	    this.targetPage = newPage;
	    scrollTo(newPage * getWidth(), 0);
	  }
	
	  interface OnScrollListener {
	        public abstract void onPageChanged(int page);
	    }

}
