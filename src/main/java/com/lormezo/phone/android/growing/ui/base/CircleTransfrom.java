/*
 * Picasso transformation that crops a bitmap to a circle. It paints an opaque filled circle into a
 * mask, then draws the source into a new square bitmap and composites the mask with DST_IN, which
 * keeps source pixels only where the mask is opaque.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.squareup.picasso.Transformation;

class CircleTransfrom implements Transformation {

    @Override
    public String key() {
        return null;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null) {
            return null;
        }
        // Zero-sized input returns null without recycling the source.
        int height = source.getHeight();
        int width = source.getWidth();
        Bitmap result = null;
        if (width > 0 && height > 0) {
            // The side is the smaller dimension. The source is drawn at the origin, so the crop is
            // the top-left square, not a centred one. Example: 300x200 gives side 200 and radius
            // 100, so the output is 200x200 taken from the left. An odd side such as 201 loses one
            // pixel, giving radius 100 and a 200-pixel output.
            if (width >= height) {
                width = height;
            }
            int radius = width / 2;
            Bitmap circleMask = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circleMask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Only the alpha of this paint matters for the DST_IN mask, so the colour has no
            // visible effect.
            paint.setColor(Color.RED);
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            result = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
            canvas.drawBitmap(source, 0, 0, null);
            canvas.drawBitmap(circleMask, 0, 0, paint);
            circleMask.recycle();
            // The source is recycled because a different bitmap is returned in its place.
            source.recycle();
        }

        return result;
    }
}
