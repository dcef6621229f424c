/*
 * Loads a list of members page by page through SyncAttentionPoster requests on the shared net
 * queue, optionally filtered by a keyword, and shows them in a list inside a pull-to-refresh
 * scroll view. Every sync request goes through syncDatas, which records the poster so that
 * onResponse can drop replies to any older request. A timestamp of 0 starts a fresh list, and each
 * reply supplies the timestamp for the next page. The search box keeps keywords in a local
 * search-history table and shows them in a list that expands and collapses with a 500 ms
 * animation, and saving a new keyword waits until the collapse ends. atten sends an attention
 * change for one member, and onResponse then refreshes that member's row, with callbacks
 * registered only between onResume and onPause.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.ModifyAttentionPoster;
import com.lormezo.phone.android.growing.network.user.SyncAttentionPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Member;
import com.lormezo.phone.android.growing.persistence.bean.SearchHistory;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView;
import com.lormezo.phone.android.growing.ui.sns.ExpandAnimation;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

import java.util.Date;

/**
 * 我的粉丝
 */
public class MyFansUI extends BaseActivity implements NetCallback {

	private MyScrollView rootScrollView;
	private ListView listView;
	private MyFansAdapter adapter;

	/**
	 * Paging cursor sent with each sync request: 0 asks for the first page and makes onResponse
	 * clear the list, while any other value is the next timestamp taken from the previous
	 * successful reply.
	 */
	private long timestamp;
	/**
	 * Progress dialog shown while an attention change is pending; onResponse dismisses it and sets
	 * the field back to null.
	 */
	private MyProgressDialog dialog;

	private EditText searchEt;

	/**
	 * Current search filter, where null means no filter; it is sent with every sync request and
	 * handed to the adapter when a first page arrives.
	 */
	private String keyword;
	private FansSearchHisAdapter searchHisAdapter;
	private ListView searchHisListView;
	private ScrollView searchHisScrollView;
	/**
	 * Becomes true only when the expand animation ends and false only when the collapse ends, so
	 * it is still false while either animation runs.
	 */
	private boolean searchLvShowed;
	/**
	 * Measured height of the history list, clamped to 0, used as the expand target and the
	 * collapse start.
	 */
	private int searchLvHeight;

	/**
	 * Tells the collapse animation's end handler to save the keyword as history; doNewSearch sets
	 * it, and the other paths that collapse the list clear it.
	 */
	private boolean needSaveHis;

	/**
	 * True until the first sync response, which hides the opening progress indicator; later
	 * responses end the pull-to-refresh state instead.
	 */
	private boolean firstLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		firstLoaded = true;

		showProgress();

		initUI();

