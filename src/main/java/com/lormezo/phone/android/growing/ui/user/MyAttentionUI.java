/*
 * Shows the members the user follows as a paged list, with a search box and an animated dropdown
 * of past searches stored through the DAO. Each sync request carries the paging timestamp and the
 * current keyword. onResponse replaces the list when the timestamp is 0 and appends to it
 * otherwise, then stores the next timestamp from the response. Only the response to the most
 * recent sync poster is applied. atten sends a modify request, and a success refreshes that member
 * in the adapter. Both request types are listened to only between onResume and onPause.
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

public class MyAttentionUI extends BaseActivity implements NetCallback {

	private EditText searchEt;
	/**
	 * Search filter sent with every sync request; null means no filter. It is copied into the
	 * adapter only when a first page arrives.
	 */
	private String keyword;
	/**
	 * Read when the hide animation ends: true saves the keyword as a new history entry, false just
	 * reloads the history list.
	 */
	private boolean needSaveHis;
	/**
	 * Set only when the show animation ends and cleared only when the hide animation ends, so it
	 * is false during both animations.
	 */
	private boolean searchLvShowed;
	/**
	 * Full height of the history list, measured from its children and clamped to 0 when the layout
	 * params report a negative size constant.
	 */
	private int searchLvHeight;
	private boolean searchLvExpanding;
	/**
	 * Paging cursor: 0 asks for the first page, and each successful sync replaces it with
	 * getNextTimestamp. For example, 0 gives page one and a next timestamp T, and scrolling to the
	 * bottom then requests with T and appends the result.
	 */
	private long timestamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the first sync so that its response hides the progress view and skips
		// refreshOver, which is only meant for pull-to-refresh.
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
			AppCore.getNetQueue().cancelTask(mSyncPoster);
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

	private MyScrollView rootScrollView;
	private ListView listView;
	private ScrollView searchHisScrollView;
	private ListView searchHisListView;
	private boolean firstLoaded;

	private void initUI() {
		this.setTitleRes(R.string.navtitle_myattention);
		this.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAttentionUI.this.hideSoftKeyboard();
				MyAttentionUI.this.finish();
			}
		});
		rootScrollView = (MyScrollView) findViewById(R.id.myattention_rootsv);
		this.setTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListViewUtil.scrolltoTop(rootScrollView);
			}
		});
		View view = LayoutInflater.from(this).inflate(R.layout.myattentionui_content, null);
		rootScrollView.addContentView(view);
		rootScrollView.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {

			@Override
			public void onReferesh() {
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
		searchHisAdapter = new AttentionSearchHisAdapter(this);
		searchHisListView.setAdapter(searchHisAdapter);
		// The list is measured while it still has its natural size, before it is hidden, so the
		// expand animation knows its target height.
		setListViewHeightBasedOnChildren(searchHisListView);
		ViewGroup.LayoutParams params = searchHisListView.getLayoutParams();
		searchLvHeight = params.height;
		if (searchLvHeight < 0) {
			searchLvHeight = 0;
		}
		searchHisListView.setVisibility(View.GONE);
		searchHisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchHistory his = (SearchHistory) searchHisAdapter.getItem(position);
				doHisSearch(his);
			}
		});
		listView = (ListView) view.findViewById(R.id.myattention_lv);
		adapter = new MyAttentionAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Member member = (Member) adapter.getItem(position);
				if (member != null) {
					UIHelper.browseUserHome(MyAttentionUI.this, member.getUsername());
				}
			}
		});
		view.findViewById(R.id.myattention_search_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSearch();
			}
		});
		view.findViewById(R.id.myattention_search_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEt.setText("");
			}
		});
		searchEt = (EditText) view.findViewById(R.id.myattention_search_et);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches on the IME done or next action, but only when the box has text;
				// returning false lets other actions go through.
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
				// Handles the hardware Enter key on key-down only, so a single press never
				// searches twice.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN
						&& searchEt.getText().toString().length() > 0) { // press enter key
					hideSoftKeyboard();
					doNewSearch();
					return true;
				}
				return false;
			}
		});
		searchEt.setOnTouchListener(new View.OnTouchListener() { // 根据输入列表的显示与否，来关闭输入面板显示与否

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only when there is history and the dropdown is closed: the touch reaches
						// the EditText while its input type is TYPE_NULL, so it gets focus and a
						// cursor without the soft keyboard. The dropdown then opens and the
						// keyboard is toggled when the animation ends. Returning true consumes the
						// touch.
						if (searchHisAdapter.getCount() > 0 && !searchLvShowed) {
							int inType = searchEt.getInputType(); // backup the input type
							searchEt.setInputType(InputType.TYPE_NULL); // disable soft input
							searchEt.onTouchEvent(event); // call native handler
							searchEt.setInputType(inType); // restore input type
							searchEt.setSelection(searchEt.getText().length()); // move cursor to end
							showSearchHisLv();
							return true;
						} else {
							return false;
						}
					}
				});
	}

	private void showSearchHisLv() {
		if (searchLvExpanding) {
			return;
		}
		searchLvExpanding = true;
		// Expands from 0 to the measured height, or to 1 when the measured height is 0. The
		// animation runs on the enclosing scroll view.
		ExpandAnimation animation = new ExpandAnimation(searchHisListView, 0, searchLvHeight == 0 ? 1 : searchLvHeight);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Height is forced to 0 before the view becomes visible, so the full list never
				// flashes before the expand starts.
				ViewGroup.LayoutParams params = searchHisListView.getLayoutParams();
				params.height = 0;
				searchHisListView.setLayoutParams(params);
				searchHisListView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				toggleSoftKeyboard();
				// Stays false for the whole 500 ms animation; searchLvExpanding keeps a second
				// touch during it from starting another expand.
				searchLvShowed = true;
				searchLvExpanding = false;
			}
		});
		animation.setDuration(500);
		searchHisScrollView.startAnimation(animation);
	}

	private void hideSearchHisLv() {
		// Collapses to 0 and then hides the list. The decision to save or just reload history is
		// left until the animation ends, so needSaveHis must be set before this call.
		ExpandAnimation animation = new ExpandAnimation(searchHisListView, searchLvHeight == 0 ? 1 : searchLvHeight, 0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				searchHisListView.setVisibility(View.GONE);
				searchLvShowed = false;
				if (needSaveHis) {
					saveSearchHistory();
					needSaveHis = false;
				} else {
					searchHisAdapter.loadData();
				}
				hideSoftKeyboard();
			}
		});
		animation.setDuration(500);
		searchHisScrollView.startAnimation(animation);
	}

	private void saveSearchHistory() {
		SearchHistory his = new SearchHistory();
		his.setKeyword(keyword);
		// Each entry is stored with type 2 and the current time in seconds from DateUtil.
		his.setType(2);
		his.setCreationDate(DateUtil.dateToSeconds(new Date()));
		AppCore.getDao().getSearchHistoryDao().save(his);
		searchHisAdapter.loadData();
		// The list may have grown by one row, so it is measured again and the target height for
		// the next expand is updated.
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
			// With the dropdown open, saving waits until the collapse ends (needSaveHis is true);
			// otherwise the entry is saved at once. Either way the search starts from the first
			// page.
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
		// Reuses the existing entry and updates its creation time instead of adding a new one;
		// needSaveHis is false, so hiding the dropdown does not add a duplicate.
		his.setCreationDate(DateUtil.dateToSeconds(new Date()));
		AppCore.getDao().getSearchHistoryDao().update(his);
		if (searchLvShowed) { // 搜索历史列表是显示的，那么点击him不作为新的结果来添加到历史中
			needSaveHis = false;
			hideSearchHisLv();
		}
		timestamp = 0;
		syncDatas();
	}

	private void cancelSearch() {
		// Returns early when no keyword is set and the dropdown is closed, so no needless reload
		// is sent.
		if (keyword == null && !searchLvShowed) { // nothing!
			return;
		}
		if (searchLvShowed) { // searchHisListView is shown
			needSaveHis = false;
			hideSearchHisLv();
		}
		searchEt.setText("");
		keyword = null;
		timestamp = 0;
		syncDatas();
	}

	private void syncDatas() {
		// A first-page request replaces mSyncPoster, so any later-page response still in flight
		// will be ignored. Its loading footer is therefore closed here and the flag cleared, or
		// the flag would block further paging.
		if (timestamp == 0 && mIsReqMoreing) {
			rootScrollView.getMoreOver();
			mIsReqMoreing = false;
		}
		// mSyncPoster always holds the latest request, and onResponse compares against it to drop
		// stale responses.
		SyncAttentionPoster poster = new SyncAttentionPoster(1, timestamp, keyword);
		mSyncPoster = poster;
		AppCore.getNetQueue().offer(poster);
	}

	private boolean mIsReqMoreing;
	private SyncAttentionPoster mSyncPoster;

	private void reqMoreData() {
		// The flag blocks duplicate page requests while one is in flight. It is reset in
		// onResponse when a later page (timestamp != 0) succeeds or fails, and when a first
		// page is requested.
		if (adapter.hasMore() && !mIsReqMoreing) {
			mIsReqMoreing = true;
			rootScrollView.getMoreStart();
			syncDatas();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.myattentionui;
	}

	public void atten(Member member) {
		// The dialog is kept in a field so that onResponse can dismiss it when the modify response
		// arrives, whether or not it succeeded.
		dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
		ModifyAttentionPoster poster = new ModifyAttentionPoster(member.getUsername(),
				1, member.isAttentionTa() ? 2 : 1);
		AppCore.getNetQueue().offer(poster);
	}

	private MyAttentionAdapter adapter;
	private AttentionSearchHisAdapter searchHisAdapter;

	@Override
	public final void onResponse(int netState, int responseCode, String responseMsg, BaseNetPoster sender) {
		if (sender.getType() == NetConstants.SYNCATTENTION_NETTYPE) {
			// Drops responses from superseded sync requests, for example a page request that was
			// still running when a new search started.
			if (sender != mSyncPoster) {
				return;
			}
			// The initial progress view is hidden whatever the result, and firstLoaded is cleared.
			if (firstLoaded) {
				hideProgress();
			}
			// Success requires both the network state and the response code to be 0.
			if (netState == 0 && responseCode == 0) {
				SyncAttentionPoster attentionPoster = (SyncAttentionPoster) sender;
				if (timestamp == 0) { // 第一页数据，清除原有内容和刷新其它元素
					adapter.clear();
					adapter.setKeyword(keyword);
					adapter.setTotalCounts(attentionPoster.getTotalCounts());
				} else { // 其它页
					rootScrollView.getMoreOver();
					mIsReqMoreing = false;
				}
				timestamp = attentionPoster.getNextTimestamp();
				adapter.addDatas(attentionPoster.getMembers());
				setListViewHeightBasedOnChildren(listView);
				// The load-more footer shows only while the adapter reports more pages.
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
				// On failure the timestamp is left unchanged, so the next scroll to the bottom
				// asks again for the same page.
				if (mIsReqMoreing) {
					rootScrollView.getMoreOver();
					mIsReqMoreing = false;
				}
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				firstLoaded = false;
			}
		} else if (sender.getType() == NetConstants.MODIFYATTENTION_NETTYPE) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (netState == 0 && responseCode == 0) {
				ModifyAttentionPoster attentionPoster = (ModifyAttentionPoster) sender;
				// The member is looked up in the adapter by the poster's getUin.
				adapter.refreshMember(attentionPoster.getUin());
			}
		}
	}

	private MyProgressDialog dialog;
}
