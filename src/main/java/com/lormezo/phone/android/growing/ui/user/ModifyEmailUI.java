/*
 * Screen for editing the user's email: the field is prefilled from the user info DAO, submit is
 * enabled while the field holds text, and a ModifyEmailPoster is offered to the AppCore net queue
 * only when the text differs from the stored value. onResponse then closes the dialog, unregisters
 * this activity and finishes the screen.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.ModifyEmailPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

public class ModifyEmailUI extends BaseActivity implements NetCallback {
	
	private MyProgressDialog dialog;
	
	private EditText emailEt;
	
	private Button submitButton;
	
	private String oldEmail;
	
	/**
	 * Holds the value actually sent, since the field can still be edited while the request is
	 * pending; onResponse stores this value, not the field text.
	 */
	private String submittedEmail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oldEmail = (String) AppCore.getDao().getUserInfoDao().get(UserManager.EMAIL_KEY, "");
		initUI();
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_email);
		addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		emailEt = (EditText) findViewById(R.id.modifyemail_et);
		submitButton = (Button) findViewById(R.id.submit_btn);
		emailEt.setText(oldEmail);
		emailEt.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				String email = emailEt.getText().toString();
				if (email != null && email.length() > 0) {
					refreshButtonStatus(true);
				} else {
					refreshButtonStatus(false);
				}
			}
		});
		// setText above runs before the watcher is attached, so the initial button state is set
		// here; an empty stored email starts disabled.
		refreshButtonStatus(!SdkUtil.isEmpty(oldEmail));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				doSubmit();
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.modifyemailui;
	}

	private void refreshButtonStatus(boolean b) {
		submitButton.setEnabled(b);
	}
	
	private void doSubmit() {
		String email = emailEt.getText().toString();
		// The comparison is exact, so a change of only case or whitespace still counts as a new
		// email and is sent.
		if (email.equals(oldEmail)) {
			Toast.makeText(this, R.string.email_nochange, Toast.LENGTH_SHORT).show();
			return;
		}
		dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
		// This type is registered only here and removed in onResponse, so each submit adds one
		// registration that its own response removes.
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYEMAIL_NETTYPE, this);
		submittedEmail = email;
		ModifyEmailPoster poster = new ModifyEmailPoster(email);
		AppCore.getNetQueue().offer(poster);
	}

	@Override
	public final void onResponse(final int status, final int resCode, final String message, final BaseNetPoster poster) {
		// The screen closes after any type 13 response, success or not. The local copy is updated
		// only on success, using the email that was submitted.
		if (poster.getType() == NetConstants.MODIFYEMAIL_NETTYPE) {
			if (dialog != null) {
				dialog.dismiss();
			}
			AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYEMAIL_NETTYPE, this);
			if (status == 0 && resCode == 0) {
				AppCore.getDao().getUserInfoDao().set(UserManager.EMAIL_KEY, submittedEmail);
			}
			finish();
		}
	}
}