		syncDatas();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppCore.getNetQueue().registerCallback(NetConstants.SYNCATTENTION_NETTYPE, this);
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYATTENTION_NETTYPE, this);
		// A page response arriving while paused is dropped, so a page still loading is asked for
		// again, and the earlier request is cancelled so that the page comes only once.
		if (mIsReqMoreing) {
			AppCore.getNetQueue().cancelTask(mLastSyncPoster);
			mIsReqMoreing = false;
			reqMoreData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCATTENTION_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYATTENTION_NETTYPE, this);
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_myfans);
		this.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});

		rootScrollView = (MyScrollView) findViewById(R.id.myfans_rootsv);

		this.setTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListViewUtil.scrolltoTop(rootScrollView);
			}
		});

		View contentView = LayoutInflater.from(this).inflate(R.layout.myfansui_content, null);
		rootScrollView.addContentView(contentView);

		rootScrollView.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {
			@Override
			public void onReferesh() {
				// A pull refresh drops any search: the history list collapses without saving, the
				// box and keyword are cleared, and the list reloads from its first page.
				if (searchLvShowed) {
					needSaveHis = false;
					hideSearchHisLv();
				}
				searchEt.setText("");
				keyword = null;
				timestamp = 0;
				syncDatas();
			}
		});
		rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
			@Override
			public void onScrollBottom() {
				reqMoreData();
			}
		});

		searchHisScrollView = (ScrollView) findViewById(R.id.searchhis_sv);
		searchHisListView = (ListView) findViewById(R.id.searchhis_lv);
		searchHisAdapter = new FansSearchHisAdapter(this);
		searchHisListView.setAdapter(searchHisAdapter);
		setListViewHeightBasedOnChildren(searchHisListView);
		ViewGroup.LayoutParams params = searchHisListView.getLayoutParams();
		searchLvHeight = params.height;
		// Negative layout heights such as MATCH_PARENT or WRAP_CONTENT are clamped to 0 so that
		// the animation is given a pixel size.
		if (searchLvHeight < 0) {
			searchLvHeight = 0;
		}
		searchHisListView.setVisibility(View.GONE);

		searchHisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchHistory his = (SearchHistory) searchHisAdapter.getItem(position);
				doHisSearch(his);
			}
		});

		listView = (ListView) contentView.findViewById(R.id.myfans_lv);
		adapter = new MyFansAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Member member = (Member) adapter.getItem(position);
				if (member != null) {
					UIHelper.browseUserHome(MyFansUI.this, member.getUsername());
				}
			}
		});

		contentView.findViewById(R.id.myfans_search_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSearch();
			}
		});
		contentView.findViewById(R.id.myfans_search_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEt.setText("");
			}
		});
		searchEt = (EditText)contentView.findViewById(R.id.myfans_search_et);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only a non-empty box starts a search from the IME done or next action; the key
				// listener below does the same for an Enter key press.
				if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
						&& searchEt.getText().toString().length() > 0) {
					hideSoftKeyboard();
					doNewSearch();
					return true;
				}
				return false;
			}
		});
		searchEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN
						&& searchEt.getText().toString().length() > 0) {
					hideSoftKeyboard();
					doNewSearch();
					return true;
				}
				return false;
			}
		});
		// 有搜索历史时，点击输入框先展开历史列表，不弹出输入法
		searchEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (searchHisAdapter.getCount() > 0 && !searchLvShowed) {
					int inType = searchEt.getInputType();
					// The input type is TYPE_NULL only while the touch is passed on, so the cursor
					// moves but no soft keyboard opens; the real type is then restored and the
					// cursor is put at the end.
					searchEt.setInputType(InputType.TYPE_NULL);
					searchEt.onTouchEvent(event);
					searchEt.setInputType(inType);
					searchEt.setSelection(searchEt.getText().length());
					showSearchHisLv();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.myfansui;
	}

	private void showSearchHisLv() {
		// A stored height of 0 is passed as 1, so the animation's target height is never zero.
		ExpandAnimation animation = new ExpandAnimation(searchHisListView, 0, searchLvHeight == 0 ? 1
				: searchLvHeight);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The list is set to height 0 and made visible only when the animation starts, so
				// it grows from nothing.
				ViewGroup.LayoutParams params = searchHisListView.getLayoutParams();
				params.height = 0;
				searchHisListView.setLayoutParams(params);
				searchHisListView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				toggleSoftKeyboard();
				searchLvShowed = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation.setDuration(500);
		searchHisScrollView.startAnimation(animation);
	}

	private void hideSearchHisLv() {
		ExpandAnimation animation = new ExpandAnimation(searchHisListView, searchLvHeight == 0 ? 1
				: searchLvHeight, 0);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				searchHisListView.setVisibility(View.GONE);
				searchLvShowed = false;

				// A pending new search saves its keyword now, which also reloads the history;
				// otherwise the history is only reloaded, so an entry updated by doHisSearch shows
				// its new date.
				if (needSaveHis) {
					saveSearchHistory();
					needSaveHis = false;
				} else {
					searchHisAdapter.loadData();
				}

				hideSoftKeyboard();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation.setDuration(500);
		searchHisScrollView.startAnimation(animation);
	}

	private void saveSearchHistory() {
		// The entry is stored with type 3 and the current time in seconds; the list is then
		// reloaded and measured again, so the next expand uses the new height.
		SearchHistory his = new SearchHistory();
		his.setKeyword(keyword);
		his.setType(3);
		his.setCreationDate(DateUtil.dateToSeconds(new Date()));
		AppCore.getDao().getSearchHistoryDao().save(his);
		searchHisAdapter.loadData();
		setListViewHeightBasedOnChildren(searchHisListView);
		ViewGroup.LayoutParams params = searchHisListView.getLayoutParams();
		searchLvHeight = params.height;
		if (searchLvHeight < 0) {
			searchLvHeight = 0;
		}
	}

	private void doNewSearch() {
		keyword = searchEt.getText().toString();
		if (keyword.length() > 0) {
			// Example: typing abc with the history open sets needSaveHis and starts the collapse,
			// while the sync for abc from timestamp 0 is queued at once; abc is saved about 500 ms
			// later, when the collapse ends.
			if (searchLvShowed) {
				needSaveHis = true;
				hideSearchHisLv();
			} else {
				saveSearchHistory();
			}
		}
		timestamp = 0;
		syncDatas();
	}

	private void doHisSearch(SearchHistory his) {
		keyword = his.getKeyword();
		searchEt.setText(keyword);
		// A chosen history entry is not saved again: its creation date is moved to now, the row is
		// updated, and the collapse is told not to save.
		his.setCreationDate(DateUtil.dateToSeconds(new Date()));
		AppCore.getDao().getSearchHistoryDao().update(his);
		if (searchLvShowed) {
			needSaveHis = false;
			hideSearchHisLv();
		}
		timestamp = 0;
		syncDatas();
	}

	private void cancelSearch() {
		// Does nothing when no keyword is set and the history list is closed, so pressing cancel
		// on the plain list sends no request.
		if (keyword != null || searchLvShowed) {
			if (searchLvShowed) {
				needSaveHis = false;
				hideSearchHisLv();
			}
			searchEt.setText("");
			keyword = null;
			timestamp = 0;
			syncDatas();
		}
	}

	private void syncDatas() {
		// The poster is kept in mLastSyncPoster before it is queued, so a reply to any earlier
		// sync, such as one replaced by a new search, fails the identity check in onResponse.
		SyncAttentionPoster poster = new SyncAttentionPoster(2, timestamp, keyword);
		mLastSyncPoster = poster;
		AppCore.getNetQueue().offer(poster);
	}

	private SyncAttentionPoster mLastSyncPoster;

	private boolean mIsReqMoreing;

	private void reqMoreData() {
		// mIsReqMoreing blocks a second page request while one is pending. The response to the
		// latest sync request clears it.
		if (adapter.hasMore() && !mIsReqMoreing) {
			mIsReqMoreing = true;
			rootScrollView.getMoreStart();
			syncDatas();
		}
	}

	public void atten(Member member) {
		dialog = DialogUtil
				.showProgressDialog(this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
		// The operation is 1 when the member is not marked isAttentionTa and 2 when it is; the
		// dialog can be cancelled through a listener that does nothing.
		int operation = 1;
		if (member.isAttentionTa()) {
			operation = 2;
		}
		ModifyAttentionPoster poster = new ModifyAttentionPoster(member.getUsername(),
				1, operation);
		AppCore.getNetQueue().offer(poster);
	}

	@Override
	public final void onResponse(int netCode, int resCode, String responseMessage, BaseNetPoster poster) {
		if (poster.getType() == NetConstants.SYNCATTENTION_NETTYPE) {
			if (poster != mLastSyncPoster) {
				return;
			}
			if (firstLoaded) {
				this.hideProgress();
			}
			// The page load ends for the latest reply whatever its result, so a failed page can be
			// asked for again by scrolling to the bottom.
			if (mIsReqMoreing) {
				rootScrollView.getMoreOver();
				mIsReqMoreing = false;
			}
			if (netCode == 0 && resCode == 0) {
				SyncAttentionPoster attentionPoster = (SyncAttentionPoster) poster;
				// A reply to a timestamp-0 request replaces the list and sets its keyword and
				// total count; replies for later pages only append.
				if (timestamp == 0) {
					adapter.clear();
					adapter.setKeyword(keyword);
					adapter.setTotalCounts(attentionPoster.getTotalCounts());
				}
				// The cursor advances only on success, so after a failure the next request asks
				// for the same page again.
				timestamp = attentionPoster.getNextTimestamp();
				adapter.addDatas(attentionPoster.getMembers());
				setListViewHeightBasedOnChildren(listView);

				if (!adapter.hasMore()) {
					rootScrollView.hideFootView();
				} else {
					rootScrollView.showFootView();
				}
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				if (firstLoaded) {
					firstLoaded = false;
				}
			} else {
				// On failure the rows and the cursor stay as they were, and only the refresh
				// indicator and firstLoaded are reset.
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				firstLoaded = false;
			}
		} else if (poster.getType() == NetConstants.MODIFYATTENTION_NETTYPE) {
			// Any attention reply dismisses the dialog, but only a success refreshes the row for
			// the uin that the poster reports.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (netCode == 0 && resCode == 0) {
				ModifyAttentionPoster attentionPoster = (ModifyAttentionPoster) poster;
				adapter.refreshMember(attentionPoster.getUin());
			}
		}
	}
}
