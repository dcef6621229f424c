/*
 * Plain field bag for a dialog's title, message, icons, custom views, button texts and listeners,
 * filled by DialogBase and handed to the dialog it creates.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class AlertDialogHolder {

    /**
     * DialogBase sets this to -1 when it is constructed.
     */
    int gravity;

    DialogInterface.OnCancelListener cancelListener;

    /**
     * Dialogs stay cancelable unless setCancelable(false) is called.
     */
    boolean cancelable = true;

    DialogInterface.OnDismissListener dismissListener;

    ViewGroup.LayoutParams customLayoutParams;

    View customView;

    Drawable icon;

    CharSequence message;

    CharSequence negativeButtonText;

    DialogInterface.OnClickListener negativeButtonListener;

    CharSequence neutralButtonText;

    CharSequence positiveButtonText;

    DialogInterface.OnClickListener positiveButtonListener;

    View topView;

    CharSequence title;

    Drawable titleIcon;
}
