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

/**
 * Horizontal pager: children sit side by side, each as wide as this view, and scroll one page at a
 * time.
 */
public class MyFlipper extends ViewGroup {

    private int currentPage;
    private OnMeasureListener measureListener;
    private OnScrollListener scrollListener;
	private Scroller scroller;
	private float lastTouchX;
	private VelocityTracker velocityTracker;
	private FlipperInterpolator interpolator;
	private int initialPage = 0;
	private int dragState = 0;
	private int targetPage;
	private boolean pageChangePending = false;
	private boolean flipEnabled = true;
	private float lastTouchY;
	private int touchSlop;
	
	// Overshoot easing with the given tension
	class FlipperInterpolator implements Interpolator {
		private float tension = 1.3F;

		public final float getInterpolation(float f) {
			float f1 = f - 1.0F;
			// Ends at 0 for f=0 and 1 for f=1 but overshoots in between, e.g. f=0.8 gives 1 + 0.04
			// * 0.84 = 1.0336.
			return 1.0F + f1 * f1 * ((tension + 1.0F) * f1 + tension);
		}
	}
	
	public MyFlipper(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init(paramContext);
	}

	public MyFlipper(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
		init(paramContext);
	}
	
	private void init(Context paramContext){
		interpolator = new FlipperInterpolator();
		scroller = new Scroller(paramContext, interpolator);
		int i = initialPage;
		currentPage = i;
		targetPage = i;
		
		touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
	}

	/**
	 * Advances the scroll animation each frame; once it finishes, onPageChanged fires once for the
	 * pending target page.
	 */
	public void computeScroll() {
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
		boolean flag = false;
		if(!flipEnabled){
			flag = super.onInterceptTouchEvent(motionevent);
		}else if (getChildCount() == 1) {
	            flag = super.onInterceptTouchEvent(motionevent);
	        } else {
	            int i = motionevent.getAction();
	            // Once a drag has been claimed, MOVE events skip this tracking and keep being
	            // intercepted.
	            if (i != MotionEvent.ACTION_MOVE || dragState == 0) {
	                float f = motionevent.getX();
	                float f1 = motionevent.getY();
	                switch (i) {
	                    default:
	                        break;

	                    case MotionEvent.ACTION_DOWN:
	                        lastTouchX = f;
	                        lastTouchY = f1;
	                        boolean flag1;
	                        if (scroller.isFinished())
	                            flag1 = false;
	                        else
	                            flag1 = true;
	                        // A touch that lands while a scroll animation is still running is
	                        // intercepted at once, so children don't receive it.
	                        dragState = flag1 ? 1 : 0;
	                        break;

	                    case MotionEvent.ACTION_UP:
	                    case MotionEvent.ACTION_CANCEL:
	                        dragState = 0;
	                        break;

	                    case MotionEvent.ACTION_MOVE:
	                        // Intercept only mostly-horizontal drags beyond the touch slop
	                        int j = (int) Math.abs(lastTouchX - f);
	                        int k = (int) Math.abs(lastTouchY - f1);
	                        boolean flag2;
	                        if (j > touchSlop && k < touchSlop)
	                            flag2 = true;
	                        else
	                            flag2 = false;
	                        if (flag2)
	                            dragState = 1;
	                        else
	                            dragState = 0;
	                        break;
	                    	}
	                }
	            // Returning true sends the rest of the gesture to onTouchEvent.
	            if (dragState != 0)
	                flag = true;
	            else
	                flag = false;
	        }
		return flag;
	}

	/**
	 * Visible children are laid left to right at their measured widths; GONE children take no
	 * space.
	 */
	protected void onLayout(boolean flag, int i, int j, int k, int l) {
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
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
        if (measureListener != null)
        	measureListener.onMeasured(width, MeasureSpec.getSize(heightMeasureSpec));
		int childViewCount = getChildCount();
		int index = 0;
		while(index<childViewCount){
			View childView = getChildAt(index);
			// Each child gets this view's own specs, so every page is as wide as the flipper.
			childView.measure(widthMeasureSpec, heightMeasureSpec);
			index++;
		}
		// Realigns to the current page after every measure, e.g. page 2 at width 480 gives scrollX
		// 960.
		scrollTo(currentPage * width, 0);
	}

