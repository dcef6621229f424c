/*
 * Hosts an inflated layout holding a CropImageView, a plain image view and a frame view, and loads
 * the bitmap the crop view shows. init takes touch handling off the crop view and hides the
 * operator panel, so the image stays still until initCropMatrixMode switches it to matrix scaling
 * and reattaches the listener. loadBitmap decodes and rotates the file only when no live bitmap is
 * held, copies its pixels and hands the bitmap to the crop view; onDestroy drops both.
 */
package com.lormezo.phone.android.growing.gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;

public class FilterImageView extends LinearLayout {

	private ImageView imageView;

	private CropImageView cropView;

	private View frameView;

	private int filterIndex = 0;
	private int[] pixels;
	private Runnable okRunnable;
	private Runnable cancelRunnable;

	private Activity activity;
	private Bitmap bitmap;
	
	public FilterImageView(Context context){
		super(context);
		// Both constructors cast the context, so this view can only be created inside an Activity.
		this.activity = (Activity)context;
		init();
	}
	
	public FilterImageView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.activity = (Activity)context;
		init();
	}
	
	private void init(){
		inflate(activity, R.layout.crop_image_filter, this);
		
		cropView = (CropImageView) findViewById(R.id.cropimage_filter_show_iv);
		imageView = ((ImageView) findViewById(R.id.cropimage_iv));
		frameView = findViewById(R.id.cropimage_frame);
        
        cropView.removeTouchListener();
        findViewById(R.id.cropimage_filter_operator).setVisibility(View.GONE);
	}
	
	public final void setOkAction(Runnable run){
		this.okRunnable = run;
	}
	
	public final void setCancelAction(Runnable run){
		this.cancelRunnable = run;
	}
	
	public final void disableCropZoomLimit() {
		if(null != cropView){
			cropView.disableZoomLimit();
		}
	}

	public final void initCropMatrixMode() {
		if(null != cropView){
			cropView.setScaleType(ImageView.ScaleType.MATRIX);
	        cropView.initTouchListener();
		}
	}
	
	public final void showImageView(){
		if(null != imageView){
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	public final void setMatrix(Matrix matrix){
		if(null != cropView){
			cropView.setImageMatrix(matrix);
		}
	}
	
	public final void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}

	public final int getFilterIndex(){
		return this.filterIndex;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}
	
	public final View getFrameView(){
		return this.frameView;
	}
	
	public final CropImageView getCropView(){
		return this.cropView;
	}
	
	/**
	 * The crop view shows this same bitmap, so it must not draw after this runs.
	 */
	public final void onDestroy(){
		pixels = null;
		if(bitmap != null){
			if(!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		bitmap = null;
	}

	/**
	 * A bitmap set through setBitmap or an earlier load is reused while it is not recycled, and
	 * then path and rotation are ignored. The pixel array holds width times height ints, 172,800
	 * for a 480 by 360 bitmap.
	 */
	public final void loadBitmap(String path, int rotation) {
		if(bitmap == null || bitmap.isRecycled()) {
			final Bitmap bit = BitmapUtil.decodeBitmap(path, 480, 480, false);
			bitmap = BitmapUtil.rotateBitmap(bit, rotation);
        }

        pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, 
                bitmap.getWidth(), bitmap.getHeight());
        cropView.setImageBitmap(bitmap);
    }
}
