package com.lormezo.phone.android.growing.gallery.ui;

/**
 * Callback fired once a crop finishes; it carries no result.
 */
public abstract interface CropImageAP {
    public abstract void onCropFinished();
}
