/*
 * Lists the user's Q&A topics in a pull-to-refresh scroll view, fetching them from the server page
 * by page. onCreate shows a full-screen progress, builds the views and sends the first sync
 * request with the cursor at 0. Pull-to-refresh resets the cursor and sends again, and reaching
 * the bottom asks for the next page while MyQaaAdapter reports more rows. Replies reach onResponse
 * through a callback registered in onResume and removed in onPause, and only the latest request's
 * reply is used.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.sns.SyncTopicPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;

/**
 * 我的问答专栏
 * 
 */
public class MyQaaUI extends BaseActivity implements NetCallback {
	private ListView listView;
	private MyQaaAdapter adapter;

	/**
	 * Paging cursor: 0 asks for the first page, any other value is the next timestamp from the
	 * last successful reply.
	 */
	private long timestamp;

	private MyScrollView rootScrollView;
	private boolean mIsReqRefreshing;// 标记刷新
	private boolean mIsReqMoreing;// 标记更多
	/**
	 * True until the first sync reply; it decides whether a reply hides the full-screen progress
	 * or ends the pull-refresh header.
	 */
	private boolean firstLoaded;

	private Topic currTopic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timestamp = 0;
		firstLoaded = true;
		showProgress();
		initUI();
		syncTopic();
	}

	public void onResume() {
		super.onResume();
		// 56: sync topic response
		AppCore.getNetQueue().registerCallback(NetConstants.SYNCTOPICLIST_NETTYPE,
				this);
		// A page response arriving while paused is dropped, so a page still loading is asked for
		// again, and the earlier request is cancelled so that the page comes only once.
		if (mIsReqMoreing) {
			AppCore.getNetQueue().cancelTask(mLastSyncPoster);
			mIsReqMoreing = false;
			reqMoreData();
		}
	}

	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCTOPICLIST_NETTYPE,
				this);
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_myqaa);
		addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyQaaUI.this.finish();
			}
		});
		rootScrollView = (MyScrollView) findViewById(R.id.myqaa_rootsv);
		setTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListViewUtil.scrolltoTop(rootScrollView);
			}
		});
		
		// init contentview
		LayoutInflater inflater = LayoutInflater.from(this);
		View cntView = inflater.inflate(R.layout.myqaaui_content, null);
		rootScrollView.addContentView(cntView);
		rootScrollView
				.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {
					@Override
					public void onReferesh() {
						timestamp = 0;
						syncTopic();
					}
				});
		rootScrollView
				.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
					@Override
					public void onScrollBottom() {
						reqMoreData();
					}
				});
		// init content
		listView = (ListView) cntView.findViewById(R.id.myqaa_ly);
		adapter = new MyQaaAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.myqaaui;
	}

	private void syncTopic() {
		// Storing the poster as the latest request lets onResponse drop replies to any earlier
		// request.
		SyncTopicPoster poster = new SyncTopicPoster(timestamp, 0, 6, AppCore.getUin());
		mLastSyncPoster = poster;
		AppCore.getNetQueue().offer(poster);
	}

	private SyncTopicPoster mLastSyncPoster;

	/**
	 * Load-more runs only when the adapter's total exceeds its rows and no load-more is in flight;
	 * getMoreStart shows footer progress until the reply calls getMoreOver.
	 */
	private void reqMoreData() {
		if (adapter.hasMore() && !mIsReqMoreing) {
			mIsReqMoreing = true;
			rootScrollView.getMoreStart();
			syncTopic();
		}
	}

	@Override
	public final void onResponse(int netCode, int errCode, String responseStr,
			BaseNetPoster poster) {
		if (poster.getType() == NetConstants.SYNCTOPICLIST_NETTYPE) {
			// Only the latest request is answered here; a refresh overtakes a pending load-more.
			if (poster != mLastSyncPoster) {
				return;
			}
			// The full-screen progress from onCreate is hidden by the first reply, success or
			// failure.
			if (firstLoaded) {
				hideProgress();
			}
			// Ends the footer progress and allows the next load-more.
			if (mIsReqMoreing) {
				rootScrollView.getMoreOver();
				mIsReqMoreing = false;
			}

			if (netCode == 0 && errCode == 0) {
				SyncTopicPoster selfPoster = (SyncTopicPoster) poster;
				// A zero cursor means first page or refresh: replace rows and total. Otherwise the
				// rows are a load-more page.
				if (timestamp == 0) {
					adapter.clear();
					adapter.setTotalCounts(selfPoster.getTotalCounts());
				}
				timestamp = selfPoster.getNextTimestamp();
				adapter.addDatas(selfPoster.getTopics());
				MyQaaUI.this.setListViewHeightBasedOnChildren(listView);
				// With a server total of 0 the list is hidden and the empty view shown; otherwise
				// the list is made visible again.
				if (selfPoster.getTotalCounts() == 0) {
					listView.setVisibility(View.GONE);
					showEmptyContainer(R.string.myqaa_no);
				} else {
					listView.setVisibility(View.VISIBLE);
				}

				// Example: a total of 30 with 20 rows held keeps the footer; once 30 are held, it
				// is hidden.
				if (!adapter.hasMore()) {
					rootScrollView.hideFootView();
				} else {
					rootScrollView.showFootView();
				}

				// After the first load, every successful reply, load-more ones included, ends the
				// pull-refresh header.
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				
				if (firstLoaded) {
					firstLoaded = false;
				}

			} else {
				// On failure the rows and cursor are kept; clearing firstLoaded makes later
				// replies end the pull-refresh header.
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				firstLoaded = false;
			}
		}
	}
}
