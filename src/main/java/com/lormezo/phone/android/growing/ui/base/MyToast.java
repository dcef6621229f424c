/*
 * Shows one long toast with a custom layout whose message depends on storage state: type 1 means
 * ejected, type 3 means read-only, and any other type means full. The toast is kept in a static
 * field and reused while the same type is requested, then dropped and rebuilt when the type
 * changes. The view is inflated afresh on every call.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.compatible.SDCard;

public class MyToast extends Toast {

	@SuppressWarnings("unused")
	private final Context context;

	public MyToast(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 *
	 * 关于sd卡的
	 */
	static class SDCardToast {
		private static Toast toast = null;
		public static int toastType = 0;

		public static void show(Context context, int type) {
			// The application context lives beyond any single activity, so the cached static toast
			// does not hold on to the caller.
			Context cxt = context.getApplicationContext();
			// Only a change of type throws away the cached toast.
			if(toastType!=type)
			toast = null;
			toastType=type;
			if (toast == null) {
				toast = Toast.makeText(cxt, "", Toast.LENGTH_LONG);
			}

			View root = View.inflate(cxt, R.layout.sdcard_eject_toast, null);

			if (type == 1) {
				TextView tv = (TextView) root
						.findViewById(R.id.sdcard_toast_text);
				tv.setText(R.string.media_ejected);
			} else if (type == 3) {
				TextView tv = (TextView) root.findViewById(R.id.sdcard_toast_text);
				tv.setText(R.string.media_ejected_readonly);
			} else {
				TextView tv = (TextView) root
						.findViewById(R.id.sdcard_toast_text);
				tv.setText(R.string.media_full);
			}

			toast.setView(root);
			toast.show();
		}

	}

	public static void showSdCardStateToast(Context context) {

		if (SDCard.getExternalStorageState().equals(
				"mounted_ro"))// MEDIA_MOUNTED_READ_ONLY
		{
			SDCardToast.show(context, 3);
		} else {
			// Every state other than read-only, including unmounted, shows the ejected message.
			SDCardToast.show(context, 1);
		}
	}

	public static void showSdCardFullToast(Context context) {
		// Type 2 falls into the final else branch and shows the storage-full text.
		SDCardToast.show(context, 2);
	}

}
