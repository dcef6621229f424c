/*
 * Static helpers, gated on the platform API level, that put a view on a software layer only when
 * it is not already there and read an image's EXIF orientation.
 */
package com.lormezo.phone.android.growing.compatible;

import android.os.Build;
import android.view.View;

import com.lormezo.phone.android.growing.core.tools.Exif20Helper;

public class CompUtil {
    public static void setSoftwareLayer(final View view) {
        if (view != null && Build.VERSION.SDK_INT >= 11 && view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static int getExifOrientation(final String s) {
        int orientation = 0;
        // Below API 5 the helper is skipped and the method returns 0.
        if (Build.VERSION.SDK_INT >= 5) {
            new Exif20Helper();
            orientation = Exif20Helper.getOrientation(s);
        }
        return orientation;
    }
}
