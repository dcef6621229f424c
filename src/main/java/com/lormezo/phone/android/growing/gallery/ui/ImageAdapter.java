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

/**
 * Pages full-size images by path. In media mode the paths are the MediaItem keys, otherwise the
 * plain path list. Decoded bitmaps are cached by path through weak references.
 */
public class ImageAdapter extends BaseAdapter
{
	private Context mContext;
	private HashMap bitmapCache;
	private ArrayList mediaItems;
	private ArrayList pathList;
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

	/**
	 * The list for the current mode must be set before the adapter is attached.
	 */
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

	public final long getItemId(int paramInt)
	{
		return paramInt;
	}

	public final void setPathList(ArrayList paramArrayList)
	{
		this.pathList = paramArrayList;
	}

	/**
	 * Recycles every cached bitmap that is still alive, then drops the cache. A second call only
	 * clears the request map.
	 */
	@SuppressWarnings("unchecked")
	public final void release()
	{
		requestMap.clear();
		if (bitmapCache != null)
		{
			Iterator localIterator = bitmapCache.keySet().iterator();
			while (localIterator.hasNext())
			{
				Bitmap localBitmap2 = ((Bitmap)((WeakReference)bitmapCache.get(localIterator.next())).get());
				if ((localBitmap2 != null) && (!localBitmap2.isRecycled())){
					localBitmap2.recycle();
				}
			}
			this.bitmapCache.clear();
			this.bitmapCache = null;
			return;
		}
	}

	public final View getView(int position, View paramView, ViewGroup paramViewGroup)
	{
		ViewHolder viewHolder;

		if (paramView == null)
		{
			paramView = View.inflate(this.mContext, R.layout.image_gallery_plugin_item, null);

			viewHolder = new ViewHolder();
			viewHolder.imageView = ((MultiTouchImageView)paramView.findViewById(R.id.image));
			paramView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)paramView.getTag();
		}

		paramView.setLayoutParams(new Gallery.LayoutParams(-1, -1));

		String path = null;
		if (this.mediaMode){
			path = ((MediaItem)this.mediaItems.get(position)).key;
		}else{
			path = (String)this.pathList.get(position);
		}

		viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
		// Clears every pending callback and message on the shared handler, not just ones from this
		// adapter.
		GalleryCore.getHandlerThread().getDecodeHandler().removeCallbacksAndMessages(null);
		WeakReference weakReference = null;
		Bitmap localBitmap = null;
		// A cached entry is reused only while its bitmap is alive and not recycled. Otherwise the
		// entry is removed and the file is decoded again.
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
				return paramView;
			}else{
				bitmapCache.remove(path);
			}
		}

		// Decodes on the calling thread. A failed decode shows the placeholder, which is never
		// cached under the path.
		localBitmap = MediaManager.decodeScaledBitmap(path);
		if (localBitmap != null)
		{
			bindBitmap(viewHolder, localBitmap);
			bitmapCache.put(path, new WeakReference(localBitmap));  
		}
		else
		{
			if ((this.placeholderBitmap == null) || (this.placeholderBitmap.isRecycled()))
			{
				this.placeholderBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.sends_pictures_no);
			}
			bindBitmap(viewHolder, placeholderBitmap);
		}
		return paramView;
	}

	private void bindBitmap(ViewHolder viewHolder, Bitmap localBitmap)
	{  
		// The context must be an ImagePreviewUI. The fit is computed against its cropimage_fl
		// frame, which reports 0 by 0 before layout.
		ImagePreviewUI imagePreviewUI = (ImagePreviewUI)mContext;
		View v = imagePreviewUI.findViewById(com.lormezo.phone.android.growing.R.id.cropimage_fl);
		//获取控件布局的宽高
		int totalH = v.getHeight();
		int totalW = v.getWidth();
		Matrix localMatrix = new Matrix();
		localMatrix.reset();
	
		float i = (float)localBitmap.getWidth() / (float)localBitmap.getHeight();
		float l = (float)localBitmap.getHeight() / (float)localBitmap.getWidth();
	
		// Tall image, at least twice as high as wide and 480 px or higher. It is fitted to the
		// frame width and top-aligned. For example, 600x1600 in a 480 wide frame scales by 0.8 to
		// 480x1280 with x offset 0.
		if ((l >= 2) && (localBitmap.getHeight() >= 480)) 
		{
			//竖图大于很大一张图

			float scale = (float)localBitmap.getWidth() / totalW; //除完后可能大于1或小于1
			float scaleDiv = totalW / (float)localBitmap.getWidth(); //除完后可能大于1或小于1
			if (scale > 1)
			{
				localMatrix.postScale(scaleDiv, scaleDiv);
				localBitmap.getHeight();
				localMatrix.postTranslate((totalW-localBitmap.getWidth()*scaleDiv)/2, 0);
			}else{
				
				localMatrix.postScale(1, 1);
				// The offset uses integer division, so an odd difference loses half a pixel.
				localMatrix.postTranslate((totalW-localBitmap.getWidth())/2, 0);
			}
		} 	
		else if ((i >= 2) && (localBitmap.getWidth() >= 480)) 
		{
			//横图大于很大一张图
			float scale = (float) localBitmap.getHeight() / 480;
			float scaleDiv = 480 / (float)  localBitmap.getHeight();
			if (scale > 1)
			{
				localMatrix.postScale(scaleDiv, scaleDiv);
			
				localMatrix.postTranslate(0, (totalH - 480) / 2);

			}else{
				localMatrix.postScale(1, 1);
				localMatrix.postTranslate(0, (totalH-localBitmap.getHeight())/2);
			}
		} 
		else
		{
		        // Shrinks to fit when either side exceeds the frame, never enlarges, and centres
		        // the result. For example, 1000x500 in a 500x500 frame gives scale 0.5, so it is
		        // drawn at 500x250 with offset (0, 125).
		        float scale1 = (float)totalW / (float)localBitmap.getWidth(); //比例宽
		        float scale2 = (float)totalH / (float)localBitmap.getHeight();  //比例高
		        //再取小
		        float scaletemp = scale1;
		        if(scale1 >= scale2){
		        	scaletemp = scale2;
		        }
		        //如果有一个大于1就需要缩放,否则就不做处理
		        float scaleInner = (float) localBitmap.getWidth() / totalW;
		        float scaletemp2 = (float)localBitmap.getHeight() / totalH;
		        if(scaleInner <= scaletemp2){
		        	scaleInner = scaletemp2;
			        
		        }
		        if(scaleInner >1){
		        	localMatrix.postScale(scaletemp, scaletemp);	
		        }else{
		        	scaletemp = 1;
		        }
			      float x5 = (totalW - scaletemp * localBitmap.getWidth()) / 2.0F;
			      float y5 = (totalH - scaletemp * localBitmap.getHeight()) / 2.0F;
			    
			      localMatrix.postTranslate(x5, y5);
		}

		// The matrix and the original size are given to the view before the bitmap.
		viewHolder.imageView.setImageMatrix(localMatrix);
		viewHolder.imageView.setImageSize(localBitmap.getWidth(), localBitmap.getHeight());
		viewHolder.imageView.setImageBitmap(localBitmap);
	}

	class ViewHolder
	{
		MultiTouchImageView imageView;

		ViewHolder()
		{
		}
	}
}
