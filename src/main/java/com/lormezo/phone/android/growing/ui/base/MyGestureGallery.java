/*
 * A Gallery of image pages that adds zoom, pan, tap, double-tap, long-press and edge-rebound
 * handling on top of Gallery's own paging. The touch listener sees each event first: it tracks tap
 * counts and pinch state and starts timers on three GestureHandler instances. Because it returns
 * false, Gallery's onTouchEvent and then onScroll and onFling still run, and they decide whether a
 * drag pans the selected MultiTouchImageView or turns the page. The scroll flags are shared by all
 * these paths; pageScrolling and galleryScrolling are cleared on up or cancel, and pinching is
 * cleared on the next down.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.lormezo.phone.android.growing.R;

import java.lang.ref.WeakReference;

public class MyGestureGallery extends Gallery {
	private int viewWidth;
	private int viewHeight;
	private MultiTouchImageView currentImage;
	/**
	 * Number of downs in the current tap sequence. It is 1 after a first touch and returns to 0
	 * after a double tap, a move over 10 px, a pinch, a hold of 350 ms or more, or when the tap
	 * timer fires.
	 */
	private int count = 0;
	/**
	 * Pinch baseline: the finger spacing seen on the first two-pointer move, and the image scale
	 * when the pinch began. Both are reset on every down, pointer change and up.
	 */
	private float lastDistance;
	private float lastScale;
	private LongPressListener longPressListener;
	private TapListener tapListener;
	private ScrollStartListener scrollStartListener;
	/**
	 * Set while the last page is dragged so its right edge is inside the view; on ACTION_UP it
	 * starts RightReboundAnimation.
	 */
	private boolean rightEdgeRebound = false;
	private long downTime = 0;
	private long lastUpTime = 0;
	private float firstTouchX = 0;
	private float firstTouchY = 0;
	private long secondDownTime = 0;
	private GestureDetector gestureDetector;
	private ReboundAnimation animation;
	private boolean singleTapEnabled = true;
	
	private boolean flingBlocked = false;
	private boolean pinching = false;
	/**
	 * galleryScrolling is set once a vertical image pan starts, and pageScrolling once a drag is
	 * handed to Gallery. Whichever is set first blocks the other until ACTION_UP or ACTION_CANCEL.
	 */
	private boolean galleryScrolling = false;
	private boolean pageScrolling = false;
	private boolean leftEdgeRebound = false;
	
	private GestureHandler reboundHandler;
	private GestureHandler longPressHandler;
	private GestureHandler tapHandler;
	/**
	 * Delayed-message timer keyed by msg.what: 0 is the pending single tap, 1 a rebound animation
	 * step, 2 the long press. Separate instances let one kind be cancelled while the others stay
	 * queued.
	 */
	class GestureHandler extends Handler {
		WeakReference galleryRef;
		private boolean tapConfirmed;
		private long reboundDelay;
		public GestureHandler(WeakReference<MyGestureGallery> gl){
			galleryRef = gl;
		}
		/**
		 * reboundDelay is the repeat interval, read only by what 1 when it reschedules itself.
		 */
		private void sendDelayed(int what, long delay, long reboundDelay){
			this.reboundDelay = reboundDelay;
			sendEmptyMessageDelayed(what, delay);
		}
		public final void startLongPressTimer(){
			sendDelayed(2, 500l, 0l);
		}
		public final void startReboundTimer(){
			sendDelayed(1, 15l, 15l);
		}
		public final void cancelLongPressTimer(){
			removeMessages(2);
		}
		/**
		 * confirmed true makes the tap fire whatever count is. Pages without a shown image use it,
		 * since they track no double tap.
		 */
		public final void startTapTimer(boolean confirmed){
			tapConfirmed=confirmed;
			sendDelayed(0, 350l, 0l);
		}
		public final void release(){
			removeMessages(0);
			removeMessages(1);
			removeMessages(2);
		}
		public final void handleMessage(Message msg){
			super.handleMessage(msg);
			// Drops other queued messages of the same kind, so repeated starts collapse into this
			// one delivery.
			removeMessages(msg.what);
			if(galleryRef==null)return;
			MyGestureGallery mgg = (MyGestureGallery) galleryRef.get();
			if(mgg==null)return;
			if (msg.what == 0) {
				// A plain tap leaves count at 1 through the 350 ms wait. Example: an up at t=0
				// queues this message; a close second down at t=200 zooms and zeroes count, so
				// nothing fires at t=350.
				if (count == 1||tapConfirmed) {
					if (tapListener != null) {
						handler.post(new Runnable() {
							public void run() {
								tapListener.onTap();
							}
						});
					}
				}
				count = 0;
			}else if(msg.what==1){
				// Plays one step every reboundDelay ms until the animation reports finished, then
				// clears the queue.
				if(animation!=null&&!animation.isFinished()){
					animation.play();
					sendEmptyMessageDelayed(msg.what, reboundDelay);
				}else{
					cancelRebound();
				}
			}else{
				removeMessages(2);
				if(longPressListener!=null)handler.post(new Runnable(){
					@Override
					public void run() {
						longPressListener.onLongPress();
					}
				});
			}
		}
	}

	private Handler handler = new Handler(Looper.getMainLooper());
	abstract class ReboundAnimation {
		protected boolean finished = false;
		public final boolean isFinished() {
			return this.finished;
		}
		public abstract void play();
	}

	class LeftReboundAnimation extends ReboundAnimation {
		private float[] matrixValues = new float[9];
		public final void play() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Index 2 of the image matrix values is the x translation, which is the
					// image's left edge in view coordinates.
					currentImage.getImageMatrix().getValues(matrixValues);
					float left = matrixValues[2];
					float width = currentImage.getLayoutWidth() * currentImage.getScale();
					// The target left edge is 0, or the centring position when the scaled image is
					// narrower than the view. Each step moves a quarter of the remaining gap and
					// snaps when within 5 px or already past the target. Example: viewWidth 480,
					// width 400 and left 120 give target 40 and offset -80, so the step pans -20.
					float offset = 0;
					if (width < viewWidth) {
						offset = viewWidth / 2.0F - width / 2.0F;
					}
					offset -= left;
					if (offset >= 0) {
						finished = true;
					} else {
						if (Math.abs(offset) <= 5) {
							finished = true;
						} else {
							offset = offset / 4;
						}
					}
					currentImage.panBy(offset, 0);
				}
			});
		}
	}

	class RightReboundAnimation extends ReboundAnimation {
		private float[] matrixValues = new float[9];
		public final void play() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					currentImage.getImageMatrix().getValues(matrixValues);
					float width = currentImage.getLayoutWidth()
							* currentImage.getScale();
					float right = width + matrixValues[2];
					// Mirrors the left rebound: the target right edge is viewWidth, or the centred
					// right edge for a narrow image. Quarter steps stop once a quarter is 5 px or
					// less, so a gap of 20 px or less is closed in one pan.
					float offsetRight = viewWidth;
					if (width < viewWidth) {
						offsetRight = viewWidth / 2.0F + width / 2.0F;
					}
					float offset = offsetRight - right;
					if (offset <= 0) {
						finished = true;
					} else {
						if (Math.abs(offset / 4) <= 5) {
							finished = true;
						} else {
							offset = offset / 4;
						}
					}
					currentImage.panBy(offset, 0);
				}
			});
		}
	}
	
	public MyGestureGallery(Context context) {
		// Delegates to the two-argument constructor, which creates the gesture detector, the three
		// timers and the touch listener.
		this(context, null);
		setStaticTransformationsEnabled(true);
	}

	public MyGestureGallery(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	public MyGestureGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);

		// Receives every event from onTouchEvent. Its double-tap callback only reports the event
		// as handled; double taps are recognised in the touch listener.
		this.gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					public final boolean onDoubleTap(
							MotionEvent e) {
						return true;
					}
				});
		reboundHandler = new GestureHandler(new WeakReference<MyGestureGallery>(this));
		tapHandler = new GestureHandler(new WeakReference<MyGestureGallery>(this));
		longPressHandler = new GestureHandler(new WeakReference<MyGestureGallery>(this));

		// The listener runs before onTouchEvent, and it nearly always returns false, so Gallery
		// still receives each event.
		this.setOnTouchListener(touchListener);

	}

	public final void disableSingleTap() {
		this.singleTapEnabled = false;
	}

	public final void setFlingBlocked(boolean blocked) {
		this.flingBlocked = blocked;
	}

	/**
	 * Always reports focus. onFocusChanged and onWindowFocusChanged likewise pass only gains of
	 * focus to Gallery.
	 */
	public boolean isFocused() {
		return true;
	}

	/**
	 * Turns a fast horizontal fling into a page change by sending a D-pad key. A velocityX above
	 * viewWidth px/s goes left, below -viewWidth goes right; with viewWidth 480, a 600 px/s fling
	 * goes left. Pages without a shown image flip and return false. An image that is wide, tall or
	 * zoomed wider than the view swallows the fling so it stays a pan. flingBlocked or a pinch
	 * suppress the flip.
	 */
	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		boolean consumed = true;
		View view = getSelectedView();
		if (view instanceof LinearLayout) {
			LinearLayout wll = (LinearLayout) view;
			View success = wll.findViewById(R.id.image_gallery_download_success);
			if (success == null || success.getVisibility() == View.GONE) {
				if (velocityX > viewWidth) {
					onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				} else if (velocityX < -viewWidth) {
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
				return false;
			}else{
				view = success.findViewById(R.id.image);
				if(view == null){
					if (velocityX > viewWidth) {
						onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					} else if (velocityX < -viewWidth) {
						onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					}
					return false;
				}
			}
		}
		if (view instanceof MultiTouchImageView) {
			MultiTouchImageView mtiv = (MultiTouchImageView) view;
			float w = mtiv.getLayoutWidth() * mtiv.getScale();
			if (mtiv.isWideImage() || mtiv.isTallImage()
					|| (int) w > viewWidth) {
				return true;
			}
		}
		if (flingBlocked) {
			consumed = true;
		} else if (pinching) {
			consumed = true;
		} else {
			if (velocityX > viewWidth) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			} else if (velocityX < -viewWidth) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		}
		return consumed;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		if (gainFocus){
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Sizes come from the incoming measure specs and act as the viewport bounds in every pan,
		// fling and rebound calculation.
		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	/**
	 * Decides whether a horizontal drag on the first or last page pans the image against the edge
	 * instead of moving the gallery; it returns true when it did the pan. It does nothing while a
	 * page scroll or vertical scroll is running. On the last page a leftward drag (distanceX > 0)
	 * is absorbed, and once the right edge is inside the view the rebound flag is set.
	 */
	private boolean handleEdgeScroll(float left, float right, 
			View selectedView, float distanceX) {
		boolean isRebound = false;
		if (!pageScrolling && !galleryScrolling) {
			if (getPositionForView(selectedView) == (getAdapter().getCount() - 1)) {
				if (rightEdgeRebound) {
					if (distanceX > 0) {
						currentImage.panBy(-distanceX, 0);
						isRebound = true;
					}
				} else {
					if (distanceX > 0) {
						if (right < viewWidth) {
							rightEdgeRebound = true;
						}
						currentImage.panBy(-distanceX, 0);
						isRebound = true;
					} else {
						rightEdgeRebound = false;
						isRebound = false;
					}
				}
			} else {
				rightEdgeRebound = false;
				isRebound = false;
			}
		}

		// The first-page check runs only if the last-page check did not take the drag; with a
		// single page both can apply.
		if (!isRebound) {
			if (!pageScrolling && !galleryScrolling) {
				if (getPositionForView(selectedView) == 0) {
					if (leftEdgeRebound) {
						if (distanceX < 0) {
							currentImage.panBy(-distanceX, 0);
							isRebound = true;
						}
					} else {
						if (distanceX < 0) {
							if (left > 0)
								leftEdgeRebound = true;
							currentImage.panBy(-distanceX, 0);
							isRebound = true;
						} else {
							leftEdgeRebound = false;
							isRebound = false;
						}
					}
				} else {
					leftEdgeRebound = false;
					isRebound = false;
				}
			}
		}
		if (!isRebound) {
			return false;
		}
		return true;
	}
	
	public boolean onTouchEvent(MotionEvent motionevent) {
		// Feeds the double-tap detector, then lets Gallery process the event, which drives
		// onScroll and onFling.
		gestureDetector.onTouchEvent(motionevent);
		
		if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			View view = getSelectedView();        	
            if (view instanceof MultiTouchImageView){
                currentImage = (MultiTouchImageView)view;
    			float width = currentImage.getLayoutWidth()*currentImage.getScale();
    			float height = currentImage.getLayoutHeight()*currentImage.getScale();
                if ((int)width > viewWidth || (int)height > viewHeight ) {
        			float[] matrixValues = new float[9];
        			currentImage.getImageMatrix().getValues(matrixValues);
                	
        			float top = matrixValues[5];
        			float bottom = top+height;
                }
            }
                
		}
		return super.onTouchEvent(motionevent);
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) super.onWindowFocusChanged(hasWindowFocus);
	}
	
	public final void release(){
		this.tapHandler.release();
		this.longPressHandler.release();
		this.reboundHandler.release();
	}

	public final void setTapListener(TapListener l) {
		this.tapListener = l;
	}

	public final void setScrollStartListener(ScrollStartListener l) {
		this.scrollStartListener = l;
	}

	public final void setLongPressListener(LongPressListener l) {
		this.longPressListener = l;
	}

	/**
	 * Routes each drag either to the selected image or to Gallery paging. Pinches swallow the
	 * drag, and pages without a shown image page normally. For an image, its scaled size against
	 * the view picks one of four cases. Vertical drags scroll only images taller than the view.
	 * Horizontal drags first try edge handling, then page if the image edge in the drag direction
	 * is at the view border, and otherwise pan.
	 */
	public boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		boolean ret = false;
		if (pinching) {
			ret = true;
		} else {
			View view = getSelectedView();
			if (view instanceof LinearLayout) {
				LinearLayout wll = (LinearLayout) view;
				View success = wll.findViewById(R.id.image_gallery_download_success);
				if (success == null || success.getVisibility() == View.GONE) {
					return superScroll(e1, e2,
							distanceX, distanceY);
				}else{
					view = success.findViewById(R.id.image);
					if(view == null){
						return superScroll(e1, e2,
								distanceX, distanceY);
					}
				}
			}

			if (view instanceof MultiTouchImageView) {
				currentImage = (MultiTouchImageView) view;
				float[] matrixValues = new float[9];
				currentImage.getImageMatrix().getValues(matrixValues);

				float width = currentImage.getLayoutWidth()
						* currentImage.getScale();
				float height = currentImage.getLayoutHeight() * currentImage.getScale();
				float left = matrixValues[2];
				float right = left + width;
				float top = matrixValues[5];
				float bottom = top + height;

				Rect rect = new Rect();
				currentImage.getGlobalVisibleRect(rect);
				if ((int) width <= viewWidth && (int) height <= viewHeight) {
					if (handleEdgeScroll(left, right, view, distanceX)) {
						ret = true;
					} else {
						// A leftward drag with the right edge already at or inside the view has
						// nothing left to pan, so the gallery pages. With viewWidth 480, right 470
						// pages, while right 600 pans by -distanceX.
						if (distanceX > 0) {
							if (right <= viewWidth) {
								return superScroll(e1,
										e2, distanceX, 0);
							}
						} else {
							if (left >= 0) {
								return superScroll(e1,
										e2, distanceX, 0);
							}
						}
						// Panning is skipped once Gallery has taken the drag, but the event is
						// still consumed.
						if (!pageScrolling) {
							currentImage.panBy(-distanceX, 0);
						}
						ret = true;
					}

				} else if ((int) width <= viewWidth
						&& (int) height > viewHeight) {
					if (Math.abs(distanceY) > Math.abs(distanceX)) {
						ret = scrollImageVertically(distanceY, top, bottom);
					} else {
						if (handleEdgeScroll(left, right, view, distanceX)) {
							ret = true;
						} else {
							if (distanceX > 0) {
								if (right <= viewWidth) {
									return superScroll(e1,
											e2, distanceX, 0);
								}
							} else {
								if (left >= 0) {
									return superScroll(e1,
											e2, distanceX, 0);
								}
							}
							if (!pageScrolling) {
								currentImage.panBy(-distanceX, 0);
							}
							ret = true;
						}
					}
				} else if ((int) width > viewWidth
						&& (int) height <= viewHeight) {
					if (handleEdgeScroll(left, right, view, distanceX)) {
						ret = true;
					} else {
						if (distanceX > 0) {
							if (right <= viewWidth) {
								return superScroll(e1,
										e2, distanceX, 0);
							}
						} else {
							if (left >= 0) {
								return superScroll(e1,
										e2, distanceX, 0);
							}
						}
						if (!pageScrolling) {
							currentImage.panBy(-distanceX, 0);
						}
						ret = true;
					}
				} else {
					if (Math.abs(distanceY) > Math.abs(distanceX)) {
						ret = scrollImageVertically(distanceY, top, bottom);
					} else {
						if (handleEdgeScroll(left, right, view, distanceX)) {
							ret = true;
						} else {
							if (distanceX > 0) {
								if (right <= viewWidth) {
									return superScroll(e1,
											e2, distanceX, 0);
								}
							} else {
								if (left >= 0) {
									return superScroll(e1,
											e2, distanceX, 0);
								}
							}
							if (!pageScrolling) {
								// Only this case, an image larger than the view both ways, also
								// pans vertically during a mainly horizontal drag.
								currentImage.panBy(-distanceX, -distanceY);
							}
							ret = true;
						}
					}
				}
			} else {
				ret = superScroll(e1, e2,
						distanceX, distanceY);
			}
		}
		return ret;
	}
	/**
	 * Pans a tall image vertically unless the gesture is already paging or rebounding, and marks
	 * galleryScrolling so the rest of the gesture cannot page. Downward drags are allowed while
	 * the top is less than 20% of the height down or the bottom is above the view bottom. Upward
	 * drags are allowed while the top is at or above 0 and the bottom is past 80% of the height.
	 * With viewHeight 800, downward pans go on until the top reaches 160. It always consumes the
	 * scroll.
	 */
	private boolean scrollImageVertically(float distanceY, float top,
			float bottom) {
		if (!pageScrolling && !leftEdgeRebound && !rightEdgeRebound) {
			galleryScrolling = true;
			if(distanceY < 0){
				if(top < viewHeight * 0.2 || bottom < viewHeight ){
					currentImage.panBy(0, -distanceY);
				}
			}else{
				if(top <= 0 && bottom > 0.8F * viewHeight){
					currentImage.panBy(0, -distanceY);
				}
			}
		}
		return true;
	}

	/**
	 * Hands the drag to Gallery, sets pageScrolling and notifies the scroll-start listener on
	 * every call. While a vertical image scroll owns the gesture, it reports the event as consumed
	 * without scrolling.
	 */
	private boolean superScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		boolean ret = true;
		if (!galleryScrolling) {
			pageScrolling = true;
			if(this.scrollStartListener!=null){
				this.scrollStartListener.onScrollStart();
			}
			ret = super.onScroll(e1, e2,
					distanceX, distanceY);
		}
		return ret;
	}

	private OnTouchListener touchListener = new OnTouchListener() {

		private void cancelLongPress(){
			longPressHandler.cancelLongPressTimer();
		}
		
		private void sendTapTimer(boolean confirmed){
			tapHandler.startTapTimer(confirmed);
		}
		
		// Returns sendToParent, which is false on every path except a two-finger move while paging
		// or rebounding.
		public final boolean onTouch(View v, MotionEvent motionevent) {
			
			boolean sendToParent = false;
			
			View view = getSelectedView();
			if(view instanceof LinearLayout){
				LinearLayout wll = (LinearLayout) view;
				View success = wll.findViewById(R.id.image_gallery_download_success);
				if(success == null || success.getVisibility()==View.GONE){
					// Pages without a shown image have no zoom, so each release queues a confirmed
					// tap that fires after 350 ms.
					if (singleTapEnabled && tapListener != null) {
						if (motionevent.getAction() == MotionEvent.ACTION_UP) {
							sendTapTimer(true);
						}
					}
					return false;
				}else{
					view = success.findViewById(R.id.image);
					if(view == null)
						return false;
				}
			}
			
			if (!(view instanceof MultiTouchImageView))
				return false;

			currentImage = (MultiTouchImageView) view;
			// Each down restarts the 500 ms long-press timer; moving over 10 px, a second pointer,
			// up or cancel stop it.
			if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
				
			cancelLongPress();
			longPressHandler.startLongPressTimer();
				
				currentImage.applyPendingScale();
				lastDistance = 0;
				lastScale = currentImage.getScale();
				pinching = false;
				count++;
				if (count == 1) {
					downTime = System.currentTimeMillis();
					firstTouchX = TouchUtil.getX(motionevent, 0);
					firstTouchY = TouchUtil.getY(motionevent, 0);

				} else if (count == 2) {
					secondDownTime = System.currentTimeMillis();
					
					// A second down is a double tap only within 350 ms of the previous up and
					// within 35 px of the first touch on each axis. It then toggles between the
					// pending zoom and base scale at that point. Example: an up at 1000 ms and a
					// down at 1200 ms 20 px away zooms; 40 px away starts a new sequence instead.
					if (secondDownTime - lastUpTime < 350l) {// double tap interval

						if (Math.abs(firstTouchX - TouchUtil.getX(motionevent, 0)) < 35
								&& Math.abs(firstTouchY - TouchUtil.getY(motionevent, 0)) < 35) {// double tap distance
							count = 0;
							sendToParent = false;
							if (currentImage.getScale() <= currentImage.getBaseScale()) {
								currentImage.zoomToPending(TouchUtil.getX(motionevent, 0), TouchUtil.getY(motionevent, 0));
							}else{
								currentImage.zoomToBase(TouchUtil.getX(motionevent, 0), TouchUtil.getY(motionevent, 0));
							}
						} else {// invalid double tap distance
							count = 1;
							downTime = secondDownTime;
							firstTouchX = TouchUtil.getX(motionevent, 0);
							firstTouchY = TouchUtil.getY(motionevent, 0);
						}
					} else {// invalid double tap interval
						count = 1;
					}
				}
			} 

			// For raw action codes 262 and 6, the long press is cancelled, the pinch baseline is
			// reset, and an image below base scale is zoomed back to it. The focus works out to
			// pointer 0's position, since getX(1) plus the difference equals getX(0).
			if (motionevent.getAction() == 262 || motionevent.getAction() == 6) {
				
				cancelLongPress();
				
				lastDistance = 0;
				lastScale = currentImage.getScale();
				pinching = true;
				sendToParent = false;
				float secondTouchX = 0;
				float secondTouchY = 0;
				if(lastScale < currentImage.getBaseScale()){
					secondTouchX = TouchUtil.getX(motionevent, 0) - TouchUtil.getX(motionevent, 1);
					secondTouchY = TouchUtil.getY(motionevent, 0) - TouchUtil.getY(motionevent, 1);
					currentImage.zoomToBase(TouchUtil.getX(motionevent, 1)+secondTouchX, TouchUtil.getY(motionevent, 1)+secondTouchY);
				}
			} 
			
			if (motionevent.getAction() == MotionEvent.ACTION_UP) {
				
				cancelLongPress();
				
				galleryScrolling = false;
				pageScrolling = false;
				// A pending edge rebound becomes a timed animation. Queued steps are removed first
				// so only one rebound runs.
				if(leftEdgeRebound){
					leftEdgeRebound = false;
					animation = new LeftReboundAnimation();
					cancelRebound();
					reboundHandler.startReboundTimer();
				}
				if(rightEdgeRebound){
					rightEdgeRebound = false;
					animation = new RightReboundAnimation();
					cancelRebound();
					reboundHandler.startReboundTimer();
				}
				lastDistance = 0;
				lastScale = currentImage.getScale();
				sendToParent = false;
				// A release within 350 ms of the first down and within 10 px of it queues an
				// unconfirmed tap. That tap fires only if no second down zeroes count in the
				// meantime; longer holds reset count.
				if (count == 1) {// maybe a double tap or a single tap
					lastUpTime = System.currentTimeMillis();
					if (lastUpTime - downTime < 350l) {// tap duration
						if (Math.abs(firstTouchX - TouchUtil.getX(motionevent, 0)) < 10
								&& Math.abs(firstTouchY - TouchUtil.getY(motionevent, 0)) < 10) {// tap distance

							sendTapTimer(false);
						
						}
					}
					else{// tap held too long
						count = 0;
					}
				}
			} 

			if (motionevent.getAction() == MotionEvent.ACTION_CANCEL) {
				cancelLongPress();
				galleryScrolling = false;
				pageScrolling = false;
			}

			// Codes 5 and 261 only reset the pinch baseline and set pinching, which blocks
			// onScroll and onFling until the next down.
			if (motionevent.getAction() == 5 || motionevent.getAction() == 261) {
				
				lastDistance = 0;
				lastScale = currentImage.getScale();
				pinching = true;
				sendToParent = false;
			} 

			if (motionevent.getAction() == MotionEvent.ACTION_MOVE) {

				// Two-pointer moves zoom relative to the first spacing seen in this pinch: a 200
				// px baseline and a 300 px current spacing give lastScale * 1.5. These moves are
				// ignored while paging or rebounding. The zoom focus again reduces to pointer 0's
				// position.
				if (TouchUtil.getPointerCount(motionevent) == 2) {
					
					cancelLongPress();
					
					if (pageScrolling || leftEdgeRebound || rightEdgeRebound) {
						return true;
					}
					sendToParent = false;
					pinching = true;
					count = 0;
					float secondX = TouchUtil.getX(motionevent, 0)
							- TouchUtil.getX(motionevent, 1);
					float secondY = TouchUtil.getY(motionevent, 0)
							- TouchUtil.getY(motionevent, 1);
					float offset = (float) Math.sqrt(secondX * secondX + secondY * secondY);
					if (lastDistance != 0) {
						float scale = offset / lastDistance;
						if (pinching) {
							currentImage.zoomTo(lastScale * scale,
									TouchUtil.getX(motionevent, 1) + secondX,
									TouchUtil.getY(motionevent, 1) + secondY);
						}
					} else {
						lastDistance = offset;
					}
				}else{
					// Single-finger movement over 10 px from the first touch cancels both the long
					// press and the tap sequence.
					if(Math.abs(firstTouchX - TouchUtil.getX(motionevent, 0)) > 10
							|| Math.abs(firstTouchY - TouchUtil.getY(motionevent, 0)) > 10 ){
						
						cancelLongPress();
						
						count = 0;
					}
				}
			}

			return sendToParent;
		}
	};
	
	/**
	 * Removes queued rebound steps only; the animation object stays until it is replaced.
	 */
	private void cancelRebound(){
		reboundHandler.removeMessages(1);
	}

}
