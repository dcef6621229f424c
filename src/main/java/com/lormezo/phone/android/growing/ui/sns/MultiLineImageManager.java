/*
 * Lays out the photo grid of a topic row inside an inflated SnsPhotosContent. Each styleType from
 * 1 to 4 maps to a table of image view ids of size 1, 3, 6 or 9. A single photo is scaled to fit
 * its aspect ratio within pixel bounds computed once from dp values and shared by all instances;
 * several photos are shown as grid thumbnails, with unused cells cleared and hidden.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.ui.base.WebImageView;

import java.util.List;

public class MultiLineImageManager {
 
    /**
     * Number of image views per styleType, indexed directly by styleType, so index 0 is unused
     * padding.
     */
    public static int[] counts = {0, 1, 3, 6, 9};
    
    /**
     * Shared pixel sizes, left at -1 until the first drawImages call converts them from dp.
     */
    static double defaultSize = -1;
    static double maxSize = -1;
    static double minSize = -1;
    static double mediumSize = -1;
    static double largeSize = -1;
    
    public static int[] oneImage = { 
    	R.id.album_img_0 
    	};
    
    public static int[] threeImage = { 
    	R.id.album_img_0,
    	R.id.album_img_1,
    	R.id.album_img_2 
    };

    public static int[] sixImage = { 
    	R.id.album_img_0,
    	R.id.album_img_1,
    	R.id.album_img_2,
    	R.id.album_img_3,
    	R.id.album_img_4,
    	R.id.album_img_5 
    };

    /**
     * Also used by the adapter to look up views by slot index, since its first entries match the
     * smaller tables.
     */
    public static int[] nineImage = {
        R.id.album_img_0,
        R.id.album_img_1,
        R.id.album_img_2,
        R.id.album_img_3,
        R.id.album_img_4,
        R.id.album_img_5,
        R.id.album_img_6,
        R.id.album_img_7,
        R.id.album_img_8 
    };
    
    private Context mContext;
    
    public MultiLineImageManager(Context c) {
        mContext = c;
    }

    /**
     * Expects styleType from 1 to 4 and photoContent to already hold its photo views in slot
     * order.
     */
    public void drawImages(SnsPhotosContent photoContent, int styleType, List photos) {
        
        int[] rids = null;
        if (styleType == 1) {
            rids = oneImage;
        } else if (styleType == 2) {
            rids = threeImage;
        } else if (styleType == 3) {
            rids = sixImage;
        } else if (styleType == 4) {
            rids = nineImage;
        }
        
        
        // The -1 sentinel makes the dp conversion happen once per process, using whatever context
        // first gets here.
        if (defaultSize < 0) {
            defaultSize = PIUtil.dpToPx(mContext, 160f);
            maxSize = PIUtil.dpToPx(mContext, 200f);
            minSize = PIUtil.dpToPx(mContext, 44f);
            mediumSize = PIUtil.dpToPx(mContext, 66f);
            largeSize = PIUtil.dpToPx(mContext, 300f);
        }
        int count = photos.size();
        if (count == 0) {
            photoContent.setVisibility(View.GONE);
        } else {
            photoContent.setVisibility(View.VISIBLE);
            
            // A single photo reuses slot 0 with custom layout params and hides every other slot in
            // the table.
            if (count == 1) {
                // style 1 仅一张图的情况, 根据比例缩放
                WebImageView rowView = null;
                for (int i = 1; i < rids.length; i++) {
                    rowView = photoContent.getPhotoView(i);
                    rowView.setImageBitmap(null);
                    rowView.setVisibility(View.GONE);
                }
                
                photoContent.getPhotoView(0).setVisibility(View.VISIBLE);
                rowView = photoContent.getPhotoView(0);
                
                if (rowView == null) {
                    return ;
                }

                TopicPhoto bp = (TopicPhoto) photos.get(0);

                double imageWidth = bp.getWidth();
                double imageHeight = bp.getHeight();
                if (imageWidth <= 0 || imageHeight <= 0) {
                    imageWidth = defaultSize;
                    imageHeight = defaultSize;
                } else {
                    // Scales to fit a maxSize box first; if these sizes come out as 200 and 44
                    // pixels, a 1000x100 image becomes 200x20, is raised to 440x44 by the height
                    // check below, then clamped to 200x44.
                    double ratio = Math.min(maxSize / imageWidth, maxSize / imageHeight);
                    imageWidth = imageWidth * ratio;
                    imageHeight = imageHeight * ratio;
                    
                    if (imageWidth < minSize) {
                        ratio = 1.0 * minSize / imageWidth;
                        imageWidth *= ratio;
                        imageHeight *= ratio;
                    }
                    if (imageHeight < minSize) {
                        ratio = 1.0 * minSize / imageHeight;
                        imageWidth *= ratio;
                        imageHeight *= ratio;
                    }
                    
                    if (imageWidth > maxSize) {
                        imageWidth = maxSize;
                    }
                    if (imageHeight > maxSize) {
                        imageHeight = maxSize;
                    }
                }
                
                // Keeps the layout params at least 1x1 pixel after the casts below.
                if (imageWidth < 1) {
                    imageWidth = 1;
                }
                if (imageHeight < 1) {
                    imageHeight = 1;
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) imageWidth, (int) imageHeight);
                // Saves the grid layout params under a tag the first time this view is resized, so
                // the multi-photo branch can restore them when the row is reused.
                if (rowView.getTag(R.id.album_img_0) == null) {
                    rowView.setTag(R.id.album_img_0, rowView.getLayoutParams());
                }
                rowView.setLayoutParams(lp);
                // The single photo loads its full URL, while grid cells load thumbnails.
                rowView.setImageUrl(bp.getUrl());
            } else {
                // Walks every slot of the table: slots with a photo show its thumbnail and the
                // rest are cleared and hidden, e.g. 4 photos in the six-slot table hide slots 4
                // and 5.
                for (int i = 0; i < rids.length; i++) {
                    WebImageView rowView = photoContent.getPhotoView((i));
                    // Restores the params saved by the single-photo branch, undoing its custom
                    // size.
                    Object gridLp = rowView.getTag(R.id.album_img_0);
                    if (gridLp != null) {
                        rowView.setLayoutParams((ViewGroup.LayoutParams) gridLp);
                    }
                    if (i < photos.size()) {
                        rowView.setVisibility(View.VISIBLE);
                        rowView.setImageUrl(((TopicPhoto) photos.get(i)).getThumbUrl());
                    } else {
                        rowView.setImageBitmap(null);
                        rowView.setVisibility(View.GONE);
                    }
                }
            }
            
        }
    }
    
}
