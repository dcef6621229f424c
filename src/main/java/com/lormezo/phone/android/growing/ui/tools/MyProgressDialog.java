/*
 * Progress dialog with a spinning icon and a message, built only through the static factories
 * because the constructor is private. createProgress maps the dialog type to a theme. The
 * constructor maps the type to a layout and inflates it, so setMessage works before the dialog is
 * shown. onCreate attaches the content, starts the rotation and sizes the window. showProgress
 * calls createProgress and then shows the dialog at once.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;

/**
 * custom progress dialog.
 * 
 *
 */
public class MyProgressDialog extends MySafeProgressDialog {
	

	private TextView messageView;
	private ImageView iconView;

	private Context mContext;

	
	private View contentView;
	private int dialogType;
	/**
	 * Type 1 selects the layout with a background; 0, 2 and any other value use the plain layout.
	 */
	private MyProgressDialog(Context context, int theme, int dialogType) {
		super(context, theme);
		mContext = context;
		this.dialogType = dialogType;
		int layoutid;
		switch (this.dialogType) {
		case 0:
		{
			layoutid = R.layout.g_progress_dialog;
			
		}
			break;
		case 1:
			layoutid = R.layout.g_progress_dialog_with_bg;
			break;
		case 2:
			layoutid = R.layout.g_progress_dialog;
			break;
		default:
			layoutid = R.layout.g_progress_dialog;
			break;
		}
		contentView = View.inflate(mContext, layoutid, null);

		messageView = (TextView) contentView.findViewById(R.id.g_progress_dialog_msg);

		iconView = (ImageView) contentView.findViewById(R.id.g_progress_dialog_icon);
		setCanceledOnTouchOutside(true);
	}
	
	public static MyProgressDialog showProgress(Context context, CharSequence message,
												boolean cancelable, int dialogType,
												DialogInterface.OnCancelListener oncancellistener) {

		MyProgressDialog dialog = createProgress(context, message, cancelable, dialogType, oncancellistener);
		dialog.show();
		return dialog;
	}

	public static MyProgressDialog createProgress(
			Context context,
			CharSequence message,
			boolean cancelable, int dialogType,
			DialogInterface.OnCancelListener oncancellistener) {
		// Types 0 to 2 use the galertdialog theme and any other value uses gtipsdialog, so type 5
		// gets gtipsdialog with the plain layout.
		int theme;
		switch (dialogType ) {
		case 0:
			theme = R.style.galertdialog;
			break;
		case 1:
			theme = R.style.galertdialog;
			break;
		case 2:
			theme = R.style.galertdialog;
			break;
			
		default:
			theme = R.style.gtipsdialog;
			break;
		}
		
		MyProgressDialog progressDialog = new MyProgressDialog(context, theme, dialogType);
		progressDialog.setMessage(message);
		// setCancelable also enables outside-touch cancel, so the false call must come after it.
		// As a result, outside touches never cancel, while back presses follow cancelable.
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(oncancellistener);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// One full turn about the icon's center every 1000 ms, linear and repeating until
		// stopIconAnimation clears it.
		RotateAnimation rotate = new RotateAnimation(0, 360,RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(1000);
		iconView.startAnimation(rotate);
		
		
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		// Only type 2 dims what is behind the window, with a dim amount of 0.65.
		if (dialogType == 2) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.dimAmount = 0.65f;
		}
		onWindowAttributesChanged(params);
		
		
	}

	/**
	 * Keeps outside-touch cancelling equal to cancelable; createProgress then turns it off again.
	 */
	@Override
	public final void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}
	

	@Override
	public final void setMessage(CharSequence message) {
		messageView.setText(message);
	}


	/**
	 * Exceptions from the framework dismiss are swallowed rather than passed to the caller.
	 */
	@Override
	public final void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Stops the spin and hides the icon, leaving only the message; nothing in this class shows the
	 * icon again.
	 */
	public final void stopIconAnimation() {
		if(iconView != null) {
			iconView.clearAnimation();
			iconView.setVisibility(View.GONE);
		}
	}
}
