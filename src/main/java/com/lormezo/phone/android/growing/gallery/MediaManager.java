/*
 * Decodes bitmaps from local files for the gallery: 96 by 96 thumbnails and a scaled full image.
 * Thumbnails try a file decode first and, in video mode, fall back to the MediaStore video
 * thumbnail; bitmaps decoded from files are rotated by their EXIF orientation before they are
 * returned.
 */
package com.lormezo.phone.android.growing.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.FileUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;

public class MediaManager
{

    public static Bitmap loadThumbnail(long id, String s, String s1)
    {
        Bitmap bitmap = null;
        // The query type picks the path: 1 for images, 2 for videos; any other value returns null,
        // and id is used only in video mode.
        switch (GalleryCore.getMediaQueryService().getQueryType())
        {

        case 1:
            bitmap = loadImageThumbnail(s, s1);
            break;
        case 2:
            bitmap = loadImageThumbnail(s, s1);
            // Videos are first tried as image files from s or s1; only when both fail does
            // MediaStore build a MICRO_KIND thumbnail from id, which is not rotated.
            if (bitmap == null)
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(ApplicationContext.getContext()
                        .getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        default:
            break;
        }
        return bitmap;
    }

    private static Bitmap loadImageThumbnail(String s, String s1)
    {
        Bitmap bitmap = null;
        // An empty s returns null even when s1 is set.
        if (!SdkUtil.isEmpty(s))
        {
            boolean flag = false;
            if (!s.equals(s1))
            {
                flag = true;
            }
            System.currentTimeMillis();
            // s1 is decoded only when s fails to decode and s1 is not empty.
            Bitmap decoded = BitmapUtil.decodeBitmap(s, 96, 96, true);
            if (decoded == null && !SdkUtil.isEmpty(s1))
            {
                System.currentTimeMillis();
                decoded = BitmapUtil.decodeBitmap(s1, 96, 96, true);
            }
            if (decoded != null)
            {
                int i;
                // Orientation comes from s when both paths are equal and from s1 otherwise,
                // whichever path actually decoded.
                if (!flag)
                    i = CompUtil.getExifOrientation(s);
                else
                    i = CompUtil.getExifOrientation(s1);
                bitmap = BitmapUtil.rotateBitmap(decoded, i);
            }
        }
        return bitmap;
    }

    public static Bitmap decodeScaledBitmap(String path)
    {
        Bitmap bitmap = null;
        int i = 960;
        // An empty or missing path returns null before any decode.
        if (SdkUtil.isEmpty(path) || !FileUtil.exists(path))
            return bitmap;
        BitmapFactory.Options options;
        Bitmap tempBitmap;
        try
        {
            options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the header into outWidth and
            // outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            tempBitmap = BitmapFactory.decodeFile(path, options);
        }
        catch (Exception e)
        {
            return bitmap;
        }
        if (tempBitmap != null)
        {
            tempBitmap.recycle();
        }
        // Non-positive bounds mean the header could not be read, so null is returned.
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return bitmap;
        boolean flag;
        boolean flag1;
        if (BitmapUtil.isWideImage(options.outWidth, options.outHeight)
                && options.outWidth > 480)
            flag = true;
        else
            flag = false;
        flag1 = false;
        if (BitmapUtil.isTallImage(options.outWidth, options.outHeight)
                && options.outHeight > 480)
            flag1 = true;
        int j;
        // long images keep their original size, others are limited to 960
        if (flag || flag1)
        {
            i = options.outHeight;
            j = options.outWidth;
        } else
        {
            j = i;
        }
        // For example, a 600 by 4000 image that isTallImage accepts is decoded with limits 4000
        // and 600 instead of 960 and 960.
        int rotate = CompUtil.getExifOrientation(path);
        // Quarter turns swap the two limits because the bitmap is rotated after decoding; with
        // rotate 90 the limits 4000 and 600 become 600 and 4000.
        if (rotate == 90 || rotate == 270)
        {
            int swap = j;
            j = i;
            i = swap;
        }
        tempBitmap = BitmapUtil.decodeBitmap(path, i, j, false);
        if (tempBitmap != null)
        {
            bitmap = BitmapUtil.rotateBitmap(tempBitmap, rotate);
        }
        return bitmap;
    }
}
