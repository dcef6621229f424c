/*
 * Lists daily news by syncing a page from the server into the local store and then reading that
 * page back into DailyNewsAdapter. timestamp is the paging cursor: zero requests the first page,
 * and each successful response moves it to the next-page value. Pull-to-refresh resets it to zero,
 * and scrolling to the bottom asks for the next page unless one is already pending. onResponse
 * decides between replacing and appending by the cursor. The network callback is registered only
 * while the activity is resumed.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.sns.SyncDailyNewsPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.DailyNews;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;

/**
 * 每日资讯列表: synced page by page (type 65) into the local store and listed from there. A row
 * opens the item's full text.
 */
public class DailyNewsListUI extends BaseActivity implements NetCallback {
	private ListView listView;
	private DailyNewsAdapter adapter;

	/**
	 * 0 asks for the first page; after each successful sync it holds the next-page cursor.
	 */
	private long timestamp;

	private MyScrollView rootScrollView;
	/**
	 * True from reqMoreData until the load-more response arrives; it blocks a second page request
	 * in the meantime.
	 */
	private boolean mIsReqMoreing;
	/**
	 * Latest request sent, kept so onResume can cancel it.
	 */
	private SyncDailyNewsPoster syncPoster;
	/**
	 * True until the first response of any outcome. That response hides the full-screen progress;
	 * later ones end the pull-to-refresh indicator instead.
	 */
	private boolean firstLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timestamp = 0;
		firstLoaded = true;
		showProgress();
		initUI();
		syncDailyNews();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppCore.getNetQueue().registerCallback(NetConstants.SYNCDAILYNEWS_NETTYPE, this);
		// A page response arriving while paused is dropped, so a page still loading is asked for
		// again, and the earlier request is cancelled so that the page comes only once.
		if (mIsReqMoreing) {
			AppCore.getNetQueue().cancelTask(syncPoster);
			mIsReqMoreing = false;
			reqMoreData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCDAILYNEWS_NETTYPE, this);
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_dailynews);
		addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rootScrollView = (MyScrollView) findViewById(R.id.dailynews_rootsv);
		setTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListViewUtil.scrolltoTop(rootScrollView);
			}
		});
		View cntView = LayoutInflater.from(this).inflate(R.layout.dailynewsui_content, null);
		rootScrollView.addContentView(cntView);
		rootScrollView.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {
			@Override
			public void onReferesh() {
				// Zero makes onResponse clear the list and take the new total.
				timestamp = 0;
				syncDailyNews();
			}
		});
		rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
			@Override
			public void onScrollBottom() {
				reqMoreData();
			}
		});
		listView = (ListView) cntView.findViewById(R.id.dailynews_lv);
		adapter = new DailyNewsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DailyNews news = (DailyNews) adapter.getItem(position);
				DialogUtil.showMessageDialog(DailyNewsListUI.this, news.getPresentation(), news.getTitle());
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dailynewsui;
	}

	private void syncDailyNews() {
		syncPoster = new SyncDailyNewsPoster(timestamp);
		AppCore.getNetQueue().offer(syncPoster);
	}

	private void reqMoreData() {
		// hasMore compares the server's total with the rows loaded; for example, 45 total and 40
		// loaded asks for one more page.
		if (adapter.hasMore() && !mIsReqMoreing) {
			mIsReqMoreing = true;
			rootScrollView.getMoreStart();
			syncDailyNews();
		}
	}

	@Override
	public final void onResponse(int netCode, int errCode, String responseStr, BaseNetPoster poster) {
		if (poster.getType() == NetConstants.SYNCDAILYNEWS_NETTYPE) {
			if (firstLoaded) {
				hideProgress();
			}
			if (netCode == 0 && errCode == 0) {
				SyncDailyNewsPoster newsPoster = (SyncDailyNewsPoster) poster;
				// A zero cursor means first page or refresh: replace rows and total. Otherwise it
				// ends a load-more.
				if (timestamp == 0) {
					adapter.clear();
					adapter.setTotalCounts(newsPoster.getTotalCounts());
				} else {
					rootScrollView.getMoreOver();
					mIsReqMoreing = false;
				}
				timestamp = newsPoster.getNextTimestamp();
				// The rows come from the local store: up to 20 items older than the current page's
				// timestamp. The cursor was already replaced above, so the next request asks for
				// the following page.
				adapter.loadData(newsPoster.getCurrTimestamp());
				// The list sits inside a scroll view, so its height is recomputed after the rows
				// change.
				setListViewHeightBasedOnChildren(listView);
				// Uses the server's total, not the row count, to choose the empty message.
				if (newsPoster.getTotalCounts() == 0) {
					listView.setVisibility(View.GONE);
					showEmptyContainer(R.string.dailynews_no);
				} else {
					listView.setVisibility(View.VISIBLE);
				}
				// The footer shows only while the server's total exceeds the loaded rows.
				if (!adapter.hasMore()) {
					rootScrollView.hideFootView();
				} else {
					rootScrollView.showFootView();
				}
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				firstLoaded = false;
			} else {
				// On failure the cursor stays as it was, so the next scroll to the bottom retries
				// the same page.
				if (mIsReqMoreing) {
					rootScrollView.getMoreOver();
					mIsReqMoreing = false;
				}
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				firstLoaded = false;
			}
		}
	}
}
