/*
 * An activity for changing the account password. The user types the old and the new password, and
 * both are checked on the device against the stored password value before any request is made.
 * onCreate loads that stored value; a shared TextWatcher enables submit only while both fields are
 * non-empty. doSubmit registers this activity for the password net type and queues a
 * ModifyPasswdPoster. onResponse closes the progress dialog, unregisters and finishes on success.
 * onDestroy also unregisters, which covers a screen that is closed while a request is still
 * pending.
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
import com.lormezo.phone.android.growing.network.user.ModifyPasswdPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

/**
 * 修改账户密码页面
 */
public class ModifyPasswdUI extends BaseActivity implements NetCallback {

    private EditText oldEt, newEt;
    private Button submitButton;
    /**
     * Stored password value; doSubmit compares it with SdkUtil.md5Key of the typed text, so it has
     * to be in the same encoded form that md5Key returns.
     */
    private String oriPasswd;// 原密码
    private MyProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oriPasswd = (String) AppCore.getDao().getUserInfoDao().get(UserManager.PASSWORD_KEY, "");
        initUI();
    }

    /**
     * 初始化页面
     */
    private void initUI() {
        setTitleRes(R.string.navtitle_passwd);
        addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                finish();
            }
        });

        oldEt = (EditText) findViewById(R.id.modifypasswd_old_tv);
        newEt = (EditText) findViewById(R.id.modifypasswd_new_tv);
        submitButton = (Button) findViewById(R.id.submit_btn);
        // Starts disabled because both fields start empty; from here on only the watcher changes
        // the state.
        refreshButtonStatus(false);
        // One watcher serves both fields, so editing either field rechecks both.
        oldEt.addTextChangedListener(watcher);
        newEt.addTextChangedListener(watcher);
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
        return R.layout.modifypasswdui;
    }

    /**
     * 刷新确定按钮的状态
     *
     * @param enabled
     */
    private void refreshButtonStatus(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    /**
     * Reads both EditTexts directly rather than the Editable it receives, so the result is the
     * same whichever field changed, e.g. old "abc" with new "" keeps submit disabled until the new
     * field gets a character.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String oldString = oldEt.getText().toString();
            String newString = newEt.getText().toString();

            if (oldString != null && oldString.length() > 0 && newString != null && newString.length() > 0) {
                refreshButtonStatus(true);
            } else {
                refreshButtonStatus(false);
            }
        }
    };

    /**
     * 提交
     */
    private void doSubmit() {
        // The typed values stay in plain form here; only the comparisons below use their md5Key
        // values.
        String oldPassowrd = oldEt.getText().toString();
        String newPassowrd = newEt.getText().toString();
        // 转码后与原密码比较
        if (!SdkUtil.md5Key(oldPassowrd).equals(oriPasswd)) {
            // 旧密码不匹配
            Toast.makeText(this, R.string.passwd_nomatch, Toast.LENGTH_SHORT).show();
        } else {
            // 验证新密码是否与旧密码一致
            if (SdkUtil.md5Key(newPassowrd).equals(oriPasswd)) {
                // Hit when the new password encodes to the stored value, meaning it is the same as
                // the current one; no request is sent.
                Toast.makeText(this, R.string.passwd_nochange, Toast.LENGTH_SHORT).show();
            } else {
                // Reached only when the old password matches and the new one differs from it.
                dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());

                AppCore.getNetQueue().registerCallback(NetConstants.MODIFYPASSWD_NETTYPE, this);
                // The poster receives the typed strings themselves, not their md5Key values.
                ModifyPasswdPoster poster = new ModifyPasswdPoster(oldPassowrd, newPassowrd);
                AppCore.getNetQueue().offer(poster);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.lormezo.phone.android.growing.other.NetCallback#onResponse(int,
     * int, java.lang.String, com.lormezo.phone.android.growing.network.BaseNetPoster)
     */
    @Override
    public final void onResponse(int exception, int headcode, String content, BaseNetPoster poster) {
        if (poster.getType() == NetConstants.MODIFYPASSWD_NETTYPE) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Unregistered as soon as a reply of this type arrives, whatever the result.
            AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYPASSWD_NETTYPE, this);
            if (exception == 0 && headcode == 0) {
                // 修改密码成功
                finish();
            } else {
                // -11 is the only failure with a message; other failures just close the dialog.
                if (headcode == -11) {
                    Toast.makeText(this, R.string.error_oldpasswd_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs whether or not a request was made or already answered, so the destroyed activity is
        // never left registered with the queue.
        AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYPASSWD_NETTYPE, this);
        super.onDestroy();
    }
}
