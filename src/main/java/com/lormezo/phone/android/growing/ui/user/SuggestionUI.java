/*
 * Feedback form that requires both a message and a contact, each trimmed, before submit is
 * enabled. Submitting queues a SuggestionPoster behind a progress dialog. onResponse, registered
 * only while resumed, closes the dialog and, on success, shows a confirmation and finishes.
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
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.SuggestionPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

public class SuggestionUI extends BaseActivity implements NetCallback {
  private EditText         contentEt;
  private EditText         contactEt;
  private Button           submitBtn;
  private MyProgressDialog dialog;

  /**
   * One watcher is attached to both fields, so editing either re-checks both; whitespace-only
   * input such as "  " trims to empty and keeps the button disabled.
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
      String content = contentEt.getText().toString().trim();
      String contact = contactEt.getText().toString().trim();
      if (content != null && content.length() > 0 && contact != null && contact.length() > 0) {
        submitBtn.setEnabled(true);
      } else {
        submitBtn.setEnabled(false);
      }
    }

  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initUI();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the unregister in onPause, so responses are handled only while this screen is in
    // the foreground.
    AppCore.getNetQueue().registerCallback(NetConstants.SUGGESTION_NETTYPE, this);
  }

  @Override
  public void onPause() {
    super.onPause();
    AppCore.getNetQueue().unregisterCallback(NetConstants.SUGGESTION_NETTYPE, this);
  }

  private void initUI() {
    setTitleRes(R.string.navtitle_suggestion);
    addBackButton(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hideSoftKeyboard();
        finish();
      }
    });
    contentEt = (EditText) findViewById(R.id.suggestion_contentet);
    contactEt = (EditText) findViewById(R.id.suggestion_contactet);
    contentEt.addTextChangedListener(watcher);
    contactEt.addTextChangedListener(watcher);
    submitBtn = (Button) findViewById(R.id.submit_btn);
    // Disabled at start because both fields are empty.
    submitBtn.setEnabled(false);
    submitBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doSubmit();
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.suggestionui;
  }

  private void doSubmit() {
    hideSoftKeyboard();
    // Trimmed the same way as in the watcher, so the values sent are exactly those that enabled
    // the button.
    String content = contentEt.getText().toString().trim();
    String contact = contactEt.getText().toString().trim();
    dialog =
        DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true,
            new EmptyOnCancelListener());
    SuggestionPoster poster = new SuggestionPoster(content, contact);
    AppCore.getNetQueue().offer(poster);
  }

  @Override
  public final void onResponse(int stateCode, int code, String msg, BaseNetPoster poster) {
    if (poster.getType() == NetConstants.SUGGESTION_NETTYPE) {
      if (dialog != null) {
        dialog.dismiss();
        dialog = null;
      }
      // On failure the form keeps its text and the dialog is gone, so the user can press submit
      // again.
      if (stateCode == 0 && code == 0) {
        Toast.makeText(this, getString(R.string.suggestion_sended), Toast.LENGTH_LONG).show();
        finish();
      }
    }
  }

}
