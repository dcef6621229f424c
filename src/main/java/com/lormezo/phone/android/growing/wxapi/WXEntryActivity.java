/*
 * Forwards each intent the WeChat SDK delivers to its handleIntent, with this activity as handler,
 * and finishes right away. Responses go on to Ewxapi.handleResp, and requests are dropped.
 */
package com.lormezo.phone.android.growing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormezo.phone.android.growing.core.exterapi.Ewxapi;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信SDK按约定回调的界面：把登录和分享的结果交给Ewxapi后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Ewxapi.getInstance().getWxapi().handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance receives the new intent here rather than in onCreate, so getIntent is
		// kept pointing at the newest one.
		setIntent(intent);
		Ewxapi.getInstance().getWxapi().handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Ewxapi.getInstance().handleResp(resp);
	}
}
