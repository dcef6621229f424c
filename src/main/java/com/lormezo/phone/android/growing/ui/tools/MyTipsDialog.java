/*
 * Shows a short tip message that closes itself after one second. showTips picks a theme from the
 * style code, and the private constructor picks a matching layout: 1 selects the alert theme and
 * the background layout, and any other value selects the plain ones. The constructor inflates the
 * layout and finds the message view, so showTips can set the text before show. onCreate later
 * installs that view and stretches the window to full width. A main-looper Handler performs the
 * timed dismiss, and dismiss swallows any exception from closing.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;

public class MyTipsDialog extends Dialog implements DialogInterface {
	private TextView messageView;

	private Context mContext;

	private View contentView;

	private int style;

	private MyTipsDialog(Context context, int theme, int style) {
		super(context, theme);
		mContext = context;
		this.style = style;

		int layoutId = R.layout.g_tips_dialog;
		switch (this.style) {
		case 0:
			layoutId = R.layout.g_tips_dialog;
			break;
		case 1:
			layoutId = R.layout.g_tips_dialog_with_bg;
			break;
		default:
			layoutId = R.layout.g_tips_dialog;
			break;

		}
		contentView = View.inflate(mContext, layoutId, null);

		messageView = (TextView) contentView.findViewById(R.id.msg);

		setCanceledOnTouchOutside(true);
	}

	public static MyTipsDialog showTips(CharSequence msg,
			final Context context, int style, OnDismissListener dismissListener) {

		int themeId = R.style.gtipsdialog;
		switch (style) {
		case 0:
			themeId = R.style.gtipsdialog;
			break;
		case 1:
			themeId = R.style.galertdialog;
			break;
		default:
			themeId = R.style.gtipsdialog;

		}

		final MyTipsDialog dialog = new MyTipsDialog(context, themeId, style);
		dialog.messageView.setText(msg);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The listener is attached after show but before the delayed message can fire, so the
		// timed dismiss also reaches it.
		dialog.setOnDismissListener(dismissListener);
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public final void handleMessage(Message msg) {
				// A context that is an activity already finishing skips the dismiss; a
				// non-activity context always dismisses.
				if (context instanceof Activity
						&& ((Activity) context).isFinishing()) {
					return;
				}
				dialog.dismiss();
			}
		};
		handler.sendEmptyMessageDelayed(0, 1000);
		return dialog;
	}

	@Override
	public final void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 is MATCH_PARENT, so the content fills the dialog in both directions.
		setContentView(contentView, new LinearLayout.LayoutParams(
				-1, -1));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
	}

}
