/*
 * Searches videos by a typed keyword, a history entry or a server tag, and pages through the
 * results. onCreate builds the views and queues one tag request. All three search paths end in
 * doSearch, which restarts at page 1 and stores the request in mSearchPoster. onResponse accepts
 * search results only from that stored request, so superseded pages are dropped. A history overlay
 * expands on the first touch and collapses when a search starts; searchLvShowed and needSaveHis
 * let a new keyword be saved after the collapse ends.
 */
package com.lormezo.phone.android.growing.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.video.GetVideoTagPoster;
import com.lormezo.phone.android.growing.network.video.SearchVideoPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.SearchHistory;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;
import com.lormezo.phone.android.growing.persistence.dao.SearchHistoryDao;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.sns.ExpandAnimation;
import com.lormezo.phone.android.growing.ui.sns.SearchHisAdapter;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

import java.util.Date;

/**
 * Video search: a keyword box with a history dropdown (search mode 1), the server's video tags
 * (type 71) as buttons that search by tag (mode 2), and paged results (type 70).
 */
public class VideoSearchUI extends BaseActivity implements NetCallback {
	/**
	 * Search modes passed to SearchVideoPoster along with the keyword and page.
	 */
	private static final int MODE_KEYWORD = 1;
	private static final int MODE_TAG = 2;
	/**
	 * Tags per table row: 10 tags make rows of 4, 4 and 2.
	 */
	private static final int TAGS_PER_ROW = 4;

	// 搜索相关
	private EditText searchEt;
	/**
	 * Overlay holding the history list; the expand and collapse animations run on it.
	 */
	private ScrollView searchHisScrollView;
	private ListView searchHisListView;
	private MyScrollView rootScrollView;
	private SearchHisAdapter searchHisAdapter;
	/**
	 * Set when a keyword search closes an open history list, so the save happens at the end of the
	 * collapse animation instead of its plain reload.
	 */
	private boolean needSaveHis;

	// 内容相关
	private TableLayout tagLy;
	private TextView emptyTv;
	private ListView listView;
	private VideoInfoAdapter adapter;
	/**
	 * True from reqMoreData until that page's response or a new search; it blocks duplicate page
	 * requests.
	 */
	private boolean mIsReqMoreing;
	// 当前等待响应的搜索请求
	private SearchVideoPoster mSearchPoster;

	/**
	 * Loading dialog shown by doSearch and dismissed on the matching response, whether it succeeds
	 * or fails.
	 */
	private MyProgressDialog dialog;

