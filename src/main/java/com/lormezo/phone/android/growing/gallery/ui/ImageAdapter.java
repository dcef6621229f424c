/*
 * Supplies full-size pages for a preview gallery, keyed either by MediaItem keys or by plain path
 * strings, depending on mediaMode. getView first looks up a cached bitmap. On a miss it decodes
 * the path at once, and if decoding yields nothing it falls back to a shared placeholder.
 * bindBitmap then builds an image matrix that scales and centers the bitmap inside the preview
 * container. The owning Context must be an ImagePreviewUI, and release must be the last call,
 * because it recycles the cached bitmaps and nulls the cache.
 */
package com.lormezo.phone.android.growing.gallery.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.gallery.GalleryCore;
import com.lormezo.phone.android.growing.gallery.MediaItem;
import com.lormezo.phone.android.growing.gallery.MediaManager;
import com.lormezo.phone.android.growing.ui.base.MultiTouchImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ImageAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Maps a path to a WeakReference of its bitmap, so entries can go stale once the bitmap is
	 * collected.
	 */
	private HashMap bitmapCache;
	private ArrayList mediaItems;
	private ArrayList pathList;
	/**
	 * Chooses the source list: true reads mediaItems, false reads pathList, and the chosen list
	 * must be set before the gallery queries the adapter.
	 */
	private boolean mediaMode;
	private Bitmap placeholderBitmap = null;
	private HashMap requestMap = new HashMap();

	public ImageAdapter(Context context)
	{
		this.mContext = context;
		this.bitmapCache = new HashMap();
	}

	public final void setMediaMode(boolean isMediaMode)
	{
		this.mediaMode = isMediaMode;
	}

	public final void setMediaItems(ArrayList items)
	{
		this.mediaItems = items;
	}

	public final int getCount()
	{
		if (this.mediaMode)
		{
			return this.mediaItems.size();
		}
		return this.pathList.size();
	}

	public final Object getItem(int position)
	{
		if (this.mediaMode)
		{
			return ((MediaItem) this.mediaItems.get(position)).key;
		}
		return this.pathList.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final void setPathList(ArrayList paths)
	{
		this.pathList = paths;
	}

	@SuppressWarnings("unchecked")
	public final void release()
	{
		requestMap.clear();
		if (bitmapCache != null)
		{
			Iterator keys = bitmapCache.keySet().iterator();
			while (keys.hasNext())
			{
				Bitmap bitmap = ((Bitmap)((WeakReference)bitmapCache.get(keys.next())).get());
				if ((bitmap != null) && (!bitmap.isRecycled())){
					bitmap.recycle();
				}
			}
			this.bitmapCache.clear();
			this.bitmapCache = null;
			return;
		}
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			convertView = View.inflate(this.mContext, R.layout.image_gallery_plugin_item, null);

			viewHolder = new ViewHolder();
			viewHolder.imageView = ((MultiTouchImageView)convertView.findViewById(R.id.image));
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// The -1 values are MATCH_PARENT, so each page fills the gallery.
		convertView.setLayoutParams(new Gallery.LayoutParams(-1, -1));

		String path = null;
		if (this.mediaMode){
			path = ((MediaItem)this.mediaItems.get(position)).key;
		}else{
			path = (String)this.pathList.get(position);
		}

		viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
		// This clears every pending message on the decode handler, not only those for this
		// position.
		GalleryCore.getHandlerThread().getDecodeHandler().removeCallbacksAndMessages(null);
		WeakReference weakReference = null;
		Bitmap bitmap = null;
		// A cleared or recycled entry is removed and decoding runs again; only a live bitmap
		// returns early.
		if (bitmapCache.get(path) != null)
		{
			weakReference = (WeakReference)bitmapCache.get(path);
			if ((weakReference == null) || (weakReference.get() == null))
			{
				bitmapCache.remove(path);
			}
			else if (!((Bitmap)weakReference.get()).isRecycled())
			{
				bindBitmap(viewHolder, (Bitmap)weakReference.get());
				return convertView;
			}else{
				bitmapCache.remove(path);
			}
		}

		// Decoding runs on the calling thread, so getView blocks until it finishes.
		bitmap = MediaManager.decodeScaledBitmap(path);
		if (bitmap != null)
		{
			bindBitmap(viewHolder, bitmap);
			bitmapCache.put(path, new WeakReference(bitmap));  
		}
		else
		{
			// The placeholder is decoded once and reused unless it has been recycled.
			if ((this.placeholderBitmap == null) || (this.placeholderBitmap.isRecycled()))
			{
				this.placeholderBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.sends_pictures_no);
			}
			bindBitmap(viewHolder, placeholderBitmap);
		}
		return convertView;
	}

	private void bindBitmap(ViewHolder viewHolder, Bitmap bitmap)
	{  
		// The cast fails unless the adapter was built with an ImagePreviewUI, whose cropimage_fl
		// view gives the area the image is fitted into.
		ImagePreviewUI imagePreviewUI = (ImagePreviewUI)mContext;
		View v = imagePreviewUI.findViewById(com.lormezo.phone.android.growing.R.id.cropimage_fl);
		//获取控件布局的宽高
		int totalH = v.getHeight();
		int totalW = v.getWidth();
		Matrix matrix = new Matrix();
		matrix.reset();
	
		float wideRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
		float tallRatio = (float)bitmap.getHeight() / (float)bitmap.getWidth();
	
		// This is the tall case: a 1000x2500 bitmap in a 720-wide frame gives scale 1.39, so it is
		// shrunk by 0.72 to 720 wide with dx 0 and kept at the top; a narrower bitmap keeps its
		// size and is centered horizontally.
		if ((tallRatio >= 2) && (bitmap.getHeight() >= 480)) 
		{
			//竖图大于很大一张图

			float scale = (float)bitmap.getWidth() / totalW; //除完后可能大于1或小于1
			float scaleDiv = totalW / (float)bitmap.getWidth(); //除完后可能大于1或小于1
			if (scale > 1)
			{
				matrix.postScale(scaleDiv, scaleDiv);
				bitmap.getHeight();
				matrix.postTranslate((totalW-bitmap.getWidth()*scaleDiv)/2, 0);
			}else{
				
				matrix.postScale(1, 1);
				matrix.postTranslate((totalW-bitmap.getWidth())/2, 0);
			}
		} 	
		else if ((wideRatio >= 2) && (bitmap.getWidth() >= 480)) 
		{
			//横图大于很大一张图
			float scale = (float) bitmap.getHeight() / 480;
			float scaleDiv = 480 / (float)  bitmap.getHeight();
			// A wide bitmap taller than 480 is scaled down to 480 high and shifted down by
			// (totalH-480)/2; otherwise it keeps its size and is centered vertically.
			if (scale > 1)
			{
				matrix.postScale(scaleDiv, scaleDiv);
			
				matrix.postTranslate(0, (totalH - 480) / 2);

			}else{
				matrix.postScale(1, 1);
				matrix.postTranslate(0, (totalH-bitmap.getHeight())/2);
			}
		} 
		else
		{
		        // For a 1440x1080 bitmap in a 720x1280 frame, scale1 is 0.5 and scale2 is 1.19, so
		        // the smaller value 0.5 fits the image inside the frame.
		        float scale1 = (float)totalW / (float)bitmap.getWidth(); //比例宽
		        float scale2 = (float)totalH / (float)bitmap.getHeight();  //比例高
		        //再取小
		        float scaletemp = scale1;
		        if(scale1 >= scale2){
		        	scaletemp = scale2;
		        }
		        //如果有一个大于1就需要缩放,否则就不做处理
		        float scaleInner = (float) bitmap.getWidth() / totalW;
		        float scaletemp2 = (float)bitmap.getHeight() / totalH;
		        if(scaleInner <= scaletemp2){
		        	scaleInner = scaletemp2;
			        
		        }
		        // The larger of the two overflow ratios, here 2, decides the case: scaling happens
		        // only when the bitmap exceeds the frame in some direction, and smaller bitmaps
		        // stay at size 1.
		        if(scaleInner >1){
		        	matrix.postScale(scaletemp, scaletemp);	
		        }else{
		        	scaletemp = 1;
		        }
			      // The gap left after scaling is split evenly: 1440x1080 at 0.5 is 720x540,
			      // giving dx 0 and dy 370.
			      float dx = (totalW - scaletemp * bitmap.getWidth()) / 2.0F;
			      float dy = (totalH - scaletemp * bitmap.getHeight()) / 2.0F;
			    
			      matrix.postTranslate(dx, dy);
		}

		viewHolder.imageView.setImageMatrix(matrix);
		viewHolder.imageView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
		viewHolder.imageView.setImageBitmap(bitmap);
	}

	/**
	 * Stored as the view's tag, so a recycled view reuses its image view without another lookup.
	 */
	class ViewHolder
	{
		MultiTouchImageView imageView;

		ViewHolder()
		{
		}
	}
}
