/*
 * A cancel listener whose callback does nothing; onCancel is final, so subclasses cannot change
 * it.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.content.DialogInterface;

public class EmptyOnCancelListener implements
		DialogInterface.OnCancelListener {
	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
