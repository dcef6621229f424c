/*
 * Lists the user's favorite topics in a swipe list inside a pull-to-refresh scroll view, fetching
 * them from the server page by page and letting an opened row be removed. onCreate shows a
 * full-screen progress, builds the views and sends the first sync request. Pull-to-refresh resets
 * the timestamp cursor to 0 and sends again, and reaching the bottom asks for the next page while
 * the adapter reports more rows. Sync replies reach onResponse through a callback registered in
 * onResume and dropped in onPause. A removal registers its own callback, sends a modify request
 * and, on success, drops the remembered topic from the adapter.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.sns.ModifyTopicPoster;
import com.lormezo.phone.android.growing.network.sns.SyncTopicPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView;
import com.lormezo.phone.android.growing.ui.sns.TopicListUI;
import com.lormezo.phone.android.growing.ui.sns.TopicUI;
import com.lormezo.phone.android.growing.ui.swipelistview.BaseSwipeListViewListener;
import com.lormezo.phone.android.growing.ui.swipelistview.SwipeListView;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

/**
 * 我的收藏
 * 
 */
public class MyFavoriteUI extends BaseActivity implements NetCallback {
	private SwipeListView listView;
	private MyFavoriteAdapter adapter;

	/**
	 * Paging cursor sent with each sync request: 0 asks for the first page (start or refresh), any
	 * other value is the next timestamp taken from the last successful reply.
	 */
	private long timestamp;

	private MyScrollView rootScrollView;
	private boolean mIsReqRefreshing;// 标记刷新
	private boolean mIsReqMoreing;// 标记更多
	/**
	 * True until the first sync reply, success or failure; while true the reply hides the
	 * full-screen progress instead of calling refreshOver.
	 */
	private boolean firstLoaded;

	/**
	 * Topic whose removal is pending, read when the modify reply arrives; a new removal overwrites
	 * it.
	 */
	private Topic currTopic;
	private MyProgressDialog dialog;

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
		AppCore.getNetQueue().registerCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);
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
		AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYTOPIC_NETTYPE, this);
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_myfavorite);
		addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyFavoriteUI.this.finish();
			}
		});
		rootScrollView = (MyScrollView) findViewById(R.id.myfavorite_rootsv);
		setTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListViewUtil.scrolltoTop(rootScrollView);
			}
		});

		// init contentview
		LayoutInflater inflater = LayoutInflater.from(this);
		View cntView = inflater.inflate(R.layout.myfavoriteui_content, null);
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
		listView = (SwipeListView) cntView.findViewById(R.id.myfavorite_ly);
		adapter = new MyFavoriteAdapter(this);
		listView.setAdapter(adapter);
		listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			// Position of the row currently swiped open, -1 when none; opening a different row
			// closes the previous one with an animation.
			int openItem = -1;

			public void onOpened(int position, boolean toRight) {
				if (openItem > -1 && openItem != position) {
					listView.closeAnimate(openItem);
				}
				openItem = position;
			}

			// The topic's local id goes to TopicUI under "topicId".
			public void onClickFrontView(int position) {
				Topic topic = (Topic) adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("topicId", topic.getId());
				intent.setClass(MyFavoriteUI.this, TopicUI.class);
				MyFavoriteUI.this.startActivity(intent);
			}

			// Both dialog buttons close the opened rows, but only the confirm button removes; the
			// row's topic is looked up when the user confirms, by the position captured here.
			public void onClickBackView(final int position) {
				DialogUtil
						.showConfirmDialog(
								MyFavoriteUI.this,
								MyFavoriteUI.this
										.getString(R.string.myfavorite_remove_confirm),
								"", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										listView.closeOpenedItems();
										Topic topic = (Topic) adapter
												.getItem(position);
										removeFavorite(topic);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										listView.closeOpenedItems();
									}
								});
			}

		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.myfavoriteui;
	}

	public void browsePlate(long plateId) {
		Intent intent = new Intent();
		intent.putExtra("plateId", plateId);
		intent.setClass(this, TopicListUI.class);
		startActivity(intent);
	}

	/**
	 * The progress dialog can be cancelled, which leaves the request running; the modify callback
	 * registered here is removed again when the reply arrives, or in onDestroy.
	 */
	private void removeFavorite(Topic topic) {
		currTopic = topic;
		dialog = DialogUtil.showProgressDialog(this,
				getString(R.string.app_waiting), true,
				new EmptyOnCancelListener());
		// 59: modify topic response
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYTOPIC_NETTYPE, this);
		ModifyTopicPoster poster = new ModifyTopicPoster(topic.getServerId(), 2, 2);
		AppCore.getNetQueue().offer(poster);
	}

	private void syncTopic() {
		// Uses the current cursor and the signed-in uin; storing the poster as the latest request
		// lets onResponse drop replies to any earlier request.
		SyncTopicPoster poster = new SyncTopicPoster(timestamp, 0, 5,
				AppCore.getUin());
		mLastSyncPoster = poster;
		AppCore.getNetQueue().offer(poster);
	}

	private SyncTopicPoster mLastSyncPoster;

	/**
	 * Only one load-more runs at a time, and none once the adapter holds every row the server
	 * counted; the footer shows progress until the reply calls getMoreOver.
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
			if (firstLoaded) {
				hideProgress();
			}
			if (mIsReqMoreing) {
				rootScrollView.getMoreOver();
				mIsReqMoreing = false;
			}

			if (netCode == 0 && errCode == 0) {
				SyncTopicPoster selfPoster = (SyncTopicPoster) poster;
				// A zero cursor means first page or refresh, so old rows are cleared and the
				// server's total replaces the old one; otherwise the rows are appended as a
				// load-more page.
				if (timestamp == 0) {
					adapter.clear();
					adapter.setTotalCounts(selfPoster.getTotalCounts());
				}
				timestamp = selfPoster.getNextTimestamp();
				adapter.addDatas(selfPoster.getTopics());
				MyFavoriteUI.this.setListViewHeightBasedOnChildren(listView);
				// The empty view follows the server's total, not the number of rows held.
				if (selfPoster.getTotalCounts() == 0) {
					showEmptyContainer(R.string.myfavorite_no);
				} else {
					listView.setVisibility(View.VISIBLE);
				}

				// Example: a reply reporting 12 total with 5 rows leaves hasMore true and the
				// footer shown; once 12 rows are held, the footer is hidden.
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
				// On failure the rows and cursor stay as they were, and the next pull still
				// retries from 0 because the refresh listener resets the cursor.
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				firstLoaded = false;
			}
		} else if (poster.getType() == NetConstants.MODIFYTOPIC_NETTYPE) {
			if (dialog != null) {
				dialog.dismiss();
			}

			// Unregistering on each reply keeps the modify callback registered only while a
			// removal is pending.
			AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYTOPIC_NETTYPE, this);
			if (netCode == 0 && errCode == 0) {
				// The row is removed only when the server accepts the change; on failure it stays
				// in the list.
				adapter.removeTopic(currTopic);
				if (adapter.isEmpty()) {
					showEmptyContainer(R.string.myfavorite_no);
				}
			}
		}
	}
}
