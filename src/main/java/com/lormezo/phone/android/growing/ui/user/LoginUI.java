/*
 * Login screen with a password login and two external logins, one through Ewxapi and one through
 * the Tencent SDK for QQ, whose results all arrive in onResponse. Each path registers this
 * activity for its network type on the shared AppCore net queue and shows a cancellable progress
 * dialog whose cancel listener unregisters those callbacks. After a successful login or exter
 * login, user info is synced first when the stored timestamp is 0. Then loginApp saves the mobile
 * field text, optionally routes through SetPersonInfoUI with request 5001, and luanchApp restarts
 * LauncherUI and closes this screen.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.exterapi.Ewxapi;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.ExterLoginPoster;
import com.lormezo.phone.android.growing.network.user.LoginPoster;
import com.lormezo.phone.android.growing.network.user.SyncUserInfoPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives net queue responses as a NetCallback; the dialog field is shared by every login path
 * and is set to null after each dismiss, so the later null checks skip an already closed dialog.
 */
public class LoginUI extends BaseActivity implements NetCallback {
	
	private static final String QQAPPID = "YOUR_QQ_APP_ID";
	
	private MyProgressDialog dialog;
	
	private EditText mobileEt;
	private EditText passwdEt;
	private Button submitBtn;
	/**
	 * Read from the launching intent and passed on to registration and password reset; when true,
	 * a user without complete person info must pass SetPersonInfoUI before the app starts.
	 */
	private boolean needPersonInfo;
	private Tencent mTencent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needPersonInfo = getIntent().getBooleanExtra("needPersonInfo", false);
		// The listener is set on the Ewxapi singleton, so the result of the login started by the
		// login_wxbtn button comes back here; loginSuccess only registers for the exter login
		// response and shows the dialog, and offers no poster itself.
		Ewxapi.getInstance().setLoginListener(new Ewxapi.LoginListener() {
			@Override
			public void loginSuccess() {
				AppCore.getNetQueue().registerCallback(NetConstants.EXTERLOGIN_NETTYPE, LoginUI.this);
				dialog = DialogUtil.showProgressDialog(LoginUI.this, getString(R.string.login_logining), true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						AppCore.getNetQueue().unregisterCallback(NetConstants.EXTERLOGIN_NETTYPE, LoginUI.this);
						AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCUSERINFO_NETTYPE, LoginUI.this);
					}
				});
			}
			
			@Override
			public void loginError() {
				// Dismiss the dialog only if loginSuccess showed one; nulling it keeps onResponse
				// from dismissing it a second time.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				AppCore.getNetQueue().unregisterCallback(NetConstants.EXTERLOGIN_NETTYPE, LoginUI.this);
				Toast.makeText(LoginUI.this, "微信登录失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void loginCancel() {
				Toast.makeText(LoginUI.this, "尚未授权", Toast.LENGTH_SHORT).show();
			}
		});
		mTencent = Tencent.createInstance(QQAPPID, getApplicationContext());
		initUI();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// All three types this screen may register are removed, so the queue holds no reference to
		// the destroyed activity.
		AppCore.getNetQueue().unregisterCallback(NetConstants.LOGIN_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCUSERINFO_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.EXTERLOGIN_NETTYPE, this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from SetPersonInfoUI continues into the app; any other result
		// leaves the user on this screen.
		if (resultCode == Activity.RESULT_OK) {
			// 5001: request code used when starting SetPersonInfoUI
			if (requestCode == 5001) {
				luanchApp();
			}
		}
	};
	
	private void initUI() {
		setTitleRes(R.string.navtitle_login);
		addTitleLeftButton(R.drawable.close_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		addTitleRightButton(R.string.navtitle_reg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				Intent intent = new Intent();
				intent.putExtra("needPersonInfo", needPersonInfo);
				intent.setClass(LoginUI.this, RegisterUI.class);
				startActivity(intent);
			}
		});
		
		mobileEt = (EditText) findViewById(R.id.login_mobile_et);
		passwdEt = (EditText) findViewById(R.id.login_passwd_et);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		// The submit button starts disabled; the shared textWatcher enables it only once both
		// fields hold text.
		refreshButtonStatus(false);
		mobileEt.addTextChangedListener(textWatcher);
		passwdEt.addTextChangedListener(textWatcher);
		findViewById(R.id.login_forgetpasswd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("needPersonInfo", needPersonInfo);
				intent.setClass(LoginUI.this, ForgetPasswdUI.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.login_wxbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the WX app installed, the login call is never made and only the toast is
				// shown.
				if (!Ewxapi.getInstance().getWxapi().isWXAppInstalled()) {
					Toast.makeText(LoginUI.this, "没有安装微信", Toast.LENGTH_SHORT).show();;
					return;
				}
				Ewxapi.getInstance().login();
			}
		});
		findViewById(R.id.login_qqbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTencent.login(LoginUI.this, "get_user_info", new IUiListener() {
					@Override
					public void onError(UiError arg0) {
						Toast.makeText(LoginUI.this, "QQ登录失败", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onComplete(Object res) {
						// The SDK result is read as a JSONObject with access_token, openid and
						// expires_in; if a key is missing, the JSONException is caught before any
						// callback is registered or dialog shown, so nothing is sent.
						try {
							JSONObject jsonObj = (JSONObject) res;
							String token = jsonObj.getString("access_token");
							String openId = jsonObj.getString("openid");
							long expiresId = jsonObj.getLong("expires_in");
							AppCore.getNetQueue().registerCallback(NetConstants.EXTERLOGIN_NETTYPE, LoginUI.this);
							dialog = DialogUtil.showProgressDialog(LoginUI.this, getString(R.string.login_logining), true, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									AppCore.getNetQueue().unregisterCallback(NetConstants.EXTERLOGIN_NETTYPE, LoginUI.this);
									AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCUSERINFO_NETTYPE, LoginUI.this);
								}
							});
							// The response comes back to onResponse under EXTERLOGIN_NETTYPE, the
							// same type the Ewxapi path registers for, so both external paths
							// share one handler.
							ExterLoginPoster poster = new ExterLoginPoster(openId, token, expiresId, 2);
							AppCore.getNetQueue().offer(poster);
						} catch (JSONException e) {
						}
					}
					
					@Override
					public void onCancel() {
						Toast.makeText(LoginUI.this, "尚未授权", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.loginui;
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		// One watcher serves both fields, so both are read instead of s; for example, mobile "138"
		// with an empty password keeps the button disabled.
		public void afterTextChanged(Editable s) {
			String mobile = mobileEt.getText().toString();
			String passwd = passwdEt.getText().toString();
			if (SdkUtil.isEmpty(mobile) || SdkUtil.isEmpty(passwd)) {
				refreshButtonStatus(false);
				return;
			}
			refreshButtonStatus(true);
		}
	};
	
	private void refreshButtonStatus(boolean b) {
		submitBtn.setEnabled(b);
	}
	
	private void doLogin() {
		String username = mobileEt.getText().toString();
		String passwd = passwdEt.getText().toString();
		hideSoftKeyboard();
		// The callback is registered before the poster is offered, so it is in place when the
		// queue answers.
		AppCore.getNetQueue().registerCallback(NetConstants.LOGIN_NETTYPE, this);
		final LoginPoster poster = new LoginPoster(username, passwd);
		AppCore.getNetQueue().offer(poster);
		dialog = DialogUtil.showProgressDialog(this, getString(R.string.login_logining), true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling also removes the queued poster; SYNCUSERINFO is unregistered too
				// because a successful login may already have moved on to the sync step.
				AppCore.getNetQueue().cancelTask(poster);
				AppCore.getNetQueue().unregisterCallback(NetConstants.LOGIN_NETTYPE, LoginUI.this);
				AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCUSERINFO_NETTYPE, LoginUI.this);
			}
		});
	}
	
	private void loginApp() {
		// commit writes synchronously; after an external login the stored value is whatever the
		// mobile field holds, which may be empty.
		getSharedPreferences(ApplicationContext.getDefaultPreferenceName(), MODE_PRIVATE).edit().putString("login_user_name", mobileEt.getText().toString()).commit();
		// Person info is checked only when the caller asked for it; otherwise the app starts
		// directly.
		if (needPersonInfo && !UserManager.getInstance().isCompletePersonInfo()) {
			Intent intent = new Intent();
			intent.setClass(this, SetPersonInfoUI.class);
			startActivityForResult(intent, 5001);
		} else {
			luanchApp();
		}
	}
	
	private void luanchApp() {
		// Any existing LauncherUI is finished first, then a new one is started with
		// FLAG_ACTIVITY_CLEAR_TOP, and finish() closes this screen.
		LauncherUI launcherui = LauncherUI.getInstance();
		if (launcherui != null) {
			launcherui.finish();
		}
		Intent intent = new Intent(this, LauncherUI.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onResponse(final int status, final int resCode, final String message, final BaseNetPoster poster) {
		// Dispatches by poster type; for LOGIN and EXTERLOGIN, success needs both status and
		// resCode to be 0, and while the sync runs the dialog stays up until the SYNCUSERINFO
		// response arrives.
		if (poster.getType() == NetConstants.LOGIN_NETTYPE) {
			if (status == 0 && resCode == 0) {
				// no local user info timestamp yet: sync user info before entering the app
				long timestamp = (Long) AppCore.getDao().getUserInfoDao().get(UserManager.TIMESTAMP_KEY, Long.valueOf(0L));
				if (timestamp == 0) {
					AppCore.getNetQueue().registerCallback(NetConstants.SYNCUSERINFO_NETTYPE, this);
					SyncUserInfoPoster syncPoster = new SyncUserInfoPoster(timestamp);
					AppCore.getNetQueue().offer(syncPoster);
				} else {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					loginApp();
				}
			} else {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// Only resCode -3 and -4 get a message; any other failure just closes the dialog.
				if (resCode == -3) {
					Toast.makeText(this, R.string.error_username_noexist, Toast.LENGTH_SHORT).show();
				} else if (resCode == -4) {
					Toast.makeText(this, R.string.error_passwd_error, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (poster.getType() == NetConstants.SYNCUSERINFO_NETTYPE) {
			// The sync result is not checked: success and failure both continue into the app.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			loginApp();
		} else if (poster.getType() == NetConstants.EXTERLOGIN_NETTYPE) {
			if (status == 0 && resCode == 0) {
				long timestamp = (Long) AppCore.getDao().getUserInfoDao().get(UserManager.TIMESTAMP_KEY, Long.valueOf(0L));
				if (timestamp == 0) {
					AppCore.getNetQueue().registerCallback(NetConstants.SYNCUSERINFO_NETTYPE, this);
					SyncUserInfoPoster syncPoster = new SyncUserInfoPoster(timestamp);
					AppCore.getNetQueue().offer(syncPoster);
				} else {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					loginApp();
				}
			} else {
				// Any exter login failure, whatever its resCode, shows the same toast.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
