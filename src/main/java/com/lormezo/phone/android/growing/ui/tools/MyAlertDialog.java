/*
 * Alert dialog that inflates its whole layout in the constructor, so titles, messages, buttons and
 * custom views can be filled in before it is shown. applyHolder copies an AlertDialogHolder into
 * those views. A top view stored in customView takes over the message area and turns the later
 * message, text-size and color setters into no-ops. Button clicks run the holder's listener, then
 * dismiss for the positive button or cancel for the negative one. onCreate attaches the prepared
 * content and widens the window to full width.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.text.Text2SpannableString;

/**
 * custom alert dialog.
 * 
 *
 */
public class MyAlertDialog extends Dialog implements DialogInterface {
	
	private Button okButton;
	private Button cancelButton;

	private TextView titleView;
	private TextView messageContentView;
	private TextView messageTitleView;

	private ImageView titleIcon;
	private ImageView messageIcon;

	private View titleArea;
	private LinearLayout messageArea;

	private Context mContext;

	
	private View contentView;
	
	private View buttonArea;
	private ViewGroup customArea;
	private ViewGroup bottomView;
	
	/**
	 * Non-null once applyHolder has placed a top view; the message setters check it and skip their
	 * work.
	 */
	private View customView;
	
	private boolean cancelable;
	
