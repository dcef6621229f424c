/*
 * Picasso transformation that copies the image into a new bitmap of the same size with its corners
 * rounded.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Gives the image rounded corners of the given radius in pixels. The source is recycled.
 */
class RoundedCornerTransfrom implements Transformation {

    private final int radius;

    RoundedCornerTransfrom(int radius) {
        this.radius = radius;
    }

    @Override
    public String key() {
        // Picasso caches results by this key, so each radius gets its own cache entry, and
        // transforms with equal radius share one.
        return "rounded-" + radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with a shader the size of the source paints the image pixels into the rounded
        // rectangle; the corners outside it stay transparent in the ARGB_8888 result.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso requires a transformation that returns a new bitmap to recycle the source it was
        // given.
        source.recycle();
        return result;
    }
}