	public boolean onTouchEvent(MotionEvent motionevent) {
		boolean flag = true;
		if (getChildCount() == 1) {
	            flag = super.onTouchEvent(motionevent);
	        } else {
	            if (velocityTracker == null)
	                velocityTracker = VelocityTracker.obtain();
	            velocityTracker.addMovement(motionevent);
	            int i = motionevent.getAction();
	            float f = motionevent.getX();
	            motionevent.getY();
	            switch (i) {
	                case MotionEvent.ACTION_DOWN:
	                    if (!scroller.isFinished())
	                        scroller.abortAnimation();
	                    lastTouchX = f;
	                    break;

	                case MotionEvent.ACTION_MOVE:
	                    // Content moves opposite to the finger: dragging left by 10 px calls
	                    // scrollBy(10).
	                    int j = (int) (lastTouchX - f);
	                    lastTouchX = f;
	                    scrollBy(j, 0);
	                    break;

	                case MotionEvent.ACTION_UP:
	                case MotionEvent.ACTION_CANCEL:
	                    // A fast fling moves one page; otherwise snap to the nearest page
	                    VelocityTracker velocitytracker = velocityTracker;
	                    // Velocity is in px/s. A positive value means the finger moved right,
	                    // toward the previous page. The snap case rounds to the nearest page, e.g.
	                    // width 480 and scrollX 700 gives (700 + 240) / 480 = 1.
	                    velocitytracker.computeCurrentVelocity(1000);
	                    int k = (int) velocitytracker.getXVelocity();
	                    if (k > 600 && currentPage > 0)
	                        smoothScrollToPage(currentPage - 1, -1);
	                    else if (k < -600 && currentPage < getChildCount() - 1)
	                        smoothScrollToPage(currentPage + 1, -1);
	                    else
	                        smoothScrollToPage((getScrollX() + getWidth() / 2) / getWidth(), -1);
	                    if (velocityTracker != null) {
	                        velocityTracker.recycle();
	                        velocityTracker = null;
	                    }
	                    dragState = 0;
	                    break;
	                	}
	            }
		return flag;
	}
	public final void setOnMeasureListener(OnMeasureListener ag1){
		this.measureListener = ag1;
	}
	
	public final void setOnScrollListener(OnScrollListener ah1){
		this.scrollListener = ah1;
	}
	
	public final void smoothScrollToPage(int paramInt1, int paramInt2) {
	    // Target is clamped to [0, childCount - 1]; with no children it becomes 0.
	    int i = Math.max(0, Math.min(paramInt1, -1 + getChildCount()));
	    // Already at the page offset means no animation and no page-change notification.
	    if (getScrollX() != i * getWidth())
	    {
	      int j = i * getWidth() - getScrollX();
	      Scroller localScroller = this.scroller;
	      int k = getScrollX();
	      // A non-positive duration is derived from the scroll distance
	      if (paramInt2 <= 0)
	        paramInt2 = ResUtil.pixelToDp(getContext(), Math.abs(j) * 2);
	      localScroller.startScroll(k, 0, j, 0, paramInt2);
	      if (this.currentPage != i)
	      {
	        this.pageChangePending = true;
	        // targetPage shifts by the same step as currentPage, keeping any offset set by
	        // setTargetPage, e.g. current 1, target 5, moving to 2 gives 6.
	        this.targetPage = (i + (this.targetPage - this.currentPage));
	      }
	      this.currentPage = i;
	      invalidate();
	    }
	  }

	
	interface OnMeasureListener {
        public abstract void onMeasured(int i, int j);
    }
	
	/**
	 * Resets both indices without scrolling or notifying.
	 */
	public final void resetPage() {
	    int i = this.initialPage;
	    this.currentPage = i;
	    this.targetPage = i;
	  }

	public final boolean isPageChanging() {
	    return this.pageChangePending;
	  }

	public final int getCurrentPage() {
	    return this.currentPage;
	  }

	public final void setFlipEnabled(boolean paramBoolean) {
	    this.flipEnabled = paramBoolean;
	  }

	/**
	 * Jumps without animation or notification and drops any pending notification.
	 */
	public final void setCurrentPage(int paramInt) {
	    int i = Math.max(0, Math.min(paramInt, -1 + getChildCount()));
	    this.pageChangePending = false;
	    if (!this.scroller.isFinished())
	      this.scroller.abortAnimation();
	    this.targetPage = (i + (this.targetPage - this.currentPage));
	    this.currentPage = i;
	    scrollTo(i * getWidth(), 0);
	  }
	
	/**
	 * This value is what onPageChanged receives once an animated page change ends.
	 */
	public final void setTargetPage(int paramInt) {
	    this.targetPage = paramInt;
	  }
	
	/**
	 * Notifies the listener with the clamped page before scrolling there without animation.
	 */
	public final void setPageAndNotify(int paramInt) {
	    int i = Math.max(0, Math.min(paramInt, -1 + getChildCount()));
	    this.pageChangePending = false;
	    if (!this.scroller.isFinished())
	      this.scroller.abortAnimation();
	    if (scrollListener != null)
	      this.scrollListener.onPageChanged(i);
	    this.currentPage = i;
	    this.targetPage = i;
	    scrollTo(i * getWidth(), 0);
	  }
	
	  interface OnScrollListener {
	        public abstract void onPageChanged(int i);
	    }

}
