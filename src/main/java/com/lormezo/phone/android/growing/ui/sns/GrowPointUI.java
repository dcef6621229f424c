/*
 * An Activity that shows the grow-point introduction. onCreate runs initUI, which sets the title,
 * adds a back button that finishes the screen, and shows the text resource as HTML. getLayoutId
 * names the layout.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.ui.BaseActivity;

/**
 * 说明：成长值介绍界面
 * 
 */
public class GrowPointUI extends BaseActivity {

	private TextView infoTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	/**
	 * 初始化界面元素
	 */
	private void initUI() {
		setTitleRes(R.string.navtitle_growpoint);
		addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		infoTv = (TextView) findViewById(R.id.growpoint_infotv);
		final String info = getString(R.string.growpoint_info);
		// Html.fromHtml turns the string's markup into styled text, so its tags show as formatting
		// rather than as literal characters.
		infoTv.setText(Html.fromHtml(info));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.growpointui;
	}
}
