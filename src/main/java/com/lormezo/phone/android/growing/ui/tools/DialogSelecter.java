package com.lormezo.phone.android.growing.ui.tools;

/**
 * Callback that receives the index of a selected dialog item.
 */
public interface DialogSelecter {

    void onItemSelected(int itemIndex);

}
