/*
 * Progress dialog whose dismiss catches and discards any exception raised while closing, so that
 * exception never reaches the caller.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.app.ProgressDialog;
import android.content.Context;

public class MySafeProgressDialog extends ProgressDialog {
	public MySafeProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

}
