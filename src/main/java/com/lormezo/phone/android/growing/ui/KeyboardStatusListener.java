/*
 * Callback KeyboardLinearLayout uses to report its -1, -3 and -2 status codes.
 */
package com.lormezo.phone.android.growing.ui;

public interface KeyboardStatusListener
{
    public void onKeyboardStatus(int status);
}