	// 临时变量
	private String keyword;
	/**
	 * Mode and page of the current search; reqMoreData and onResume build further requests from
	 * these together with keyword.
	 */
	private int mode;
	private int page;
	/**
	 * Measured height of the history list, never negative. The expand and collapse animations use
	 * it, or 1 when it is 0.
	 */
	private int searchLvHeight;
	// 搜索历史是否展开
	private boolean searchLvShowed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		// Tags are requested once per creation; a failed request leaves the tag area empty.
		AppCore.getNetQueue().offer(new GetVideoTagPoster());
	}

	@Override
	public void onResume() {
		super.onResume();
		AppCore.getNetQueue().registerCallback(NetConstants.SEARCHVIDEO_NETTYPE, this);
		AppCore.getNetQueue().registerCallback(NetConstants.GETVIDEOTAG_NETTYPE, this);
		// A page response arriving while paused is dropped, so a page still loading is asked for
		// again, and the earlier request is cancelled so that the page comes only once.
		if (mIsReqMoreing) {
			AppCore.getNetQueue().cancelTask(mSearchPoster);
			// Same keyword, mode and page as the lost request. Replacing mSearchPoster makes
			// onResponse ignore the old request if it still arrives.
			mSearchPoster = new SearchVideoPoster(keyword, mode, page);
			AppCore.getNetQueue().offer(mSearchPoster);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.SEARCHVIDEO_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.GETVIDEOTAG_NETTYPE, this);
	}

	private void initUI() {
		searchEt = (EditText) findViewById(R.id.videosearch_textinput);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only a non-empty box searches; otherwise returning false lets the editor handle
				// the action normally.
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
				// Only key down is handled, so one Enter press searches once.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN
						&& searchEt.getText().toString().length() > 0) {
					hideSoftKeyboard();
					doNewSearch();
					return true;
				}
				return false;
			}
		});
		searchEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// As in SearchSnsUI: the first touch opens the history list with the keyboard
				// held back until the animation ends.
				if (searchHisAdapter.getCount() > 0 && !searchLvShowed) {
					// Setting TYPE_NULL for this one touch event moves the cursor without bringing
					// up the keyboard. The old input type is then restored and the touch consumed.
					int inputType = searchEt.getInputType();
					searchEt.setInputType(InputType.TYPE_NULL);
					searchEt.onTouchEvent(event);
					searchEt.setInputType(inputType);
					searchEt.setSelection(searchEt.getText().length());

					showSearchHisLv();

					return true;
				}
				// With no history, or the list already open, the touch proceeds normally.
				return false;
			}
		});

		findViewById(R.id.videosearch_search_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				VideoSearchUI.this.finish();
			}
		});
		findViewById(R.id.videosearch_clear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the box; results and history stay.
				searchEt.setText("");
			}
		});

		// 搜索历史界面
		searchHisScrollView = (ScrollView) findViewById(R.id.searchhis_sv);
		searchHisListView = (ListView) findViewById(R.id.searchhis_lv);
		searchHisAdapter = new SearchHisAdapter(this, SearchHistoryDao.VIDEO_TYPE);
		searchHisListView.setAdapter(searchHisAdapter);
		// The list is sized to its rows and that height is read back; a negative layout height
		// such as WRAP_CONTENT is floored to 0.
		setListViewHeightBasedOnChildren(searchHisListView);
		ViewGroup.LayoutParams lp = searchHisListView.getLayoutParams();
		searchLvHeight = lp.height;
		if (searchLvHeight < 0) {
			searchLvHeight = 0;
		}
		searchHisListView.setVisibility(View.INVISIBLE);
		searchHisListView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchHistory his = (SearchHistory) searchHisAdapter.getItem(position);
				doHisSearch(his);
			}
		});

		rootScrollView = (MyScrollView) findViewById(R.id.videosearch_rootsv);
		rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {

			@Override
			public void onScrollBottom() {
				reqMoreData();
			}
		});

		// 内容界面
		View contentView = LayoutInflater.from(this).inflate(R.layout.videosearchui_content, null);
		rootScrollView.addContentView(contentView);
		// No refresh listener is set, so the pull header is hidden.
		rootScrollView.hideHeadView();

		tagLy = (TableLayout) contentView.findViewById(R.id.videosearch_tagly);
		emptyTv = (TextView) contentView.findViewById(R.id.videosearch_emptytv);
		listView = (ListView) contentView.findViewById(R.id.videosearch_lv);
		adapter = new VideoInfoAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoInfo info = (VideoInfo) adapter.getItem(position);
				// 有外部链接才打开
				if (info.getExterUrl() == null || info.getExterUrl().length() <= 0) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("videoInfoId", info.getServerId());
				intent.setClass(VideoSearchUI.this, BrowseVideoUI.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.videosearchui;
	}

	@Override
	protected int getTitleLayoutId() {
		return -1;
	}

	// 展开搜索历史列表
	private void showSearchHisLv() {
		// A measured 0 is animated to 1 so the list still opens; for example, a height of 240
		// grows from 0 to 240 over 500 ms.
		ExpandAnimation anim = new ExpandAnimation(searchHisListView, 0, searchLvHeight == 0 ? 1 : searchLvHeight);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				ViewGroup.LayoutParams lp = searchHisListView.getLayoutParams();
				// Starting from height 0 before becoming visible keeps the list from appearing at
				// full height before it grows.
				lp.height = 0;
				searchHisListView.setLayoutParams(lp);
				searchHisListView.setVisibility(View.VISIBLE);
				searchHisScrollView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Brings up the keyboard that the touch listener held back.
				toggleSoftKeyboard();
				searchLvShowed = true;
			}
		});
		anim.setDuration(500);
		// Started on the overlay, though ExpandAnimation resizes the list it was given.
		searchHisScrollView.startAnimation(anim);
	}

	// 隐藏搜索历史列表
	private void hideSearchHisLv() {
		ExpandAnimation anim = new ExpandAnimation(searchHisListView, searchLvHeight == 0 ? 1 : searchLvHeight, 0);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				searchHisListView.setVisibility(View.INVISIBLE);
				// An invisible overlay takes no touches, so the results under it stay usable.
				searchHisScrollView.setVisibility(View.INVISIBLE);
				searchLvShowed = false;
				// needSaveHis comes from doNewSearch. Otherwise the adapter just reloads, for
				// example to show a history entry's new time.
				if (needSaveHis) {
					saveSearchHistory();
					needSaveHis = false;
				} else {
					searchHisAdapter.loadData();
				}
				hideSoftKeyboard();
			}
		});
		anim.setDuration(500);
		searchHisScrollView.startAnimation(anim);
	}

	private void doNewSearch() {
		// Taken untrimmed, so surrounding spaces are searched and saved as typed.
		keyword = searchEt.getText().toString();
		if (searchLvShowed) {
			needSaveHis = true;
			hideSearchHisLv();
		} else {
			// With the list closed, the keyword is saved at once.
			saveSearchHistory();
		}
		doSearch(MODE_KEYWORD);
	}

	private void doHisSearch(SearchHistory his) {
		keyword = his.getKeyword();
		searchEt.setText(keyword);
		// An existing entry gets the current time in seconds and is updated in place, so the
		// collapse it triggers must not save it again.
		his.setCreationDate(DateUtil.dateToSeconds(new Date()));
		AppCore.getDao().getSearchHistoryDao().update(his);
		if (searchLvShowed) {
			needSaveHis = false;
			hideSearchHisLv();
		}
		doSearch(MODE_KEYWORD);
	}

	private void doTagSearch(String tag) {
		hideSoftKeyboard();
		keyword = tag;
		// Tag searches fill the box but never write history.
		searchEt.setText(tag);
		doSearch(MODE_TAG);
	}

	/**
	 * Starts a search from page 1; the response then replaces the list.
	 */
	private void doSearch(int searchMode) {
		mode = searchMode;
		page = 1;
		// A pending load-more is abandoned: its flag and footer are reset, and its response is
		// ignored once mSearchPoster is replaced below.
		if (mIsReqMoreing) {
			mIsReqMoreing = false;
			rootScrollView.getMoreOver();
		}
		adapter.clear();
		adapter.notifyDataSetChanged();
		// Cancelling dismisses the dialog only; the request still runs and its response still
		// fills the list.
		dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_loading), true, new EmptyOnCancelListener());
		mSearchPoster = new SearchVideoPoster(keyword, mode, page);
		AppCore.getNetQueue().offer(mSearchPoster);
	}

	private void reqMoreData() {
		if (adapter.hasMore() && !mIsReqMoreing) {
			mIsReqMoreing = true;
			// Incremented before sending, and a failed page is undone in onResponse. For example,
			// if page 2 fails, page goes back to 1 and the next scroll asks for 2 again.
			page++;
			rootScrollView.getMoreStart();
			mSearchPoster = new SearchVideoPoster(keyword, mode, page);
			AppCore.getNetQueue().offer(mSearchPoster);
		}
	}

	private void saveSearchHistory() {
		SearchHistory his = new SearchHistory();
		his.setKeyword(keyword);
		his.setType(SearchHistoryDao.VIDEO_TYPE);
		his.setCreationDate(DateUtil.dateToSeconds(new Date()));
		AppCore.getDao().getSearchHistoryDao().save(his);
		searchHisAdapter.loadData();

		// Re-measured so the next expand reaches the new list height.
		setListViewHeightBasedOnChildren(searchHisListView);
		ViewGroup.LayoutParams lp = searchHisListView.getLayoutParams();
		searchLvHeight = lp.height;
		if (searchLvHeight < 0) {
			searchLvHeight = 0;
		}
	}

	/**
	 * The tags come as one comma-separated string (as VideoInfo tags do) and are shown
	 * TAGS_PER_ROW to a row.
	 */
	private void showTags(String tags) {
		tagLy.removeAllViews();
		if (tags == null || tags.length() == 0) {
			return;
		}
		// split drops trailing empty strings but keeps inner ones: "a,b," gives two tags, while
		// "a,,b" gives three, one of them blank.
		String[] tagArray = tags.split(",");
		TableRow row = null;
		for (int i = 0; i < tagArray.length; i++) {
			// Tag i goes into row i / 4, with a new row starting at every multiple of 4.
			if (i % TAGS_PER_ROW == 0) {
				row = new TableRow(this);
				tagLy.addView(row);
			}
			final String tag = tagArray[i];
			TextView tagTv = new TextView(this);
			// 8 dp converted to pixels, on all four sides.
			int padding = PIUtil.dpToPx(this, 8.0F);
			tagTv.setPadding(padding, padding, padding, padding);
			tagTv.setGravity(Gravity.CENTER);
			tagTv.setText(tag);
			tagTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doTagSearch(tag);
				}
			});
			row.addView(tagTv);
		}
	}

	@Override
	public final void onResponse(int resultState, int resultCode, String rspData, BaseNetPoster poster) {
		if (poster.getType() == NetConstants.GETVIDEOTAG_NETTYPE) {
			if (resultState == 0 && resultCode == 0) {
				showTags(((GetVideoTagPoster) poster).getTags());
			}
		} else if (poster.getType() == NetConstants.SEARCHVIDEO_NETTYPE) {
			// Responses to superseded searches or retried pages are dropped here, before the
			// dialog is touched.
			if (poster != mSearchPoster) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (resultState == 0 && resultCode == 0) {
				SearchVideoPoster videoPoster = (SearchVideoPoster) poster;
				// Page 1 sets the total; a later page ends the load-more footer.
				if (page == 1) {
					adapter.setTotalCounts(videoPoster.getTotalCounts());
				} else {
					rootScrollView.getMoreOver();
					mIsReqMoreing = false;
				}
				// Appended; doSearch already emptied the adapter before page 1.
				adapter.addData(videoPoster.getInfos());
				setListViewHeightBasedOnChildren(listView);
				// The empty text shows only when no video was loaded at all.
				emptyTv.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				if (!adapter.hasMore()) {
					rootScrollView.hideFootView();
				} else {
					rootScrollView.showFootView();
				}
			} else if (page > 1) {
				rootScrollView.getMoreOver();
				mIsReqMoreing = false;
				page--;
			}
		}
	}
}
