/*
 * About screen with a title and a back button that finishes it. Tapping the agreement row opens
 * the agreement URL through UIHelper.openUrl. That call does nothing when no installed app can
 * view the URL.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.os.Bundle;
import android.view.View;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

public class AboutUI extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_aboutus);
		addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUI.this.finish();
				
			}
		});
		findViewById(R.id.setting_agreement_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openUrl(getHostActivity(), getString(R.string.url_agreement));
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aboutusui;
	}

}
