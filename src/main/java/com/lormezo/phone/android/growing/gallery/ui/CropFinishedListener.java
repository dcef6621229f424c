/*
 * Declares a single no-argument callback named onCropFinished for implementers.
 */
package com.lormezo.phone.android.growing.gallery.ui;

public abstract interface CropFinishedListener {
    public abstract void onCropFinished();
}