	/**
	 * Outside-touch cancel defaults to true here; setCancelable later makes it match the
	 * cancelable flag.
	 */
	public MyAlertDialog(Context context) {
		super(context, R.style.galertdialog);
		mContext = context;
		contentView = View.inflate(mContext, R.layout.g_alert_comfirm, null);
		okButton = (Button) contentView.findViewById(R.id.g_alert_ok_btn);
		cancelButton = (Button) contentView.findViewById(R.id.g_alert_cancel_btn);
		titleView = (TextView) contentView.findViewById(R.id.g_alert_title);
		messageTitleView = (TextView) contentView.findViewById(R.id.g_alert_msg_title);
		messageContentView = (TextView) contentView.findViewById(R.id.g_alert_msg_content);

		titleIcon = (ImageView) contentView.findViewById(R.id.g_alert_title_icon);
		messageIcon = (ImageView) contentView.findViewById(R.id.g_alert_msg_icon);

		titleArea = contentView.findViewById(R.id.g_alert_title_area);
		messageArea = (LinearLayout) contentView.findViewById(R.id.g_alert_msg_area);
		bottomView = (ViewGroup) contentView.findViewById(R.id.g_alert_bottom_view);
		buttonArea = contentView.findViewById(R.id.g_alert_button_view);
		customArea = (ViewGroup) contentView.findViewById(R.id.g_alert_custom_area);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Reads each message view's current text as a plain string and replaces it with
	 * Text2SpannableString's rendering at the view's pixel text size. It must run after the text
	 * is set, and any existing spans are lost through toString.
	 */
	public final void applyMessageSpannable() {
		if (messageContentView != null) {
			messageContentView.setText(Text2SpannableString.renderEscapedContent(
					messageContentView.getContext(), messageContentView.getText().toString(),
					(int) messageContentView.getTextSize()));
		}
		
		if (messageTitleView != null) {
			messageTitleView.setText(Text2SpannableString.renderEscapedContent(
					messageTitleView.getContext(), messageTitleView.getText().toString(),
					(int) messageTitleView.getTextSize()));
		}
	}
	
	public final void applyHolder(AlertDialogHolder holder) {
		// A null or empty title falls back to the app_tip string, so the title area is always made
		// visible.
		if (holder.title == null 
				|| holder.title.length() == 0) {
			setTitle(R.string.app_tip);
		} else {
			setTitle(holder.title);
		}
		
		// A title icon also reveals the title area and is set as the icon view's background.
		if (holder.titleIcon != null) {
			Drawable icon = holder.titleIcon;
			titleArea.setVisibility(View.VISIBLE);
			titleIcon.setVisibility(View.VISIBLE);
			titleIcon.setBackgroundDrawable(icon);
		}


		// A top view hides the message area and fills the custom area, replacing any view already
		// there. The message branch below is then skipped.
		if (holder.topView != null) {
			View topView = holder.topView;
			customView = topView;
			if (customView != null) {
				messageArea.setVisibility(View.GONE);
				customArea.setVisibility(View.VISIBLE);
				customArea.removeAllViews();
				customArea.addView(topView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		} else {
			// The icon is shown only while no top view is set, and it left-aligns the message
			// area, both message views and the title.
			if (holder.icon != null) {
				Drawable icon = holder.icon;
				if (customView == null) {
					messageArea.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
					messageContentView.setGravity(Gravity.LEFT);
					messageTitleView.setGravity(Gravity.LEFT);
					titleView.setGravity(Gravity.LEFT);
					messageArea.setVisibility(View.VISIBLE);
					messageIcon.setVisibility(View.VISIBLE);
					messageIcon.setBackgroundDrawable(icon);
				}
			}

			if (holder.message != null) {
				setMessage(holder.message);
			}

			if (holder.neutralButtonText != null) {
				CharSequence contentToDisplay = holder.neutralButtonText;
				if (customView == null) {
					messageArea.setVisibility(View.VISIBLE);
					messageContentView.setVisibility(View.VISIBLE);
					messageContentView.setText(contentToDisplay);
				}
			}
		}

		// holder.customView is added to bottomView and hides buttonArea, even when the buttons
		// below are configured.
		if (holder.customView != null) {
			if (holder.customLayoutParams == null) {
				bottomView.addView(holder.customView);
				buttonArea.setVisibility(View.GONE);
			} else{
				bottomView.addView(holder.customView,holder.customLayoutParams);
				buttonArea.setVisibility(View.GONE);
			}
		}

		// The listener runs before dismiss, and which is passed as 0.
		if (holder.positiveButtonText != null) {
			CharSequence okMessage = holder.positiveButtonText;
			final DialogInterface.OnClickListener okListener = holder.positiveButtonListener;
			if (okButton != null) {
				okButton.setVisibility(View.VISIBLE);
				okButton.setText(okMessage);
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (okListener != null) {
							okListener.onClick(MyAlertDialog.this, 0);
						}

						dismiss();

					}
				});
			}

		}

		// Unlike the positive button, this one ends with cancel, so the cancel listener set below
		// also runs after cancelListener.
		if (holder.negativeButtonText != null) {
			CharSequence cancelMessage = holder.negativeButtonText;
			final DialogInterface.OnClickListener cancelListener = holder.negativeButtonListener;
			if (cancelButton != null) {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setText(cancelMessage);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (cancelListener != null) {
							cancelListener.onClick(MyAlertDialog.this, 0);
						}

						cancel();

					}
				});
			}

		}
		
		if (holder.cancelListener != null) {
			setOnCancelListener(holder.cancelListener);
		}
		
		if (holder.dismissListener != null) {
			setOnDismissListener(holder.dismissListener);
		}
		
		if (holder.gravity > 0) {
			setMessageTextSize(holder.gravity);
		}
		
		// Applied last, so holder.cancelable also decides outside-touch cancelling, whatever
		// earlier calls set.
		setCancelable(holder.cancelable);
		this.cancelable = holder.cancelable;
	}

	/**
	 * Has no effect once a top view is in place.
	 */
	public final void resetMessageColor() {
		if (customView == null && messageContentView != null) {
			messageContentView.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Any exception from the framework dismiss is swallowed, so the positive button's handler
	 * never throws from it.
	 */
	@Override
	public final void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			
		}
		
	}

	/**
	 * Only the positive and negative buttons are exposed; any other which, including
	 * BUTTON_NEUTRAL, yields null.
	 */
	public final Button getButton(int which) {
		switch (which) {
		case BUTTON_POSITIVE:
			return okButton;
		case BUTTON_NEGATIVE:
			return cancelButton;
		default:
			return null;
		}
	}

	/**
	 * The views were inflated in the constructor, so content is only attached here. A MATCH_PARENT
	 * width and WRAP_CONTENT height make the dialog full width and as tall as its content.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(params);
	}
	
	/**
	 * Keeps outside-touch cancelling equal to cancelable, which overrides the constructor's
	 * default of true.
	 */
	@Override
	public final void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		this.cancelable = cancelable;
		setCanceledOnTouchOutside(this.cancelable);
	}

	/**
	 * Message text goes into messageTitleView, not messageContentView, and is ignored once a top
	 * view is set.
	 */
	public final void setMessage(CharSequence message) {
		if (customView == null) {
			messageArea.setVisibility(View.VISIBLE);
			messageTitleView.setVisibility(View.VISIBLE);
			messageTitleView.setText(message);
		}
	}

	/**
	 * Both setTitle overloads make the title area and view visible before setting the text.
	 */
	@Override
	public final void setTitle(int resId) {
		titleArea.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(resId);
	}

	@Override
	public final void setTitle(CharSequence text) {
		titleArea.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(text);
	}

	/**
	 * size goes to TextView.setTextSize, which reads it as scaled pixels; the call is ignored when
	 * a top view is set.
	 */
	public final void setMessageTextSize(int size) {
		if (customView == null && messageContentView != null) {
			messageContentView.setTextSize(size);
		}
	}
}
