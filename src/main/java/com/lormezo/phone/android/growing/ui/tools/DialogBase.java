/*
 * Fluent builder for MyAlertDialog. Every setter records a value in one AlertDialogHolder and
 * returns this, so calls can be chained. create() builds a new dialog and applies the holder to
 * it. Setters taking a resource id resolve the string through the constructor's context at call
 * time.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class DialogBase {
    private Context mContext;
    private AlertDialogHolder alertHolder;

    public DialogBase(Context context) {
        this.mContext = context;
        this.alertHolder = new AlertDialogHolder();
        // Gravity starts at -1 rather than the field's default 0.
        this.alertHolder.gravity = -1;
    }

    public final DialogBase setCustomView(View view) {
        this.alertHolder.customView = view;
        return this;
    }

    public final DialogBase setPositiveButton(int positiveTextId, DialogInterface.OnClickListener listener) {
        // Delegates to the String overload, so both overloads store the text and listener the same
        // way.
        this.setPositiveButton(this.mContext.getString(positiveTextId), listener);
        return this;
    }

    public final DialogBase setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.alertHolder.cancelListener = listener;
        return this;
    }

    public final DialogBase setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.alertHolder.dismissListener = listener;
        return this;
    }

    public final DialogBase setIcon(Drawable drawable) {
        this.alertHolder.icon = drawable;
        return this;
    }

    /**
     * Unlike the one-argument overload, this also stores layout parameters; the one-argument
     * version leaves any earlier params in place.
     */
    public final DialogBase setCustomView(View view, ViewGroup.LayoutParams layoutParams) {
        this.alertHolder.customView = view;
        this.alertHolder.customLayoutParams = layoutParams;
        return this;
    }

    public final DialogBase setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
        this.alertHolder.positiveButtonText = positiveText;
        this.alertHolder.positiveButtonListener = listener;
        return this;
    }

    /**
     * Each call makes a new dialog from the same holder instance, so settings made between calls
     * carry over to later dialogs.
     */
    public final MyAlertDialog create() {
        MyAlertDialog alertDialog = new MyAlertDialog(this.mContext);
        alertDialog.applyHolder(this.alertHolder);
        return alertDialog;
    }

    public final DialogBase setNegativeButton(int negativeTextId, DialogInterface.OnClickListener listener) {
        this.setNegativeButton(this.mContext.getString(negativeTextId), listener);
        return this;
    }

    public final DialogBase setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
        this.alertHolder.negativeButtonText = negativeText;
        this.alertHolder.negativeButtonListener = listener;
        return this;
    }

    public final DialogBase setCancelable(boolean cancelable) {
        this.alertHolder.cancelable = cancelable;
        return this;
    }

    /**
     * Resolved immediately; the holder stores the text, not the id.
     */
    public final DialogBase setTitle(int titleId) {
        this.alertHolder.title = this.mContext.getString(titleId);
        return this;
    }

    public final DialogBase setMessage(int messageId) {
        this.alertHolder.message = this.mContext.getString(messageId);
        return this;
    }

    public final DialogBase setTitle(String title) {
        this.alertHolder.title = title;
        return this;
    }

    public final DialogBase setMessage(String message) {
        this.alertHolder.message = message;
        return this;
    }

    /**
     * Only text is stored for the neutral button; this builder has no way to set a listener for
     * it.
     */
    public final DialogBase setNeutralButtonText(String neutralButtonText) {
        this.alertHolder.neutralButtonText = neutralButtonText;
        return this;
    }

    public final DialogBase setTopView(View topView) {
        this.alertHolder.topView = topView;
        return this;
    }
}
