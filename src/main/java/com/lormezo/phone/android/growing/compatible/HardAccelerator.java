/*
 * Puts a view on a software layer on API 11 and later, calling setLayerType even when the view
 * already has that layer type.
 */
package com.lormezo.phone.android.growing.compatible;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class HardAccelerator {
    @TargetApi(11)
    public static void setSoftwareLayer(final View view) {
        if (view != null && Build.VERSION.SDK_INT >= 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
