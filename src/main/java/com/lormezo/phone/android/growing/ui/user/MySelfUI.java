package com.lormezo.phone.android.growing.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.persistence.DBActionCallback;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;

public class MySelfUI extends BaseActivity implements DBActionCallback {

	private CircleImageView avatar;
	private TextView nicknameTv;
	private TextView gpTv;
	private TextView attenTv;
	private TextView fansTv;
	private ImageView messageBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCore.getDao().getConversationDao().addCallback(this);
		initUI();
	}

	@Override
	protected void onDestroy() {
		AppCore.getDao().getConversationDao().removeCallback(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		String headAvatarFileNames = (String) AppCore.getDao().getUserInfoDao()
				.get(UserManager.AVATAR_KEY, "");
		if (SdkUtil.isEmpty(headAvatarFileNames)) {
			avatar.setImageDrawable(ResUtil.getDrawable(this, R.drawable.avatar120));
		} else {
			Bitmap momentBitmap = BitmapUtil.decodeBitmap(headAvatarFileNames, (int) SnsCore.getThreshold(),
					(int) SnsCore.getThreshold(), true);
			int degree = CompUtil.getExifOrientation(headAvatarFileNames);
			momentBitmap = BitmapUtil.rotateBitmap(momentBitmap, degree);
			avatar.setImageBitmap(momentBitmap);
		}

		String nickname = (String) AppCore.getDao().getUserInfoDao().get(UserManager.NICKNAME_KEY, "");
		if (SdkUtil.isEmpty(nickname))
			nicknameTv.setText(ResUtil.getString(this, R.string.userhome_nonickname));
		else
			nicknameTv.setText(Html.fromHtml(nickname).toString());

		int growPoint = (Integer) AppCore.getDao().getUserInfoDao().get(UserManager.GOLD_KEY, 0);
		growPoint = growPoint < 0 ? 0 : growPoint;
		int attenCounts = (Integer) AppCore.getDao().getUserInfoDao().get(UserManager.ATTENCOUNT_KEY, 0);
		int fansCounts = (Integer) AppCore.getDao().getUserInfoDao().get(UserManager.FANSCOUNT_KEY, 0);
		gpTv.setText(String.valueOf(growPoint));
		attenTv.setText(String.valueOf(attenCounts));
		fansTv.setText(String.valueOf(fansCounts));
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_myself);

		addTitleLeftButton(R.drawable.setting_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySelfUI.this, SettingUI.class);
				startActivity(intent);
			}
		});

		avatar = (CircleImageView) findViewById(R.id.userhome_avatar);
		nicknameTv = (TextView) findViewById(R.id.userhome_nickname_tv);
		gpTv = (TextView) findViewById(R.id.userhome_gpvalue_tv);
		attenTv = (TextView) findViewById(R.id.userhome_attencounts_tv);
		fansTv = (TextView) findViewById(R.id.userhome_fanscounts_tv);
		messageBadge = (ImageView) findViewById(R.id.userhome_message_badge);

		findViewById(R.id.userhome_personinfo_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySelfUI.this, PersonInfoUI.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.userhome_atten_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySelfUI.this, MyAttentionUI.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.userhome_fans_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySelfUI.this, MyFansUI.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.userhome_children_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySelfUI.this, MyChildrenUI.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.userhome_topic_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySelfUI.this, MyTopicUI.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.userhome_favorite_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySelfUI.this, MyFavoriteUI.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.userhome_qaatopic_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySelfUI.this, MyQaaUI.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.userhome_activity_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySelfUI.this, MyActivityUI.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.userhome_message_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySelfUI.this, MyMessageUI.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.userhome_attenfans_ly).getBackground().setAlpha(20);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.myselfui;
	}

	@Override
	public void onDataChanged(String dataType, String where) {
		if (dataType.equals("4")) {
			int cnt = AppCore.getDao().getConversationDao().findTotalUnreadCount();
			if (cnt == 0) {
				messageBadge.setVisibility(View.GONE);
				LauncherUI.getInstance().showMyBadge(false);
			} else {
				messageBadge.setVisibility(View.VISIBLE);
				LauncherUI.getInstance().showMyBadge(true);
			}
		}
		
	}

}
