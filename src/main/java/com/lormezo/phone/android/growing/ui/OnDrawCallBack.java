/*
 * Fired once by InitCallBackImageView and InitCallBackLayout after their first onDraw.
 */
package com.lormezo.phone.android.growing.ui;

public interface OnDrawCallBack {
    void onFirstDraw();
}
