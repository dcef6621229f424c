/*
 * Shows the fans of the user whose uin arrives in the intent extra "tahome_uin", loaded page by
 * page through the shared network queue. syncDatas posts a UserAttentionPoster carrying the
 * timestamp cursor, where 0 means the first page. onResponse gets replies only between onResume
 * and onPause; it fills UserFansAdapter and drives the header and footer of the pull-refresh
 * scroll view. Row buttons call atten, which posts a ModifyAttentionPoster and, on success,
 * updates that adapter row in place.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.ModifyAttentionPoster;
import com.lormezo.phone.android.growing.network.user.UserAttentionPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Member;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

public class UserFansUI extends BaseActivity implements NetCallback {

	private MyScrollView rootScrollView;
	private ListView listView;
	private UserFansAdapter adapter;
	private String uin;
	/**
	 * Paging cursor sent with each list request; 0 asks for the first page and makes the reply
	 * replace the whole list.
	 */
	private long timestamp;
	private boolean mIsReqMoreing;
	/**
	 * The most recent list request; replies to any other list poster are ignored.
	 */
	private UserAttentionPoster mLastSyncPoster;
	/**
	 * True until the first list reply, which hides the opening progress indicator; refreshOver is
	 * called only after that reply.
	 */
	private boolean firstLoaded;
	private MyProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.uin = this.getIntent().getStringExtra("tahome_uin");
		// initUI must run before syncDatas, since the reply uses the adapter and scroll view that
		// initUI creates.
		this.firstLoaded = true;
		this.showProgress();
		this.initUI();
		this.syncDatas();

	}

	public void onResume() {
		super.onResume();
		// 86: user attention list, 74: modify attention
		AppCore.getNetQueue().registerCallback(NetConstants.USERATTENTION_NETTYPE, this);
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYATTENTION_NETTYPE, this);
		// A page response arriving while paused is dropped, so a page still loading is asked for
		// again, and the earlier request is cancelled so that the page comes only once.
		if (this.mIsReqMoreing) {
			AppCore.getNetQueue().cancelTask(this.mLastSyncPoster);
			this.mIsReqMoreing = false;
			this.reqMoreData();
		}
	}

	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.USERATTENTION_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYATTENTION_NETTYPE, this);
	}

	private void initUI() {
		this.setTitleRes(R.string.navtitle_tafans);
		this.addBackButton(new View.OnClickListener() {
			public void onClick(View v) {
				UserFansUI.this.finish();
			}
		});
		this.rootScrollView = (MyScrollView) this.findViewById(R.id.userfans_rootsv);
		this.setTitleClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ListViewUtil.scrolltoTop(UserFansUI.this.rootScrollView);
			}
		});
		View contentView = LayoutInflater.from(this)
				.inflate(R.layout.userfansui_content, null);
		this.rootScrollView.addContentView(contentView);
		this.rootScrollView
				.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {
					public void onReferesh() {
						// Resetting the cursor makes the reply clear the adapter and take a fresh
						// total.
						UserFansUI.this.timestamp = 0;
						UserFansUI.this.syncDatas();
					}
				});
		this.rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
			public void onScrollBottom() {
				UserFansUI.this.reqMoreData();
			}
		});
		this.listView = (ListView) contentView.findViewById(R.id.userfans_lv);
		this.adapter = new UserFansAdapter(this);
		this.listView.setAdapter(this.adapter);
		// Tapping the hint row yields a null item and does nothing.
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				Member member = (Member) UserFansUI.this.adapter
						.getItem(position);
				if (member != null) {
					UIHelper.browseUserHome(UserFansUI.this,
							member.getUsername());
				}
			}
		});
	}

	protected int getLayoutId() {
		return R.layout.userfansui;
	}

	/**
	 * The poster is stored before it is queued, so that onResponse can match the reply against it.
	 */
	private void syncDatas() {
		UserAttentionPoster np = new UserAttentionPoster(2, this.timestamp,
				this.uin);
		this.mLastSyncPoster = np;
		AppCore.getNetQueue().offer(np);
	}

	private void reqMoreData() {
		// mIsReqMoreing stops repeated bottom scrolls from posting the same page twice. A list
		// response clears it, whether or not it succeeded.
		if (this.adapter.hasMore() && !this.mIsReqMoreing) {
			this.mIsReqMoreing = true;
			this.rootScrollView.getMoreStart();
			this.syncDatas();
		}
	}

	/**
	 * Sends flag 2 when the member is already followed and 1 otherwise; refreshMember reads the
	 * same values back to set the row. The dialog is kept so that the reply can dismiss it.
	 */
	public void atten(final Member member) {
		this.dialog = DialogUtil.showProgressDialog(UserFansUI.this, this.getString(R.string.app_waiting), true, new EmptyOnCancelListener());
		ModifyAttentionPoster poster = new ModifyAttentionPoster(
				member.getUsername(), 1, member.isAttentionTa() ? 2 : 1);
		AppCore.getNetQueue().offer(poster);
	}

	@Override
	public final void onResponse(int netCode, int resCode,
			String message, BaseNetPoster poster) {

		if (poster.getType() == NetConstants.USERATTENTION_NETTYPE) {
			// Only the latest request is answered here; a refresh overtakes a pending load-more.
			if (poster != this.mLastSyncPoster) {
				return;
			}
			if (this.firstLoaded) {
				this.hideProgress();
			}
			if (this.mIsReqMoreing) {
				this.rootScrollView.getMoreOver();
				this.mIsReqMoreing = false;
			}
			if ((netCode == 0) && (resCode == 0)) {
				UserAttentionPoster up = (UserAttentionPoster) poster;
				// Only a first-page reply resets the rows and the total.
				if (this.timestamp == 0) {
					this.adapter.clear();
					this.adapter.setTotalCounts(up.getTotalCounts());
				}
				// The cursor advances only on success, so after a failure the next request asks
				// for the same page again.
				this.timestamp = up.getNextTimestamp();
				this.adapter.addDatas(up.getMembers());
				this.setListViewHeightBasedOnChildren(this.listView);

				// The footer stays while rows remain. With a total of 45, it is shown after 20 and
				// 40 rows and hidden at 45.
				if (!this.adapter.hasMore()) {
					this.rootScrollView.hideFootView();
				} else {
					this.rootScrollView.showFootView();
				}
				if (!this.firstLoaded) {
					this.rootScrollView.refreshOver();
				}
				if (this.firstLoaded) {
					this.firstLoaded = false;
				}
			} else {
				// On failure the refresh header is closed too, and firstLoaded is cleared so later
				// replies do close it.
				if (!this.firstLoaded) {
					this.rootScrollView.refreshOver();
				}
				this.firstLoaded = false;
			}
		} else if (poster.getType() == NetConstants.MODIFYATTENTION_NETTYPE) {
			// The dialog closes for any reply, but the row changes only when both codes are 0.
			if (this.dialog != null) {
				this.dialog.dismiss();
				this.dialog = null;
			}
			if ((netCode == 0) && (resCode == 0)) {
				ModifyAttentionPoster mp = (ModifyAttentionPoster) poster;
				this.adapter.refreshMember(mp.getUin(), mp.getFlag());
			}
		} 
	}
}
