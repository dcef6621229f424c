/*
 * A placeholder "my activities" page that loads no data: it sets the title, adds a back button
 * that finishes the activity, and always shows BaseActivity's empty container with the no-activity
 * message.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.os.Bundle;
import android.view.View;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.ui.BaseActivity;

/**
 * 我的活动页面
 */
public class MyActivityUI extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    /**
     * 初始化页面
     */
    private void initUI() {
        setTitleRes(R.string.navtitle_myactivity);
        addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shown every time the page opens, since no entries are ever loaded.
        showEmptyContainer(R.string.myactivity_no);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.myactivityui;
    }

}
