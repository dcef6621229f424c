/*
 * Decodes a drawable resource into a Bitmap through the resource-aware path. Decode options are
 * passed through BitmapUtil.prepareDecodeOptions first. If the resource-aware decode returns null,
 * a plain stream decode is tried next.
 */
package com.lormezo.phone.android.growing.compatible;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.lormezo.phone.android.growing.core.utils.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;

public class MyBitmapFactory extends BitmapFactory {
    /**
     * Passes null options, so a failed decode returns null instead of throwing.
     */
    public static Bitmap decodeResource(final Resources resources, final int n) {
        return decodeResource(resources, n, null);
    }

    public static Bitmap decodeResource(final Resources resources, final int n, final Options options) {
        BitmapUtil.prepareDecodeOptions(options);
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            final TypedValue value = new TypedValue();
            stream = resources.openRawResource(n, value);
            // Passing the TypedValue lets the decoder apply the resource's density when scaling.
            bitmap = BitmapFactory.decodeResourceStream(resources, value, stream, null, options);
            if (bitmap == null) {
                // The fallback uses default options on the same stream and ignores the caller's
                // options.
                bitmap = BitmapFactory.decodeStream(stream);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex2) {
                }
            }
        }
        // Non-null options that ask for more than the bounds turn a failed decode into an exception,
        // while null or bounds-only options give the caller null. Decode exceptions are only printed.
        if (bitmap == null) {
            if (options != null && !options.inJustDecodeBounds) {
                throw new IllegalArgumentException("Problem decoding into existing bitmap");
            }
        }
        return bitmap;
    }
}
