/*
 * Singleton that writes user avatars into the avatar directory reported by the DAO factory, so the
 * first getInstance needs AppCore initialized and may open its database. File names join a child
 * or user prefix, an optional hd_ part and the MD5 of the uin. saveAvatar scales the bitmap to
 * 96x96 and runs BitmapUtil processing. save then writes the raw pixel bytes to the non-hd user
 * name plus .bm.
 */
package com.lormezo.phone.android.growing.core;

import android.graphics.Bitmap;

import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.security.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AvatarManager
{
    private static AvatarManager instance;
    private String path;

    private AvatarManager()
    {
        this.path = AppCore.getDao().getAvatarDir();
        File d = new File(this.path);
        if (!d.exists())
            d.mkdirs();
    }

    public static AvatarManager getInstance()
    {
        if (instance == null)
            instance = new AvatarManager();
        return instance;
    }

    /**
     * Returns null for an empty uin; with flag true the result is path + "child_hd_" + MD5 +
     * ".png". The uin is hashed using the platform default charset.
     */
    public String getChildAvatarFilename(String uin, boolean flag)
    {
        String result = null;
        if(!SdkUtil.isEmpty(uin)) {
        	result = this.path + "child_" + (flag ? "hd_" : "") +
        			MD5Util.getMD5(uin.getBytes()) + ".png";
        }
        return result;
    }

    public String getUserAvatarFilename(String uin, boolean flag)
    {
        String result = null;
        if(!SdkUtil.isEmpty(uin)) {
        	result = this.path + "user_" + (flag ? "hd_" : "") +
        			MD5Util.getMD5(uin.getBytes()) + ".png";
        }	
        return result;
    }

    public String saveAvatar(String uin, Bitmap bitmap)
    {
        return processAndSave(uin, bitmap, 9);
    }

    private boolean isValidBitmap(Bitmap b)
    {
        return b != null && !b.isRecycled();
    }

    /**
     * The caller's bitmap is recycled when a scaled copy replaces it or when scaling runs out of
     * memory, so callers must not use it afterwards.
     */
    private String processAndSave(String uin, Bitmap bmp, int saveType)
    {
        String result = null;
        if (isValidBitmap(bmp)){
            Bitmap tempBitmap = null;
            if ((bmp.getWidth() != 96) || (bmp.getHeight() != 96)) {
                try
                {
                    tempBitmap = Bitmap.createScaledBitmap(bmp, 96, 96, true);
                }
                catch (OutOfMemoryError err)
                {
                    if (isValidBitmap(bmp))
                        bmp.recycle();
                    return result;
                }
            } else {
                tempBitmap = bmp;
            }

            if ((tempBitmap != null) && (tempBitmap != bmp)) {
                bmp.recycle();
                bmp = tempBitmap;
            }

            if (saveType > 0) {
                // Types above 9 are clamped to 9; saveAvatar always passes 9.
                tempBitmap = BitmapUtil.processBitmap(bmp, true, saveType > 9 ? 9 : saveType, true);
                if (!isValidBitmap(tempBitmap))
                    return result;
            } else {
                tempBitmap = bmp;
            }

            // Saves under the non-hd user name.
            result = save(getUserAvatarFilename(uin, false), tempBitmap);
        }
        return result;
    }

    public String save(String path, Bitmap bmp)
    {
        String ret = null;
        if((!isValidBitmap(bmp)) || (SdkUtil.isEmpty(path))) 
        	return ret;
        
        // The .bm file holds only the copied pixel bytes, with no width, height or format, so a
        // reader must already know them.
        String filePath = path + ".bm";
        try
        {
            ByteBuffer buf;
            FileOutputStream out;
            FileChannel channel;
            int bmpBytes = bmp.getRowBytes() * bmp.getHeight();
            // Caps pixel data at 36864 bytes: a 96-row bitmap with 384 bytes per row is exactly
            // 36864 and is written, while one with 385 is not.
            if (bmpBytes > 36864) {
              return ret;
            }
            else{
            	buf = ByteBuffer.allocateDirect(bmpBytes);
                ((Buffer) buf).position(0);            // Mark the start
                bmp.copyPixelsToBuffer(buf);  // Copy Bitmap to Buffer
                out = new FileOutputStream(filePath);
                try {
                    channel = out.getChannel();
                    ((Buffer) buf).position(0);
                    // Writes from position 0, because copyPixelsToBuffer left the position at the
                    // end and it was rewound just above.
                    channel.write(buf);
                    channel.close();
                } finally {
                    out.close();
                }
                ret = filePath;
            }
        }
        catch (Exception e)
        {
            // Any I/O failure or memory error returns null; a partly written file may remain.
            ret = null;
        }
        catch (OutOfMemoryError err)
        {
        	ret = null;
        }
        return ret;
    }
}
