/*
 * Displays the signed-in user's profile from the user-info store and offers three flows: opening
 * editor screens, replacing the avatar, and logging out. onCreate wires the views once, and
 * onResume re-reads every field so edits made on the editor screens appear on return. In the
 * avatar flow, setAvatar starts the camera (request 3) or the album (request 2). onActivityResult
 * sends either result to the crop screen as request 4, and the crop result's output path is
 * uploaded and then shown. Logout registers this activity for the logout network type and queues a
 * poster; onResponse ends by resetting core state and restarting the launcher.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppConstants;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.AvatarManager;
import com.lormezo.phone.android.growing.core.MainHandlerThread;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.gallery.ui.CropImageNewUI;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.AvatarUploader;
import com.lormezo.phone.android.growing.network.user.LogoutPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.MyToast;
import com.lormezo.phone.android.growing.ui.base.TakePhotoUtil;
import com.lormezo.phone.android.growing.ui.tools.AsyncObtainImage;
import com.lormezo.phone.android.growing.ui.tools.DialogSelecter;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

public class PersonInfoUI extends BaseActivity implements NetCallback{

	private CircleImageView avatar;    // 头像
	private TextView nicknameTv;       // 昵称
	private TextView usernameTv;       // 用户名
	private TextView emailTv;          // 邮箱
	private TextView mobileTv;         // 手机
	/**
	 * Placeholder text shown instead of the avatar when no avatar path is stored; after onResume
	 * or an upload, exactly one of the two views is visible.
	 */
	private TextView noavatarTv;
	
	/**
	 * Progress dialog of the pending logout; onResponse dismisses it.
	 */
	private MyProgressDialog dialog;     // 等待对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	@Override
	public void onResume(){
		super.onResume();
		
		nicknameTv.setText((String) AppCore.getDao().getUserInfoDao().get(UserManager.NICKNAME_KEY, ""));
		// 如果是QQ、微信登录的，不要显示username
		int loginType = (Integer)AppCore.getDao().getUserInfoDao().get(UserManager.LOGINTYPE_KEY, 0);
		// Login types 2 and 3 show a fixed label instead of a username; any other value, including
		// the default 0 when none is stored, shows the stored username.
		if(loginType == 2){
			usernameTv.setText("QQ登录");
		} else if(loginType == 3){
			usernameTv.setText("微信登录");
		} else {
			usernameTv.setText((String) AppCore.getDao().getUserInfoDao().get(UserManager.USERNAME_KEY, ""));
		}
		emailTv.setText((String) AppCore.getDao().getUserInfoDao().get(UserManager.EMAIL_KEY, ""));
		
		String mobile = (String) AppCore.getDao().getUserInfoDao().get(UserManager.MOBILE_KEY, "");
		// The stored number goes through UserManager.formatMoblie before display; when none is
		// stored, the empty default is passed in.
		mobileTv.setText(UserManager.formatMoblie(mobile));
		
		String oldAvatarPath = (String) AppCore.getDao().getUserInfoDao().get(UserManager.AVATAR_KEY, "");
		// An empty stored avatar path hides the image and shows the placeholder, so showAvatar is
		// only reached when there is a path to decode.
		if(SdkUtil.isEmpty(oldAvatarPath)){
			avatar.setVisibility(View.GONE);
			noavatarTv.setVisibility(View.VISIBLE);
			
		} else {
			avatar.setVisibility(View.VISIBLE);
			noavatarTv.setVisibility(View.GONE);
			showAvatar();
		}
	}

	
	/**
	 * Runs once from onCreate; onResume fills the views cached here, so it depends on this having
	 * run first.
	 */
	private void initUI(){
		
		setTitleRes(R.string.navtitle_personinfo);
		
		addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		avatar = (CircleImageView) findViewById(R.id.personinfo_avatar_iv);
		noavatarTv = (TextView) findViewById(R.id.personinfo_noavatar_tv);
		nicknameTv = (TextView) findViewById(R.id.personinfo_nickname_tv);
		usernameTv = (TextView) findViewById(R.id.personinfo_username_tv);
		emailTv = (TextView) findViewById(R.id.personinfo_email_tv);
		mobileTv = (TextView) findViewById(R.id.personinfo_mobile_tv);
		
		// Each row below starts its editor with startActivity and no request code, so nothing
		// returns to onActivityResult; the fields refresh through onResume when this screen comes
		// back.
		findViewById(R.id.personinfo_nickname_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoUI.this, ModifyNicknameUI.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.personinfo_email_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoUI.this, ModifyEmailUI.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.personinfo_mobile_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoUI.this, ModifyMobileUI.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.personinfo_passwd_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoUI.this, ModifyPasswdUI.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.personinfo_address_lv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoUI.this, MyAddressUI.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.plateinfo_logoutbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		
		
		findViewById(R.id.personinfo_avatar_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAvatar();
			}
		});
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.personinfoui;
	}
	
	
	/**
	 * Only RESULT_OK is handled, so cancelled picks, captures and crops are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Album pick: the picked data and a crop intent go to pickImageForCrop with request
			// code 4, so the crop result comes back here. The output name is built from the uin,
			// e.g. uin 1001 gives "1001.crop". CropImage_ImgPath is null here, and the source
			// image is given through data.
			case 2:
				if (data != null) {
					Intent intent = new Intent();
					intent.setClass(this, CropImageNewUI.class);
					intent.putExtra("CropImageMode", 1);
					intent.putExtra("CropImage_Filter", true);
					intent.putExtra("CropImage_OutputPath", AvatarManager.getInstance()
							.getUserAvatarFilename(AppCore.getUin() + ".crop", true));
					intent.putExtra("CropImage_ImgPath", (String) null);
					AsyncObtainImage.pickImageForCrop(this, data, intent,
							AppCore.getDao().getImageDir(),
							4);
					return;
				}
				break;
			// Camera capture: the photo path is resolved into the image dir, and the crop screen
			// is told to overwrite that same file, again as request 4.
			case 3:
				String filePath = TakePhotoUtil.getPhotoPath(getApplicationContext(), data,
						AppCore.getDao().getImageDir());
				if (filePath != null) {
					Intent intent = new Intent();
					intent.setClass(this, CropImageNewUI.class);
					intent.putExtra("CropImageMode", 1);
					intent.putExtra("CropImage_OutputPath", filePath);
					intent.putExtra("CropImage_ImgPath", filePath);
					startActivityForResult(intent, 4);
					return;
				}
				break;
			case 4:
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						
					}
				});
				break;
			}
			
			// Reached after case 4, after a case 2 or 3 that could not hand off, and for any other
			// request code; an upload starts only when the returned intent carries
			// CropImage_OutputPath.
			if (data != null) {
				String outputFile = data.getStringExtra("CropImage_OutputPath");
				if(outputFile != null){
					// 头像上传
					AvatarUploader aupl = new AvatarUploader(getHostActivity(), outputFile);
					// The runnable given to uploadAvatar swaps in the image view and calls
					// showAvatar, which reads the path from the store rather than using
					// outputFile.
					aupl.uploadAvatar(1, new Runnable(){
						@Override
						public void run() {
							
							avatar.setVisibility(View.VISIBLE);
							noavatarTv.setVisibility(View.GONE);
							showAvatar();
							
						}
					});
				}
			}
		}
	}
	
	/**
	 * Decodes the stored avatar with both bounds set to SnsCore's threshold, then rotates it by
	 * the file's EXIF orientation so a sideways photo displays upright.
	 */
	private void showAvatar(){
		String path = (String) AppCore.getDao().getUserInfoDao().get(UserManager.AVATAR_KEY, ""); 
		Bitmap bmp = BitmapUtil.decodeBitmap(path, (int) SnsCore.getThreshold(), (int) SnsCore.getThreshold(), true);
		int orgen = CompUtil.getExifOrientation(path);
		bmp = BitmapUtil.rotateBitmap(bmp, orgen);
		avatar.setImageBitmap(bmp);
	}
	
	private void setAvatar() {
		// Both sources write image files, so without a usable SD card only a state toast appears.
		if (AppCore.getDao().isSdCardAvailable()) {

			String[] itemNames = new String[] { getString(R.string.sns_choose_image_from_take_photo), getString(R.string.sns_choose_image_from_album) };
			DialogUtil.showListDialog(PersonInfoUI.this, "", itemNames, "", new DialogSelecter() {
				@Override
				public final void onItemSelected(int which) {
					// Item 0 takes a photo named growing.<millis>.jpg in the camera dir with
					// request 3; if takePhoto returns false, the selectcameraapp_none message is
					// shown instead.
					if (which == 0) {
						if (!TakePhotoUtil.takePhoto(PersonInfoUI.this, AppConstants.cameraDir, "growing." + System.currentTimeMillis() + ".jpg", 3)) {
							Toast.makeText(PersonInfoUI.this, getString(R.string.selectcameraapp_none), Toast.LENGTH_LONG).show();
							return;
						}
						
					} else if (which == 1) {
						// Item 1 opens the album with request 2; any other index does nothing.
						TakePhotoUtil.pickFromAlbum(PersonInfoUI.this, 2);
						return;
					}
				}
			});

		} else {
			MyToast.showSdCardStateToast(PersonInfoUI.this);
		}
	}

	
	/**
	 * Only the confirm dialog's item 0 logs out. The callback is registered before the poster is
	 * queued, so the response finds this activity already registered.
	 */
	private void logout() {
		DialogUtil.showListDialog(getHostActivity(), getResources().getString(R.string.logout_warning_tip),
				null, getResources().getString(R.string.personinfo_logout_tip), new DialogSelecter() {
					@Override
					public final void onItemSelected(int which) {
						if (which != 0)
							return;
						
						AppCore.getNetQueue().registerCallback(NetConstants.LOGOUT_NETTYPE, PersonInfoUI.this);
						final LogoutPoster poster = new LogoutPoster(2);
						AppCore.getNetQueue().offer(poster);
						dialog = DialogUtil.showProgressDialog(PersonInfoUI.this,
								getString(R.string.logout_logouting), false,
								new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										// Cancelling removes the queued poster and the
										// registration, so this activity no longer receives the
										// logout response; the dialog dismissed is the parameter,
										// which shadows the field.
										AppCore.getNetQueue().cancelTask(poster);
										AppCore.getNetQueue().unregisterCallback(NetConstants.LOGOUT_NETTYPE, PersonInfoUI.this);
										if (dialog != null) {
											dialog.dismiss();
										}
									}
								});
					}
				});
	}
	
	/**
	 * Commits settings_fully_exit as true before AppCore.reset, finishes any live LauncherUI, and
	 * starts a fresh one with FLAG_ACTIVITY_CLEAR_TOP and Intro_Switch set; this screen finishes
	 * last.
	 */
	private void logoutOver(){
		
		getSharedPreferences(ApplicationContext.getDefaultPreferenceName(),
				Activity.MODE_PRIVATE).edit()
				.putBoolean("settings_fully_exit", true).commit();
		AppCore.reset();
		LauncherUI activity = LauncherUI.getInstance();
		if (activity != null) {
			activity.finish();
		}
		Intent intent = new Intent(PersonInfoUI.this, LauncherUI.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Intro_Switch", true);
		PersonInfoUI.this.getHostActivity().startActivity(intent);
		finish();
		
	}

	/**
	 * Only logout responses are acted on, and status, resultCode and errorMsg are not checked, so
	 * logoutOver follows any logout response. The work is posted to the main thread because it
	 * dismisses a dialog and starts activities.
	 */
	@Override
	public final void onResponse(int status, int resultCode, String errorMsg,
			final BaseNetPoster poster) {
		
		if(poster.getType() == NetConstants.LOGOUT_NETTYPE){
			MainHandlerThread.postToMainThread(new Runnable(){
				@Override
				public void run() {
					AppCore.getNetQueue().unregisterCallback(NetConstants.LOGOUT_NETTYPE, PersonInfoUI.this);
					if (dialog != null) 
						dialog.dismiss();
					logoutOver();
				}
			});
		}
	}

}
