/*
 * Static helpers that build, show and return the app's dialogs. Alert-style helpers feed a title,
 * a message or custom view, and button labels with listeners into a DialogBase, then create a
 * MyAlertDialog from it and show it at once. Several variants only resolve resource ids or fix a
 * flag before delegating to another helper. Every alert and tips helper returns null without
 * showing anything when the context is a finishing Activity, while the list and progress helpers
 * skip that check. The list helper assembles a bottom-anchored MyDialog around a ListView by hand,
 * and the progress helper wraps MyProgressDialog with an ActionBoardUtil broadcast on show and on
 * cancel.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lormezo.phone.android.growing.R;

public class DialogUtil {
	
	/**
	 * Shows a bottom menu of itemslist with no cancel listener. The empty cancel label makes
	 * createListDialog fall back to the app_cancel string. selecter must be non-null, because
	 * every item click calls it.
	 */
	public static MyDialog showListDialog(final Context context, String title,
			String[] itemslist, String tip, DialogSelecter selecter) {
		return createListDialog(context, title, itemslist, tip, "", selecter, null);
	}
	
	/**
	 * Always uses dialog type 0, which gives the plain progress layout and the galertdialog theme.
	 */
	public static MyProgressDialog showProgressDialog(Context context, String message,
													boolean cancelable, DialogInterface.OnCancelListener oncancellistener)
	{
		return createProgressDialog(context, 0, message, cancelable, oncancellistener);
	}
	

	/**
	 * dialogtype is passed through unchanged to MyProgressDialog, which picks both layout and
	 * theme from it.
	 */
	private static MyProgressDialog createProgressDialog(final Context context, int dialogtype,
			String message, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
		
		// The true broadcast goes out before the dialog is shown. The matching false broadcast is
		// sent only from the cancel path below, so a dismiss without a cancel sends none.
		ActionBoardUtil.sendActionBroadcast(context, true, null);
		
		// Wraps the caller's optional listener so the false broadcast follows it on every cancel,
		// even when cancelListener is null.
		DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelListener !=null) {
					cancelListener.onCancel(dialog);
				}
				
				ActionBoardUtil.sendActionBroadcast(context, false, null);
				
			}
		};
		return MyProgressDialog.showProgress(context, message, cancelable, dialogtype, 
				listener);
	}

	/**
	 * Builds and shows the bottom list dialog. cancel overrides the cancel text handed to
	 * DialogAdapter, and cancelListener is attached only when non-null, for back presses and
	 * outside touches.
	 */
	private static MyDialog createListDialog(final Context context, final String title,
			String[] itemslist, String tip, String cancel, 
			final DialogSelecter selecter,
			final DialogInterface.OnCancelListener cancelListener) {

		// A null or empty cancel label falls back to the app_cancel string resource.
		String cancelitem = "";
		if (cancel != null && !cancel.equals("")) {
			cancelitem = cancel;
		} else {
			cancelitem = context.getString(R.string.app_cancel);
		}

		final MyDialog dialog = new MyDialog(context,
				R.style.gdialog);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout contentView = (LinearLayout) inflater.inflate(
				R.layout.alert_dialog_menu_layout, null);
		// A minimum width of 10000 pixels is wider than the window, so the menu layout stretches
		// to the full width the window allows.
		contentView.setMinimumWidth(1000 * 10);

		final ListView listView = (ListView) contentView
				.findViewById(R.id.content_list);
		DialogAdapter adapter = new DialogAdapter(context, title, itemslist,
				tip, cancelitem);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With a non-empty title, positions are shifted down by one before reporting, so a
				// click at position 3 reports 2. Without a title, or at position 0, the raw
				// position is reported. Both branches dismiss the dialog after the callback runs.
				if (title != null && !title.equals("") && position - 1 >= 0) {
					selecter.onItemSelected(position - 1);
					dialog.dismiss();
					listView.requestFocus();
				} else {
					selecter.onItemSelected(position);
					dialog.dismiss();
					listView.requestFocus();
				}
			}
		});

		// Gravity.BOTTOM pins the window to the screen bottom, and onWindowAttributesChanged
		// applies the edited attributes.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(params);
		// Outside touches cancel the dialog, and that cancel reaches cancelListener when one is
		// attached below.
		dialog.setCanceledOnTouchOutside(true);

		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}

		// Content is set before show so the list appears with the dialog.
		dialog.setContentView(contentView);
		dialog.show();
		return dialog;
	}

	

	
	/**
	 * Two-button confirmation labelled app_ok and app_cancel; both listeners go to DialogBase
	 * unchanged.
	 */
	public static MyAlertDialog showConfirmDialog(Context context,String content, String title,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
	{
		
		// Returns null instead of showing a dialog for a finishing Activity, so callers must
		// null-check the result. Contexts that are not an Activity are not checked.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		
		DialogBase dialogBase = new DialogBase(context);
		dialogBase.setTitle(title);
		dialogBase.setMessage(content);
		
		dialogBase.setPositiveButton(R.string.app_ok, okListener);
		dialogBase.setNegativeButton(R.string.app_cancel, cancelListener);
		
		MyAlertDialog alertDialog = dialogBase.create();
		alertDialog.show();
		
		return alertDialog;
		
	}
	
	/**
	 * The given view goes to setTopView in place of a message, with a single app_ok button and no
	 * negative button.
	 */
	public static MyAlertDialog showViewDialog(Context context,String title, View view,
			DialogInterface.OnClickListener okListener)
	{
		
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		
		DialogBase dialogBase = new DialogBase(context);
		dialogBase.setTitle(title);
		dialogBase.setTopView(view);
		dialogBase.setPositiveButton(R.string.app_ok, okListener);
		
		MyAlertDialog alertDialog = dialogBase.create();
		alertDialog.show();
		
		return alertDialog;
		
	}
	
	/**
	 * only one button, click to dismiss the dialog
	 * @param context
	 * @param content
	 * @param title
	 */
	public static MyAlertDialog showResMessageDialog(Context context, int content, int title)
	{
		// Both ids are resolved with getString before delegating, so they must be valid string
		// resources.
		return showMessageDialog(context,context.getString(content),context.getString(title));
	}
	
	/**
	 * One-button dialog whose OK button just calls cancel, which also fires any cancel listener.
	 * cancelable is set true so back presses close it too.
	 */
	public static MyAlertDialog showMessageDialog(Context context, String message, String title)
	{
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		DialogBase dialogBase = new DialogBase(context);
		
		dialogBase.setTitle(title);
        dialogBase.setMessage(message);
        dialogBase.setCancelable(true);
        dialogBase.setPositiveButton( R.string.app_ok, new DialogInterface.OnClickListener () {
             public void onClick(DialogInterface dialog, int which) {
            	 dialog.cancel();
             }
        });
        
        MyAlertDialog alertDialog = dialogBase.create();
        alertDialog.show();
        return alertDialog;
	}
	
	/**
	 * Same as showMessageDialog, except the button label comes from okStringRes.
	 */
	public static MyAlertDialog showMessageDialogWithButton(Context context,String message, String title, int okStringRes)
	{
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		DialogBase dialogBase = new DialogBase(context);
		
		dialogBase.setTitle(title);
        dialogBase.setMessage(message);
        dialogBase.setCancelable(true);
        dialogBase.setPositiveButton( okStringRes, new DialogInterface.OnClickListener () {
             public void onClick(DialogInterface dialog, int which) {
            	 dialog.cancel();
             }
        });
        
        MyAlertDialog alertDialog = dialogBase.create();
        alertDialog.show();
        return alertDialog;
		
	}
	
	/**
	 * Labels and listeners go to DialogBase unchanged, and no setCancelable call is made here.
	 */
	public static MyAlertDialog showTwoButtonDialog(Context context,String message, String title, 
			String okString, String cancelString,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
	{
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		DialogBase dialogBase = new DialogBase(context);
		
		dialogBase.setTitle(title);
        dialogBase.setMessage(message);
        dialogBase.setPositiveButton(okString, okListener);
        dialogBase.setNegativeButton(cancelString, cancelListener);
        
        MyAlertDialog alertDialog = dialogBase.create();
        alertDialog.show();
        return alertDialog;
	}
	
	/**
	 * 
	 * @param context
	 * @param message 内容， resource id
	 * @param title 标题， resource id
	 * @param listener
	 * @return
	 */
	public static MyAlertDialog showResDialog(Context context, int message, int title,
			DialogInterface.OnClickListener listener)
	{
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		DialogBase dialogBase = new DialogBase(context);
		
		// A title id of 0 or less skips setTitle, while the message id is always applied.
		if (title > 0) {
			dialogBase.setTitle(title);
		}
		dialogBase.setMessage(message);
		dialogBase.setPositiveButton(R.string.app_ok, listener);
		dialogBase.setCancelable(true);
		
		MyAlertDialog alertDialog = dialogBase.create();
        alertDialog.show();
        return alertDialog;
		
	}
	
	/**
	 * Resolves both ids and delegates to showConfirmDialog, so it keeps the app_ok and app_cancel
	 * labels and the finishing-Activity check.
	 */
	public static MyAlertDialog showResTwoButtonDialog(Context context, int message, int title,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
	{
		
		return showConfirmDialog(context, context.getString(message),context.getString( title), okListener,cancelListener);
		
	}
	
	public static MyAlertDialog showResCancelableDialog(Context context, int message, int title, int okString, int cancelString,
			DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener)
	{
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		DialogBase dialogBase = new DialogBase(context);
		
		// A title id of 0 skips setTitle; showResDialog instead tests for greater than 0.
		if (title != 0) {
			dialogBase.setTitle(title);
		}
		dialogBase.setMessage(message);
        dialogBase.setPositiveButton(okString, okListener);
        dialogBase.setNegativeButton(cancelString, cancelListener);
        // Routes a back or outside-touch cancel into cancelListener.onClick with which set to 0,
        // so the negative button and a cancel are handled in one place. With a null
        // cancelListener, a cancel does nothing extra.
        dialogBase.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, 0);
				}
				
			}
		});
        
        MyAlertDialog alertDialog = dialogBase.create();
        alertDialog.show();
        return alertDialog;
		
	}
	
	/**
	 * cancelable is applied last through setCancelable, and the view is passed to setTopView in
	 * place of a message.
	 */
	public static MyAlertDialog showCustomViewDialog(Context context, boolean cancelable, String title, View view,
			String okString, String cancelString,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
	{
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		DialogBase dialogBase = new DialogBase(context);
		
		dialogBase.setTitle(title);
		dialogBase.setTopView(view);
        dialogBase.setPositiveButton(okString, okListener);
        dialogBase.setNegativeButton(cancelString, cancelListener);
        dialogBase.setCancelable(cancelable);
        MyAlertDialog alertDialog = dialogBase.create();
        alertDialog.show();
        return alertDialog;
		
	}
	
	/**
	 * Same as showCustomViewDialog with cancelable fixed to true.
	 */
	public static MyAlertDialog showCustomViewTwoButtonDialog(Context context, String title, View view,
			String okString, String cancelString,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
	{
		return showCustomViewDialog(context, true, title, view, okString, cancelString, okListener, cancelListener);
	}
	
	
	/**
	 * One-button dialog labelled app_ok. The listener runs on that button, and cancelable decides
	 * whether back presses close the dialog.
	 */
	public static MyAlertDialog showCancelableDialog(Context context, String message, String title, boolean cancelable, final DialogInterface.OnClickListener listener)
	{
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		DialogBase dialogBase = new DialogBase(context);
		dialogBase.setTitle(title);
		dialogBase.setMessage(message);
		
		dialogBase.setPositiveButton(R.string.app_ok, listener);
		dialogBase.setCancelable(cancelable);
		MyAlertDialog alertDialog = dialogBase.create();
        alertDialog.show();
        return alertDialog;
	}
	
	/**
	 * showCancelableDialog with cancelable fixed to true.
	 */
	public static MyAlertDialog showSimpleDialog(Context context, String content, String title, DialogInterface.OnClickListener listener)
	{
		return showCancelableDialog(context, content, title, true, listener);
	}
	
	
	
	public static MyTipsDialog showTipsDialog(Context context, String message, int iconRes,
			DialogInterface.OnDismissListener dismissListener)
	{
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		
		// iconRes and dismissListener pass through unchanged to MyTipsDialog.showTips.
		return MyTipsDialog.showTips(message, context, iconRes, dismissListener);
	}
	
	
}
