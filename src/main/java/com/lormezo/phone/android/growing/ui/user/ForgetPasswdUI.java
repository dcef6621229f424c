/*
 * Resets a forgotten password in two network steps. First it asks for a verification code for the
 * mobile number, then it sends the number, the code and the new password together. Callbacks for
 * both steps are registered in onResume and dropped in onPause, so answers that come in while the
 * screen is paused are not handled here. A successful code request hides the request button and
 * shows a once-a-second countdown of the server's wait time. A successful reset stores the
 * returned user name. If no user info timestamp is stored yet, it syncs user info first, then
 * enters the app through the personal info screen or LauncherUI.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.ForgetPasswdGetVerifyCodePoster;
import com.lormezo.phone.android.growing.network.user.ForgetPasswdPoster;
import com.lormezo.phone.android.growing.network.user.SyncUserInfoPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswdUI extends BaseActivity implements NetCallback {

	private EditText mobileEt;

	private EditText vcodeEt;

	private EditText passwdEt;

	private Button getVcodeButton;

	private TextView timerTv;

	private Button submitButton;

	/**
	 * Guards startTimer so a second countdown cannot start while one is running. refreshTime
	 * clears it at the end of a countdown.
	 */
	private boolean timerStarted = false;

	/**
	 * Seconds left before a new code may be requested. The server's reply sets it, and each timer
	 * tick lowers it by one.
	 */
	private int smsSeconds;

	private Timer timer;

	private int retryTimes;

	/**
	 * Single progress dialog shared by every request on this screen. onResponse dismisses it and
	 * sets it to null.
	 */
	private MyProgressDialog dialog;

	/**
	 * Taken from the intent. When true, loginApp opens the personal info screen instead of
	 * launching the app directly.
	 */
	private boolean needPersonInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		needPersonInfo = intent.getBooleanExtra("needPersonInfo", false);
		
		initUI();
	}

	@Override
	public void onResume() {
		super.onResume();

		AppCore.getNetQueue().registerCallback(NetConstants.FORGETPASSWDGETVERIFYCODE_NETTYPE, this);
		AppCore.getNetQueue().registerCallback(NetConstants.FORGETPASSWD_NETTYPE, this);
		retryTimes = 0;
	}

	@Override
	public void onPause() {
		super.onPause();

		AppCore.getNetQueue().unregisterCallback(NetConstants.FORGETPASSWDGETVERIFYCODE_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.FORGETPASSWD_NETTYPE, this);
		// The sync callback is registered only after a successful reset. It is still removed here
		// so a sync answer that arrives after pausing is not handled.
		AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCUSERINFO_NETTYPE, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer exists only after a countdown has started, so it stays null if no code was
		// ever sent successfully.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_forgetpasswd);

		mobileEt = (EditText) findViewById(R.id.forgetpasswd_mobile_et);
		vcodeEt = (EditText) findViewById(R.id.forgetpasswd_vcode_et);
		passwdEt = (EditText) findViewById(R.id.forgetpasswd_passwd_et);
		getVcodeButton = (Button) findViewById(R.id.forgetpasswd_getvcode);
		timerTv = (TextView) findViewById(R.id.forgetpasswd_timer_tv);
		submitButton = (Button) findViewById(R.id.forgetpasswd_submit_btn);

		// Submit starts disabled. The watcher enables it once all three fields have at least one
		// character.
		refreshButtonStatus(false);
		mobileEt.addTextChangedListener(watcher);
		vcodeEt.addTextChangedListener(watcher);
		passwdEt.addTextChangedListener(watcher);

		// close btn
		addTitleLeftButton(R.drawable.close_btn,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideSoftKeyboard();
						finish();
					}
				});

		getVcodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				getVerifyCode();
			}
		});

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
		return R.layout.forgetpasswdui;
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			validate();
		}
	};

	private void validate() {
		String mobile = mobileEt.getText().toString();
		String vcode = vcodeEt.getText().toString();
		String passwd = passwdEt.getText().toString();

		if (mobile == null || mobile.length() <= 0 || vcode == null
			|| vcode.length() <= 0 || passwd == null || passwd.length() <= 0) {
			refreshButtonStatus(false);
		} else {
			refreshButtonStatus(true);
		}
	}

	private void refreshButtonStatus(boolean status) {
		submitButton.setEnabled(status);
	}

	/**
	 * java.util.Timer runs its task on its own thread, so each tick posts refreshTime to the UI
	 * thread through timerTv. The first tick comes one second after scheduling.
	 */
	private void startTimer() {
		if (!timerStarted) {
			timer = new Timer();
			timerStarted = true;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timerTv.post(new Runnable() {

						@Override
						public void run() {
							refreshTime();
						}
					});
				}
			}, 1000, 1000);
		}
	}

	private void refreshTime() {
		// Example: if the server gives 60, the first tick shows 59, and the sixtieth tick reaches
		// 0, which restores the button and stops the timer. A value of 0 or less goes straight to
		// the restore branch on the first tick.
		smsSeconds--;
		if (smsSeconds > 0) {
			timerTv.setText(smsSeconds + "\u79d2");
		} else {
			timerTv.setVisibility(View.GONE);
			getVcodeButton.setVisibility(View.VISIBLE);
			// A cancelled java.util.Timer cannot be scheduled again. Clearing the flag lets the
			// next successful request create a new Timer in startTimer.
			timerStarted = false;
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	private void getVerifyCode() {
		String mobile = mobileEt.getText().toString();
		if (SdkUtil.isEmpty(mobile)) {
			Toast.makeText(this, R.string.reg_mobile_hint, Toast.LENGTH_SHORT)
				.show();
		} else {
			// A showing dialog means a request is in flight, and onResponse clears it. Taps until
			// then send nothing; cancelling it allows a new request.
			if (dialog == null || !dialog.isShowing()) {
				dialog = DialogUtil.showProgressDialog(this,
					getString(R.string.app_waiting), true,
					new EmptyOnCancelListener());

				ForgetPasswdGetVerifyCodePoster poster = new ForgetPasswdGetVerifyCodePoster(
					mobile);
				AppCore.getNetQueue().offer(poster);
				retryTimes++;
			}
		}
	}

	private void doSubmit() {

		hideSoftKeyboard();

		// onResponse closes this dialog when the reset answer arrives.
		dialog = DialogUtil.showProgressDialog(this,
			getString(R.string.app_waiting), true, new EmptyOnCancelListener());

		String mobile = mobileEt.getText().toString();
		String vcode = vcodeEt.getText().toString();
		String passwd = passwdEt.getText().toString();

		ForgetPasswdPoster poster = new ForgetPasswdPoster(mobile, vcode,
			passwd);
		AppCore.getNetQueue().offer(poster);
	}

	/*
	 * 登录应用
	 */
	private void loginApp() {
		if (needPersonInfo) {
			Intent intent = new Intent();
			intent.setClass(this, SetPersonInfoUI.class);
			startActivityForResult(intent, 5001);
		} else {
			launchApp();
		}
	}

	/*
	 * 启动 APP
	 */
	private void launchApp() {
       // Any running LauncherUI instance is finished first. A new one is then started with
       // CLEAR_TOP, and this screen closes.
       LauncherUI ui = LauncherUI.getInstance();
       if (ui != null) {
    	   ui.finish();
       }
	   Intent intent = new Intent(this, LauncherUI.class);
	   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   startActivity(intent);
	   
	   finish();
	}
	
	@Override
	public final void onResponse(int ret, int errorCode, String errorInfo,
		BaseNetPoster poster) {
		// Every handled response closes the waiting dialog and clears the field. That is what lets
		// getVerifyCode send again.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		if (poster.getType() == NetConstants.FORGETPASSWDGETVERIFYCODE_NETTYPE) {
			// Known error codes are tested before success, and each shows its own toast. A failure
			// with any other code shows nothing and leaves the button in place.
			if (errorCode == -42) {
				Toast.makeText(this, R.string.error_mobilenoexist,
					Toast.LENGTH_SHORT).show();
			} else if (errorCode == -41) {
				Toast.makeText(this, R.string.error_mobileformat,
					Toast.LENGTH_SHORT).show();
			} else if (errorCode == -34) {
				Toast.makeText(this, R.string.error_freq_limit,
					Toast.LENGTH_SHORT).show();
			} else if (ret == 0 && errorCode == 0) {
				Toast toast = Toast.makeText(this, R.string.reg_vcodesended,
					Toast.LENGTH_SHORT);
				// The toast is built with the short duration, then switched to long before it is
				// shown.
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();

				ForgetPasswdGetVerifyCodePoster mPoster = (ForgetPasswdGetVerifyCodePoster) poster;
				// The wait time from the server's reply seeds the countdown that refreshTime
				// lowers each second.
				smsSeconds = mPoster.getSmsSecond();

				getVcodeButton.setVisibility(View.GONE);
				timerTv.setVisibility(View.VISIBLE);
				startTimer();
			}
		} else if (poster.getType() == NetConstants.FORGETPASSWD_NETTYPE) {
			if (errorCode == -21) {
				Toast.makeText(this, R.string.error_mobile_nomatch,
					Toast.LENGTH_SHORT).show();
			} else if (errorCode == -22) {
				Toast.makeText(this, R.string.error_verifycode,
					Toast.LENGTH_SHORT).show();
			} else if (errorCode == -42) {
				Toast.makeText(this, R.string.error_mobilenoexist,
					Toast.LENGTH_SHORT).show();
			} else if (ret == 0 && errorCode == 0) {
				ForgetPasswdPoster mPoster = (ForgetPasswdPoster) poster;
				// commit writes the user name to preferences synchronously, before the sync or the
				// app start below.
				getSharedPreferences(ApplicationContext.getDefaultPreferenceName(), Context.MODE_PRIVATE).edit()
						.putString("login_user_name", mPoster.getUsername())
						.commit();
				
				// The stored timestamp defaults to 0L. A value of 0 means user info has not been
				// synced yet, so it is fetched before entering the app.
				long lastTs = (Long) AppCore.getDao().getUserInfoDao()
						.get(UserManager.TIMESTAMP_KEY, 0L);
			
				if (lastTs == 0) {
					// Cancelling drops the sync answer, so it does not enter the app.
					dialog = DialogUtil.showProgressDialog(this,
						getString(R.string.app_waiting), true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCUSERINFO_NETTYPE, ForgetPasswdUI.this);
							}
						});
					// Registered before the offer so the sync answer has a listener when it
					// arrives.
					AppCore.getNetQueue().registerCallback(NetConstants.SYNCUSERINFO_NETTYPE, this);
					
					SyncUserInfoPoster syncUserInfoPoster = new SyncUserInfoPoster(
						lastTs);
					AppCore.getNetQueue().offer(syncUserInfoPoster);
				} else {
					loginApp();
				}
				
			}
		} else if (poster.getType() == NetConstants.SYNCUSERINFO_NETTYPE) {
			// The app is entered on any sync answer, whatever its ret or errorCode.
			loginApp();
		}

	}
}
