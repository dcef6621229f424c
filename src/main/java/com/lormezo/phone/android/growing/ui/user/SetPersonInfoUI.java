/*
 * Lets the current user pick an avatar and enter a nickname, then submits both. addAvatar offers
 * the camera (request 3) or the album (request 2). onActivityResult sends either image to
 * CropImageNewUI (request CROP_IMAGE), and the cropped output path becomes avatarPath and the
 * preview. The submit button is enabled only when a nickname is typed and an avatar has been
 * chosen. doSubmit queues a ModifyNicknamePoster; onResponse, registered only while resumed,
 * stores the nickname on success and only then starts the avatar upload, whose completion closes
 * the screen with RESULT_OK.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppConstants;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.AvatarManager;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.gallery.ui.CropImageNewUI;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.AvatarUploader;
import com.lormezo.phone.android.growing.network.user.ModifyNicknamePoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.MyToast;
import com.lormezo.phone.android.growing.ui.base.TakePhotoUtil;
import com.lormezo.phone.android.growing.ui.tools.AsyncObtainImage;
import com.lormezo.phone.android.growing.ui.tools.DialogSelecter;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

public class SetPersonInfoUI extends BaseActivity implements NetCallback {

  private CircleImageView avatar;
  private Button          addPhotoBtn;
  private EditText        nicknameEt;
  private Button          submitButton;

  /**
   * Set true only when a crop result carrying an output path arrives; together with a non-empty
   * nickname it gates the submit button.
   */
  private boolean         hasAvatar;
  /**
   * Path of the cropped image file, read later by uploadAvatar.
   */
  private String          avatarPath;
  /**
   * Snapshot of the text at submit time, so onResponse stores what was actually posted even if the
   * field is edited while the request is pending.
   */
  private String          submittedNickname;

  /**
   * Progress dialog opened by doSubmit and dismissed by onResponse.
   */
  private MyProgressDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hasAvatar = false;
    initUI();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the unregister in onPause, so this screen listens for nickname responses only
    // while it is in the foreground.
    AppCore.getNetQueue().registerCallback(NetConstants.MODIFYNICKNAME_NETTYPE, this);
  }

  @Override
  public void onPause() {
    super.onPause();
    AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYNICKNAME_NETTYPE, this);
  }

  private void initUI() {
    setTitleRes(R.string.navtitle_setpersoninfo);
    avatar = (CircleImageView) findViewById(R.id.setpersoninfo_avatar_iv);
    addPhotoBtn = (Button) findViewById(R.id.setpersoninfo_avatar_addbtn);
    nicknameEt = (EditText) findViewById(R.id.setpersoninfo_nickname_et);
    submitButton = (Button) findViewById(R.id.submit_btn);

    nicknameEt.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String nickname = nicknameEt.getText().toString();
        // Both inputs are required; for example, typing "a" before picking a photo leaves the
        // button disabled, and the crop-result handling re-checks the nickname once the avatar
        // arrives.
        if (nickname != null && nickname.length() > 0 && hasAvatar) {
          refreshButtonStatus(true);
        } else {
          refreshButtonStatus(false);
        }
      }

    });

    addPhotoBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addAvatar();
      }
    });
    avatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addAvatar();
      }
    });

    // Starts disabled because neither a nickname nor an avatar exists yet.
    refreshButtonStatus(false);
    // Closing also reports RESULT_OK, even when nothing was submitted.
    addTitleLeftButton(R.drawable.close_btn, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hideSoftKeyboard();
        setResult(RESULT_OK);
        finish();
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
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored entirely.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        // Album pick: the chosen image goes to the cropper, with an output file named from the
        // user's uin plus ".crop". The return skips the post-switch handling until the crop result
        // comes back.
        case 2:
          if (data != null) {
            Intent cropIntent = new Intent();
            cropIntent.setClass(this, CropImageNewUI.class);
            cropIntent.putExtra("CropImageMode", 1);
            cropIntent.putExtra("CropImage_Filter", true);
            cropIntent.putExtra("CropImage_OutputPath",
                AvatarManager.getInstance().getUserAvatarFilename(AppCore.getUin() + ".crop", true));
            cropIntent.putExtra("CropImage_ImgPath", (String) null);
            AsyncObtainImage.pickImageForCrop(this, data, cropIntent,
                AppCore.getDao().getImageDir(), CROP_IMAGE);
            return;
          }
          // With no data this falls to the block below, which also does nothing because data is
          // null.
          break;
        // Camera shot: the same path is passed as crop input and output, so the cropped result
        // overwrites the captured photo.
        case 3: {
          String imgPath = TakePhotoUtil.getPhotoPath(this.getApplicationContext(), data,
              AppCore.getDao().getImageDir());
          if (imgPath != null) {
            Intent cropIntent = new Intent();
            cropIntent.setClass(this, CropImageNewUI.class);
            cropIntent.putExtra("CropImageMode", 1);
            cropIntent.putExtra("CropImage_OutputPath", imgPath);
            cropIntent.putExtra("CropImage_ImgPath", imgPath);
            startActivityForResult(cropIntent, CROP_IMAGE);
            return;
          }
          // If no photo path is resolved, control continues below and only acts if the returned
          // intent happens to carry CropImage_OutputPath.
          break;
        }
        // There is no early return here, so crop results reach the block below that reads the
        // output path.
        case CROP_IMAGE: {
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
          });
        }
      }

      // Reached for crop results and for album or camera results that broke out of the switch.
      // Only an intent carrying CropImage_OutputPath changes any state.
      if (data != null) {
        String croppedImage = data.getStringExtra("CropImage_OutputPath");
        if (croppedImage != null) {
          hasAvatar = true;
          avatarPath = croppedImage;
          String nickname = nicknameEt.getText().toString();
          // The avatar now exists, so the button enables if a nickname is present; otherwise it
          // keeps its current state.
          if (nickname != null && nickname.length() > 0) {
            refreshButtonStatus(true);
          }
          // Decoded with SnsCore.getThreshold() as both size limits, then rotated by the file's
          // EXIF orientation so the preview matches how the photo was taken.
          Bitmap bitmap = BitmapUtil.decodeBitmap(croppedImage, (int) SnsCore.getThreshold(),
              (int) SnsCore.getThreshold(), true);
          int degree = CompUtil.getExifOrientation(croppedImage);
          bitmap = BitmapUtil.rotateBitmap(bitmap, degree);

          avatar.setImageBitmap(bitmap);
          // The placeholder button is replaced by the preview; the avatar view keeps its own click
          // listener, so tapping it re-picks.
          addPhotoBtn.setVisibility(View.GONE);
          avatar.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.setpersoninfoui;
  }

  /**
   * Request code for the crop activity; 2 (album) and 3 (camera) are used inline in addAvatar.
   */
  private static final int CROP_IMAGE = 4;

  private void refreshButtonStatus(boolean enabled) {
    submitButton.setEnabled(enabled);
  }

  private void addAvatar() {
    // Both the camera and album options need the SD card; without it only a storage-state toast is
    // shown.
    if (AppCore.getDao().isSdCardAvailable()) {
      String[] items =
          new String[] { getString(R.string.sns_choose_image_from_take_photo),
              getString(R.string.sns_choose_image_from_album) };
      DialogUtil.showListDialog(this, "", items, "", new DialogSelecter() {
        @Override
        public final void onItemSelected(int which) {
          if (which == 0) {
            // The photo is written to AppConstants.cameraDir under a timestamped name such as
            // growing.<millis>.jpg and returns as request 3; false means no camera app was found.
            boolean success = TakePhotoUtil.takePhoto(SetPersonInfoUI.this,
                AppConstants.cameraDir, "growing." + System.currentTimeMillis() + ".jpg",
                3);
            if (!success) {
              Toast.makeText(SetPersonInfoUI.this,
                  getString(R.string.selectcameraapp_none), Toast.LENGTH_LONG).show();
            }
          } else if (which == 1) {
            TakePhotoUtil.pickFromAlbum(SetPersonInfoUI.this, 2);
          }
        }
      });
    } else {
      MyToast.showSdCardStateToast(this);
    }
  }

  private void uploadAvatar() {
    // The runnable closes the screen with RESULT_OK, so after a successful nickname change the
    // activity finishes only when the uploader runs it.
    AvatarUploader uploader = new AvatarUploader(getHostActivity(), avatarPath);
    uploader.uploadAvatar(1, new Runnable() {
      @Override
      public void run() {
        setResult(RESULT_OK);
        finish();
      }
    });
  }

  private void doSubmit() {
    // onResponse stores this posted value under user info key 5.
    String nickname = nicknameEt.getText().toString();
    submittedNickname = nickname;
    dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true,
        new EmptyOnCancelListener());
    ModifyNicknamePoster poster = new ModifyNicknamePoster(nickname);
    AppCore.getNetQueue().offer(poster);
  }

  @Override
  public final void onResponse(int stateCode, int code, String msg, BaseNetPoster poster) {
    // The callback interface is shared by all poster types, so only nickname responses are handled
    // here.
    if (poster.getType() == NetConstants.MODIFYNICKNAME_NETTYPE) {
      if (dialog != null) {
        dialog.dismiss();
      }

      // Both the transport state and the server code must be 0. The nickname is saved locally
      // before the avatar upload starts, and failure codes other than -45 close the dialog with no
      // message.
      if (stateCode == 0 && code == 0) {
        AppCore.getDao().getUserInfoDao().set(UserManager.NICKNAME_KEY, submittedNickname);
        uploadAvatar();
      } else if (code == -45) {
        Toast.makeText(this, R.string.error_nicknameexist, Toast.LENGTH_SHORT).show();
      }
    }
  }

}
