/*
 * Screen for changing the user's mobile number in two steps: request an SMS verification code for
 * the new number, then submit the number with the code. Both requests go through the AppCore net
 * queue, with callbacks registered in onResume and removed in onPause, and each response closes
 * the shared progress dialog before onResponse branches on poster type. A successful code request
 * starts a one-second Timer that counts smsSeconds down in timerTv and hides the get-code button
 * until zero. A successful submit stores submittedMobile in the user info DAO and closes the
 * screen.
 */
package com.lormezo.phone.android.growing.ui.user;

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
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.GetVerifyCodePoster;
import com.lormezo.phone.android.growing.network.user.ModifyMobilePoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyMobileUI extends BaseActivity implements NetCallback {
	
	private MyProgressDialog dialog;

	private EditText mobileEt;
	
	private EditText vcodeEt;
	
	private Button getVcodeButton;
	
	private TextView timerTv;
	
	private Button submitButton;
	
	private Timer timer;
	
	private String oldMobile;
	
	private String submittedMobile;
	
	/**
	 * Countdown in seconds, set from the code poster's getSmsSecond and decremented once per tick.
	 */
	private int smsSeconds;
	
	/**
	 * Keeps startTimer from creating a second Timer while a countdown runs; refreshTime clears it
	 * when the count reaches zero.
	 */
	private boolean timerStarted = false;
	
	/**
	 * Incremented per code request sent and reset to 0 in each onResume.
	 */
	private int retryTimes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oldMobile = (String) AppCore.getDao().getUserInfoDao().get(UserManager.MOBILE_KEY, "");
		initUI();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both callbacks exist only between onResume and onPause.
		AppCore.getNetQueue().registerCallback(NetConstants.GETVERIFYCODE_NETTYPE, this);
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYMOBILE_NETTYPE, this);
		toggleSoftKeyboard();
		retryTimes = 0;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.GETVERIFYCODE_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYMOBILE_NETTYPE, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Timer thread keeps running until cancelled and would keep posting refreshTime to the
		// views of a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_mobile);
		addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		mobileEt = (EditText) findViewById(R.id.modifymobile_newmobileet);
		vcodeEt = (EditText) findViewById(R.id.modifymobile_vcodeet);
		getVcodeButton = (Button) findViewById(R.id.modifymobile_getvcode);
		timerTv = (TextView) findViewById(R.id.modifymobile_timer_tv);
		submitButton = (Button) findViewById(R.id.submit_btn);
		refreshButtonStatus(false);
		getVcodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				getVerifyCode();
			}
		});
		mobileEt.addTextChangedListener(watcher);
		vcodeEt.addTextChangedListener(watcher);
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
		return R.layout.modifymobileui;
	}
	
	private TextWatcher watcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void afterTextChanged(Editable s) {
			String mobile = mobileEt.getText().toString();
			String vcode = vcodeEt.getText().toString();
			if ((mobile != null && mobile.length() > 0) && (vcode != null && vcode.length() > 0)) {
				refreshButtonStatus(true);
			} else {
				refreshButtonStatus(false);
			}
		}
	};
	
	private void refreshButtonStatus(boolean b) {
		submitButton.setEnabled(b);
	}
	
	private void startTimer() {
		if (!timerStarted) {
			// A new Timer is made each time because a cancelled java.util.Timer cannot schedule
			// again.
			timer = new Timer();
			timerStarted = true;
			// tick once per second on the UI thread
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
			}, 1000l, 1000l);
		}
	}
	
	private void refreshTime() {
		// Decrement before showing: with smsSeconds 60 the first tick after one second shows 59秒,
		// and the 60th tick reaches 0 and restores the get-code button.
		smsSeconds--;
		if (smsSeconds > 0) {
			timerTv.setText(smsSeconds + "秒");
		} else {
			timerTv.setVisibility(View.GONE);
			getVcodeButton.setVisibility(View.VISIBLE);
			timerStarted = false;
			if (timer != null) {
				timer.cancel();
			}
		}
	}
		
	private void getVerifyCode() {
		String mobile = mobileEt.getText().toString();
		if (SdkUtil.isEmpty(mobile)) {
			Toast.makeText(this, R.string.reg_mobile_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		// The new number must differ from the stored one; the same number shows mobile_nochange
		// and sends nothing.
		if (oldMobile.equals(mobile)) {
			Toast.makeText(this, R.string.mobile_nochange, Toast.LENGTH_SHORT).show();
			return;
		}
		// A showing dialog means a request is in flight. doSubmit uses the same gate, so only one
		// code or submit request is pending at a time and extra taps are ignored; cancelling the
		// dialog allows a new request.
		if (dialog == null || !dialog.isShowing()) {
			dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
			GetVerifyCodePoster poster = new GetVerifyCodePoster(mobile);
			AppCore.getNetQueue().offer(poster);
			retryTimes++;
		}
	}

	/**
	 * Fields are not checked here: the watcher enables submit only when both hold text, and a
	 * wrong code is reported by the -22 response.
	 */
	private void doSubmit() {
		String mobile = mobileEt.getText().toString();
		String code = vcodeEt.getText().toString();
		if (dialog == null || !dialog.isShowing()) {
			dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
			submittedMobile = mobile;
			ModifyMobilePoster poster = new ModifyMobilePoster(mobile, code);
			AppCore.getNetQueue().offer(poster);
		}
	}

	@Override
	public final void onResponse(final int status, final int resCode, final String message, final BaseNetPoster poster) {
		// Dismissed before branching, so every response, including failures with no message,
		// reopens the gate in getVerifyCode and doSubmit.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (poster.getType() == NetConstants.GETVERIFYCODE_NETTYPE) {
			// Failure codes are tested before success; a code request failing with any other
			// resCode closes the dialog without a message.
			if (resCode == -43) {
				Toast.makeText(this, R.string.error_mobileexist, Toast.LENGTH_SHORT).show();
			} else if (resCode == -41) {
				Toast.makeText(this, R.string.error_mobileformat, Toast.LENGTH_SHORT).show();
			} else if (resCode == -34) {
				Toast.makeText(this, R.string.error_freq_limit, Toast.LENGTH_SHORT).show();
			} else if (status == 0 && resCode == 0) {
				Toast toast = Toast.makeText(this, R.string.reg_vcodesended, Toast.LENGTH_SHORT);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				// The branch is chosen by poster type, so this poster is the GetVerifyCodePoster
				// that was offered, and its getSmsSecond sets the countdown length.
				smsSeconds = ((GetVerifyCodePoster) poster).getSmsSecond();
				getVcodeButton.setVisibility(View.GONE);
				timerTv.setVisibility(View.VISIBLE);
				startTimer();
			}
		} else if (poster.getType() == NetConstants.MODIFYMOBILE_NETTYPE) {
			if (resCode == -21) {
				Toast.makeText(this, R.string.error_mobile_nomatch, Toast.LENGTH_SHORT).show();
			} else if (resCode == -22) {
				Toast.makeText(this, R.string.error_verifycode, Toast.LENGTH_SHORT).show();
			} else if (status == 0 && resCode == 0) {
				// submittedMobile is stored rather than the field text, because the field may have
				// changed while the request was pending.
				AppCore.getDao().getUserInfoDao().set(6, submittedMobile);
				finish();
			}
		}
	}
}
