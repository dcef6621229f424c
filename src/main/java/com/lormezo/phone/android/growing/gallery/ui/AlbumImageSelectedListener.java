/*
 * Declares a single callback that receives the current selection count.
 */
package com.lormezo.phone.android.growing.gallery.ui;

public abstract interface AlbumImageSelectedListener {
    public abstract void onSelectedCountChanged(int count);
}
