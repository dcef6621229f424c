/*
 * Collects a mobile number, an SMS verification code and a password, and registers the account
 * through the network queue. Submit stays disabled until all three fields are non-empty, which is
 * checked on every text change. Callbacks for both request types are registered in onResume and
 * removed in onPause, so responses are handled only while the screen is in front. A successful
 * code request starts a per-second countdown that hides the resend button until it reaches zero. A
 * successful registration saves the mobile as the login name, then opens SetPersonInfoUI (request
 * 5001) or goes straight to launchApp.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.app.Activity;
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
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.GetVerifyCodePoster;
import com.lormezo.phone.android.growing.network.user.RegisterPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterUI extends BaseActivity implements NetCallback {

	private EditText mobileEt;                 // 手机号
	private EditText vcodeEt;                  // 验证码
	private EditText passwdEt;                 // 密码
	private Button getVcodeButton;             // 获取验证码按钮
	private TextView timerTv;                  // 倒计时
	private Button submitButton;               // 提交按钮
	
	/**
	 * Incremented for each code request actually sent and reset to 0 in onResume.
	 */
	private int retryTimes;             // 尝试次数
	private MyProgressDialog dialog;    // 等待对话框
	private boolean needPersonInfo;     // 注册后是否需要填写资料
	
	/**
	 * Set from the successful code response and decremented once per tick; the resend button
	 * returns when it reaches 0.
	 */
	private int smsSeconds;     // 间隔多少秒后可以重新发送（用户计时器）
	private Timer resendTimer;
	/**
	 * Guards startTimer so only one Timer runs at a time; cleared when the countdown ends or the
	 * activity is destroyed.
	 */
	private boolean timerStarted=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		needPersonInfo = intent.getBooleanExtra("needPersonInfo", false);
		
		initUI();
	}
	
	@Override
    public void onResume(){
    	super.onResume();
    	AppCore.getNetQueue().registerCallback(
    			NetConstants.GETVERIFYCODE_NETTYPE, this);
    	AppCore.getNetQueue().registerCallback(
    			NetConstants.REGISTER_NETTYPE, this);
    	toggleSoftKeyboard();
    	
    	retryTimes = 0;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	AppCore.getNetQueue().unregisterCallback(
    			NetConstants.GETVERIFYCODE_NETTYPE, this);
    	AppCore.getNetQueue().unregisterCallback(
    			NetConstants.REGISTER_NETTYPE, this);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Cancelling stops further ticks, which would otherwise post refreshTime to views of a
    	// destroyed activity.
    	if(resendTimer != null){
    		resendTimer.cancel();
    	}
    	timerStarted = false;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			// 5001 is the request used for SetPersonInfoUI after registration; only an OK result
			// from it continues to launchApp, so backing out of that screen leaves the user here.
			if(requestCode == 5001){
				launchApp();
			}
		}
	}
	
	private void initUI(){
		
		setTitleRes(R.string.navtitle_reg);	
		mobileEt = (EditText) findViewById(R.id.reg_mobile_et);
		vcodeEt = (EditText) findViewById(R.id.reg_vcode_et);
		passwdEt = (EditText) findViewById(R.id.reg_passwd_et);
		getVcodeButton = (Button) findViewById(R.id.reg_getvcode);
		timerTv = (TextView) findViewById(R.id.reg_timer_tv);
		submitButton = (Button) findViewById(R.id.reg_submit_btn);
		findViewById(R.id.reg_agreement_tv).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UIHelper.openUrl(RegisterUI.this.getHostActivity(), RegisterUI.this.getString(R.string.url_agreement));
			}
		});

		// Submit starts disabled because all three fields start empty; the shared watcher re-runs
		// validate after every edit to any of them.
		refreshButtonStatus(false);
		mobileEt.addTextChangedListener(watcher);
		vcodeEt.addTextChangedListener(watcher);
		passwdEt.addTextChangedListener(watcher);
		
		
		// 左边按钮（返回）
		addTitleLeftButton(R.drawable.close_btn, 
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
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
		return R.layout.registerui;
	}

	/**
	 * Enables submit only when mobile, code and password each have at least one character; no
	 * format check is made here.
	 */
	private void validate() {
		String mobile = mobileEt.getText().toString();
		String vcode = vcodeEt.getText().toString();
		String passwd = passwdEt.getText().toString();
		if(mobile != null && mobile.length() > 0 
				&& vcode != null && vcode.length() > 0 
				&& passwd != null && passwd.length() > 0){
			refreshButtonStatus(true);
		} else {
			refreshButtonStatus(false);
		}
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
	
	private void refreshButtonStatus(boolean enabled){
		submitButton.setEnabled(enabled);
	}
	
	// 发送短信间隔时间控制
	private void startTimer() {
		// The task first runs after 1000 ms and then every 1000 ms on the Timer's own thread, so
		// each tick posts refreshTime to the UI thread through timerTv.
		if(!timerStarted){
			resendTimer = new Timer();
			timerStarted = true;
			resendTimer.schedule(new TimerTask() {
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
	
	// 发送短信间隔时间控制
	private void refreshTime(){
		// The value is decremented before the test: with smsSeconds at 60, the first tick shows
		// 59秒, and the 60th tick reaches 0, hides the countdown, shows the button and cancels the
		// timer.
		smsSeconds--;
		if(smsSeconds > 0){
			timerTv.setText(smsSeconds + "秒");
		} else {
			timerTv.setVisibility(View.GONE);
			getVcodeButton.setVisibility(View.VISIBLE);
			timerStarted = false;
			if(resendTimer != null){
				resendTimer.cancel();
			}
		}
	}
	
	
	// 获取验证码
	private void getVerifyCode(){
		
		String mobile = mobileEt.getText().toString();
		// An empty number only shows the hint toast; nothing is sent and retryTimes is unchanged.
		if(SdkUtil.isEmpty(mobile)){  // 手机号码为空
			Toast.makeText(this, R.string.reg_mobile_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		// A showing dialog means a request is in flight, so repeated taps send nothing.
		// onResponse clears it; cancelling it allows a new request.
		if(dialog == null || !dialog.isShowing()){
			dialog = DialogUtil
				.showProgressDialog(this,
						getString(R.string.app_waiting), true,
						new EmptyOnCancelListener());
		
			GetVerifyCodePoster poster = new GetVerifyCodePoster(mobile);
			AppCore.getNetQueue().offer(poster);
			retryTimes++;
		}
	}
	
	
	private void doSubmit(){
		hideSoftKeyboard();
		
		// The dialog is shown before the request is queued, and onResponse dismisses it;
		// cancelling it does not remove the poster, since no cancelTask call is made.
		dialog = DialogUtil
				.showProgressDialog(this, getString(R.string.app_waiting), true,
						new EmptyOnCancelListener());
		
		// 提交注册
		String mobile = mobileEt.getText().toString();
		String vcode = vcodeEt.getText().toString();
		String passwd = passwdEt.getText().toString();
		RegisterPoster poster = new RegisterPoster(mobile, vcode, passwd);
		AppCore.getNetQueue().offer(poster);
	}
	
	/**
	 * Finishes any running LauncherUI, starts a new one with FLAG_ACTIVITY_CLEAR_TOP, then closes
	 * this screen.
	 */
	private void launchApp(){
		LauncherUI activity = LauncherUI.getInstance();
		if (activity != null) {
			activity.finish();
		}
		Intent intent = new Intent(RegisterUI.this, LauncherUI.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onResponse(int status, int resultCode, String errorMsg,
			final BaseNetPoster poster) {
		// Every response first dismisses and clears the dialog, which is what lets getVerifyCode
		// send again.
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		if(poster.getType()==NetConstants.GETVERIFYCODE_NETTYPE){
			
			// Result codes are tested before status, so resultCode -34 shows the frequency-limit
			// toast whatever the status. Status -500 gives a generic failure, and any other
			// non-success pair shows nothing.
			if(resultCode == -43){
				Toast.makeText(this, R.string.error_mobileexist, Toast.LENGTH_SHORT).show();
				
			} else if(resultCode == -41){
				Toast.makeText(this, R.string.error_mobileformat, Toast.LENGTH_SHORT).show();
			
			} else if (resultCode == -34) {
				Toast.makeText(this, R.string.error_freq_limit, Toast.LENGTH_SHORT).show();

			} else if (status == -500) {
				Toast.makeText(this, "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
				
			} else if (status == 0 && resultCode==0) {
				Toast toast = Toast.makeText(this, R.string.reg_vcodesended, Toast.LENGTH_SHORT);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				
				// The resend wait comes from the response; the countdown replaces the get-code
				// button until refreshTime brings it back.
				smsSeconds = ((GetVerifyCodePoster) poster).getSmsSecond();
				getVcodeButton.setVisibility(View.GONE);
				timerTv.setVisibility(View.VISIBLE);
				startTimer();
                    
			}
		} else if(poster.getType()==NetConstants.REGISTER_NETTYPE){
			
			// -21 and -22 each show their own toast; only status 0 with resultCode 0 counts as
			// success, and other pairs show nothing.
			if(resultCode == -21){  // 手机号码不匹配
				Toast.makeText(this, R.string.error_mobile_nomatch, Toast.LENGTH_SHORT).show();
				
			} else if(resultCode == -22){
				Toast.makeText(this, R.string.error_verifycode, Toast.LENGTH_SHORT).show();
			
			} else if(status == 0 && resultCode==0){
				// 将登录名保存到偏好设置中
				getSharedPreferences(ApplicationContext.getDefaultPreferenceName(),
						Activity.MODE_PRIVATE).edit()
						.putString("login_user_name", mobileEt.getText().toString()).commit();
				// needPersonInfo chooses the next step: SetPersonInfoUI as request 5001, whose OK
				// result reaches launchApp through onActivityResult, or launchApp at once.
				if(needPersonInfo){
					Intent intent = new Intent();
					intent.setClass(this, SetPersonInfoUI.class);
					startActivityForResult(intent, 5001);
				} else {
					launchApp();
				}
			}
		}
	}

}
