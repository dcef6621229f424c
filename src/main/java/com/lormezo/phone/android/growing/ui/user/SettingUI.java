/*
 * Settings screen with entries for clearing the cache, sending feedback (SuggestionUI), checking
 * for updates, and About. Update state comes from stored user-info values. If the stored flag says
 * an update is known, checkUpdate opens UpdaterUI directly with the stored description, md5, URL
 * and size. Otherwise it queues a CheckUpdatePoster and waits for onResponse on type 49, which is
 * registered only while the activity is resumed. A single progress dialog field is shared by the
 * cache flow and the update flow.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.utils.ProductInfo;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.user.CheckUpdatePoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

public class SettingUI extends BaseActivity implements NetCallback {
  private MyProgressDialog dialog;
  private TextView         newVerTipTv;
  /**
   * Read once in onCreate and not changed by onResponse here, so after a successful check a later
   * tap queries the server again instead of going straight to the updater.
   */
  private boolean          hasNewUpdate;

  @Override
  protected int getLayoutId() {
    return R.layout.settingui;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The flag is stored as an Integer, where 1 means a newer version is known; if it is absent,
    // the default 0 gives false.
    hasNewUpdate =
        (Integer) AppCore.getDao().getUserInfoDao().get(UserManager.HASUPDATEVERSION_KEY, 0) == 1;
    initUI();
  }

  @Override
  public void onResume() {
    super.onResume();
    // 49 is the poster type that onResponse treats as a CheckUpdatePoster reply.
    AppCore.getNetQueue().registerCallback(49, this);
  }

  @Override
  public void onPause() {
    super.onPause();
    AppCore.getNetQueue().unregisterCallback(49, this);
  }

  private void initUI() {
    setTitleRes(R.string.navtitle_setting);
    addBackButton(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    newVerTipTv = (TextView) findViewById(R.id.setting_checkupdate_newvertv);
    // The tip is only ever shown, never hidden, by this class; updateAlarm also reveals it.
    if (hasNewUpdate) {
      newVerTipTv.setVisibility(View.VISIBLE);
    }
    findViewById(R.id.setting_clearcache_ly).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearCache();
      }
    });
    findViewById(R.id.setting_suggestion_ly).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(SettingUI.this, SuggestionUI.class);
        startActivity(intent);
      }
    });
    findViewById(R.id.setting_checkupdate_ly).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkUpdate();
      }
    });
    findViewById(R.id.setting_aboutus_ly).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(SettingUI.this, AboutUI.class);
        startActivity(intent);
      }
    });
  }

  private void clearCache() {
    DialogUtil.showTwoButtonDialog(this, getString(R.string.clearcache_desc),
        getString(R.string.clearcache_title), getString(R.string.clearcache_now),
        getString(R.string.clearcache_later), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            // The confirm button opens a progress dialog. After 10 * 1000 ms, that is 10 seconds,
            // the runnable dismisses it and shows the finished toast; nulling the field keeps
            // onResponse from dismissing it a second time.
            dialog =
                DialogUtil.showProgressDialog(SettingUI.this,
                    getString(R.string.clearcache_waiting), true, new EmptyOnCancelListener());
            // A plain Handler binds to the looper of the calling thread, which inside a dialog
            // click is the UI thread, so the delayed toast runs there.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                if (dialog != null) {
                  dialog.dismiss();
                  dialog = null;
                }
                Toast.makeText(SettingUI.this, R.string.clearcache_finish, Toast.LENGTH_SHORT)
                    .show();
              }
            }, 10 * 1000);
          }
        }, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {}
        });
  }

  private void checkUpdate() {
    // A stored update flag skips the network and goes straight to the updater with the saved
    // details.
    if (hasNewUpdate) {
      gotoUpdater();
    } else {
      dialog =
          DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true,
              new EmptyOnCancelListener());
      CheckUpdatePoster poster = new CheckUpdatePoster(1);
      AppCore.getNetQueue().offer(poster);
    }
  }

  private void gotoUpdater() {
    // Each value falls back to a default (empty strings, size 0) when nothing is stored, and all
    // four travel to UpdaterUI as intent extras.
    String desc =
        (String) AppCore.getDao().getUserInfoDao().get(UserManager.NEWVERSIONDESC_KEY, "");
    String md5 = (String) AppCore.getDao().getUserInfoDao().get(UserManager.NEWVERSIONMD5_KEY, "");
    String downloadUrl =
        (String) AppCore.getDao().getUserInfoDao().get(UserManager.NEWVERSIONURL_KEY, "");
    int size = (Integer) AppCore.getDao().getUserInfoDao().get(UserManager.NEWVERSIONSIZE_KEY, 0);
    Intent intent = new Intent();
    intent.putExtra("intent_updater_desc", desc);
    intent.putExtra("intent_updater_size", size);
    intent.putExtra("intent_updater_md5", md5);
    intent.putExtra("intent_updater_download_url", downloadUrl);
    intent.setClass(this, UpdaterUI.class);
    startActivity(intent);
  }

  private void updateAlarm() {
    // The stored NEWVERSION_KEY value (default 0) is formatted by ProductInfo.renderVersion into
    // the dialog text; "now" opens the updater and "later" does nothing.
    newVerTipTv.setVisibility(View.VISIBLE);
    int version =
        (Integer) AppCore.getDao().getUserInfoDao().get(UserManager.NEWVERSION_KEY, 0);
    DialogUtil.showTwoButtonDialog(this, getString(R.string.update_newversion_desc, new Object[] {
      ProductInfo.renderVersion(version)
    }), getString(R.string.update_newversion_title),
        getString(R.string.update_newversion_now), getString(R.string.update_newversion_later),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            gotoUpdater();
          }
        }, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });
  }

  @Override
  public final void onResponse(int stateCode, int code, String msg, BaseNetPoster poster) {
    // The dialog is dismissed before the type check, so any delivered response also closes a
    // clear-cache progress dialog that is still waiting.
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
    if (poster.getType() == 49) {
      // Non-zero state or code shows nothing beyond closing the dialog.
      if (stateCode == 0 && code == 0) {
        // Type 49 posters are cast to CheckUpdatePoster to ask whether the reply reported a newer
        // version.
        CheckUpdatePoster checkUpdatePoster = (CheckUpdatePoster) poster;
        if (checkUpdatePoster.hasUpdateVersion()) {
          updateAlarm();
        } else {
          Toast.makeText(this, R.string.update_nonewversion, Toast.LENGTH_LONG).show();
        }
      }
    }
  }

}
