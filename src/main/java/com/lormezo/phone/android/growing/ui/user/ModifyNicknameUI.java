/*
 * An activity that lets the user change their nickname and send it to the server. onCreate reads
 * the locally stored nickname into oldNickname before initUI, because initUI fills the field and
 * sets the submit button from that value. Submitting an unchanged nickname only shows a toast.
 * Otherwise doSubmit shows a progress dialog, registers this activity as the callback for the
 * nickname net type, records the text and queues a ModifyNicknamePoster. onResponse closes the
 * dialog and unregisters. On success it stores the submitted nickname in the user-info DAO and
 * finishes.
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
import com.lormezo.phone.android.growing.network.user.ModifyNicknamePoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

/**
 * 修改昵称
 */
public class ModifyNicknameUI extends BaseActivity implements NetCallback {

    private EditText nicknameEt;
    private Button submitButton;
    /**
     * Nickname read from the user-info DAO when the screen opened; doSubmit compares the typed
     * text against it to skip requests that change nothing.
     */
    private String oldNickname;
    private MyProgressDialog dialog;

    /**
     * The text that was actually sent, kept apart from the field so that onResponse saves what the
     * server accepted even if the user edits the field while waiting.
     */
    private String submittedNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initUI, which copies this value into the field and derives the button
        // state from it.
        oldNickname = (String) AppCore.getDao().getUserInfoDao().get(UserManager.NICKNAME_KEY, "");
        initUI();
    }

    /**
     * 初始化页面
     */
    private void initUI() {
        setTitleRes(R.string.navtitle_nickname);
        addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                finish();
            }
        });

        nicknameEt = (EditText) findViewById(R.id.modifynickname_et);
        submitButton = (Button) findViewById(R.id.submit_btn);
        // The watcher is attached only after this call, so this setText does not trigger it; the
        // button state is set explicitly further down.
        nicknameEt.setText(oldNickname);

        nicknameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables submit only while the field holds at least one character, e.g. deleting
                // the last letter disables it.
                String nicknameString = nicknameEt.getText().toString();
                if(nicknameString != null && nicknameString.length()>0){
                    refreshButtonStatus(true);
                }else{
                    refreshButtonStatus(false);
                }
            }
        });

        // Needed because the prefilled text never passed through the watcher; with no stored
        // nickname the button starts disabled.
        refreshButtonStatus(!SdkUtil.isEmpty(oldNickname));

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
        return R.layout.modifynicknameui;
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
     * 提交
     */
    private void doSubmit() {
        String newNickname = nicknameEt.getText().toString();
        // Exact, case-sensitive comparison: "Tom" against a stored "tom" counts as a change and is
        // sent.
        if (newNickname.equals(oldNickname)) {
            // 没有修改
            Toast.makeText(this, R.string.nickname_nochange, Toast.LENGTH_SHORT).show();
        } else {
            dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());

            // The callback is registered before the poster is queued, so a reply cannot arrive
            // while no listener is registered.
            AppCore.getNetQueue().registerCallback(NetConstants.MODIFYNICKNAME_NETTYPE, this);
            submittedNickname = newNickname;
            ModifyNicknamePoster poster = new ModifyNicknamePoster(newNickname);
            AppCore.getNetQueue().offer(poster);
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
        // Replies of other net types are ignored and leave the dialog up.
        if (poster.getType() == NetConstants.MODIFYNICKNAME_NETTYPE) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Unregistered on every reply, success or failure, so each later submit registers
            // again.
            AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYNICKNAME_NETTYPE, this);
            // Success requires both the transport status and the server headcode to be zero.
            if (exception == 0 && headcode == 0) {
                // 修改昵称成功，更新数据库
                AppCore.getDao().getUserInfoDao().set(UserManager.NICKNAME_KEY, submittedNickname);
                finish();
            } else if (headcode == -45) {
                Toast.makeText(this, R.string.error_nicknameexist, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
