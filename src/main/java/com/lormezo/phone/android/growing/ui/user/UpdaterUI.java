/*
 * Offers an in-app update by showing the description and package size from the intent extras. When
 * the user confirms, it checks that external storage is mounted and has room for the package, and
 * only then starts the download. While the download runs, the cancel button is hidden and the
 * confirm button is disabled and shows progress. The downloader reports through the callback
 * field. That callback shows a percentage, and on success opens the system package installer on
 * the downloaded file after a short delay and then closes this screen.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.compatible.SDCard;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.network.update.UpdateCallback;
import com.lormezo.phone.android.growing.network.update.UpdatePackDownloader;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;

import java.io.File;

/**
 * app内的版本下载界面
 * 
 */
public class UpdaterUI extends BaseActivity {
    private Notification notification = null;

    private Button okBtn;

    private TextView infoTv;

    private Button cancelBtn;

    private UpdatePackDownloader downloader;

    /**
     * 附加参数
     */
    private String desc;
    private int size;
    private String md5;
    private String url;
    private int updateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intent
        desc = this.getIntent().getStringExtra("intent_updater_desc");
        // Defaults to 0 when the extra is missing. The same value is shown in the text, used for
        // the free-space check and passed to the downloader.
        size = this.getIntent().getIntExtra("intent_updater_size", 0);
        md5 = this.getIntent().getStringExtra("intent_updater_md5");
        url = this.getIntent().getStringExtra("intent_updater_download_url");
        updateType = this.getIntent().getIntExtra("intent_update_type", 1);
        // 初始化UI
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        setTitleRes(R.string.navtitle_updater);
        addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        infoTv = (TextView) findViewById(R.id.update_info_tv);
        StringBuffer buffer = new StringBuffer("");
        // The size is appended as the raw integer from the intent, with no unit conversion.
        buffer.append(desc).append("\n请点击在线升级，如果升级失败，请到 download.example 下载最新版本\n安装包大小: ").append(size);
        infoTv.setText(buffer.toString());
        okBtn = (Button) findViewById(R.id.update_ok_btn);
        cancelBtn = (Button) findViewById(R.id.update_cancel_btn);
        // listener
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpdate();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.updaterui;
    }

    /**
     * 检查存储卡后开始下载更新包
     */
    private void doUpdate() {
        // A failed check shows a dialog, and both its button and its cancel lead to
        // onUpdateCanceled with reason 2. A download starts only when both checks pass.
        if (!SDCard.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DialogUtil.showSimpleDialog(UpdaterUI.this, getString(R.string.update_no_sdcard_tips),
                    getString(R.string.app_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onUpdateCanceled(2);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onUpdateCanceled(2);
                }
            });
        } else if (!SDCard.hasFreeSpace(size)) {
            DialogUtil.showSimpleDialog(UpdaterUI.this, getString(R.string.update_sdcard_full),
                    getString(R.string.app_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onUpdateCanceled(2);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onUpdateCanceled(2);
                }
            });
        } else {
            // With a null or empty URL nothing happens, and both buttons stay as they were.
            if (url != null && url.length() > 0) {
                downloader = new UpdatePackDownloader(size, md5, updateType, url);
                downloader.update(callback);
                // Hiding cancel and disabling confirm stops a second download from being started
                // on this screen while one is running.
                cancelBtn.setVisibility(View.GONE);
                okBtn.setEnabled(false);
                okBtn.setText(R.string.update_getting_updatepack);
            }
        }
    }

    private void onUpdateCanceled(int cancelreason) {
    }

    /**
     * UpdateCallback
     */
    private UpdateCallback callback = new UpdateCallback() {

        @Override
        public void onProgress(int totalSize, int receivedSize) {
            // The product is computed as a long because 100 times a byte count overflows int above
            // about 21 MB. For example, 30,000,000 of 60,000,000 received gives 3,000,000,000 /
            // 60,000,000 = 50. Any received size of zero or less shows 0.
            long progressLong = (receivedSize <= 0) ? 0 : (100L * receivedSize / totalSize);
            int progress = (int) progressLong;
            okBtn.setText(new StringBuilder(getString(R.string.update_getting_updatepack)).append(progress).append("%")
                    .toString());
        }

        @Override
        public void onResult(int statusCode, int status) {
            // Success needs both an HTTP 200 and a zero status from the downloader. Any other
            // result only changes the button text to the failure message.
            if (statusCode == 200 && status == 0) {
                // The install steps run 300 ms later through a Handler bound to the looper of the
                // thread that delivered this result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserManager.getInstance().updateFinish();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets the installer start in its own task. The data points at
                        // the file the downloader wrote, typed as an Android package so that the
                        // system hands it to the package installer.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(downloader.getApkPath())),
                                "application/vnd.android.package-archive");
                        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        manager.cancel(99);
                        startActivity(intent);
                        // This screen is finished right after the installer starts, so it is not
                        // on the back stack when the installer closes.
                        finish();
                    }
                }, 300);
            } else {
                okBtn.setText("更新失败");
            }
        }
    };
}
