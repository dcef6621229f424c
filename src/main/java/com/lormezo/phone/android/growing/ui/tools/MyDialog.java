/*
 * Dialog with a given theme whose dismiss swallows any exception from the framework dismiss
 * instead of passing it to the caller.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.app.Dialog;
import android.content.Context;

/**
 * custom dialog.
 * 
 *
 */
public class MyDialog extends Dialog {
	
	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			// Ignore exception.
		}
		
	}
}
