/*
 * Runs a topic search screen. A keyword entered through the IME action or the Enter key is saved
 * to search history and sent to the network queue as a SearchSnsPoster. Results come back through
 * onResponse, which fills the plate list and the paged topic list. Scrolling to the bottom asks
 * for the next page, and mIsReqMoreing with moreReqPoster tracks the one later-page request that
 * may be pending. Touching the input while history exists expands an animated history list. The
 * response callback is registered only between onResume and onPause.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Intent;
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
import com.lormezo.phone.android.growing.network.sns.SearchSnsPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.persistence.bean.SearchHistory;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

import java.util.Date;

public class SearchSnsUI extends BaseActivity implements NetCallback {
	// 搜索相关
	private EditText searchEt;
	private ScrollView searchHisScrollView;
	private ListView searchHisListView;
	private MyScrollView rootScrollView;
	private SearchHisAdapter searchHisAdapter;
	/**
	 * Set when a new search starts while the history list is expanded, so the collapse animation
	 * saves the entry when it ends instead of just reloading the list.
	 */
	private boolean needSaveHis;

	// 板块相关
	private ListView plateListView;
	private SearchPlateAdapter plateAdapter;

	// 内容相关
	private ListView topicListView;
	private SearchTopicAdapter topicAdapter;
	/**
	 * True while a request for a page after the first is outstanding, from reqMoreData until
	 * onResponse or a new search clears it.
	 */
	private boolean mIsReqMoreing;
	/**
	 * The pending later-page poster; onResponse compares against it to accept only the page
	 * belonging to the current search, and doSearch nulls it to orphan an older one.
	 */
	private SearchSnsPoster moreReqPoster;

	private MyProgressDialog dialog;

	// 临时变量
	private String keyword;
	/**
	 * Measured pixel height of the history list, used as the expand and collapse target; it is
	 * re-measured after each save.
	 */
	private int searchLvHeight;
	// 搜索历史是否展开
	private boolean searchLvShowed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppCore.getNetQueue().registerCallback(NetConstants.SEARCHSNS_NETTYPE, this);
		// A page response arriving while paused is dropped, so a page still loading is asked for
		// again, and the earlier request is cancelled so that the page comes only once.
		if (mIsReqMoreing) {
			AppCore.getNetQueue().cancelTask(moreReqPoster);
			mIsReqMoreing = false;
			reqMoreData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.SEARCHSNS_NETTYPE, this);
	}

	private void initUI() {
		searchEt = (EditText) findViewById(R.id.searchsns_textinput);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both DONE and NEXT start a search, but only for non-empty text; returning false
				// lets the editor handle the action as usual.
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
				// Only the key-down event searches, so one Enter press starts one search.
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
				// While history exists and is collapsed, the touch is passed to the field with its
				// input type briefly set to TYPE_NULL so the cursor moves without the soft
				// keyboard opening; the keyboard is toggled when the expand animation ends
				// instead, and the event is consumed.
				if (searchHisAdapter.getCount() > 0 && !searchLvShowed) {
					int inputType = searchEt.getInputType();
					searchEt.setInputType(InputType.TYPE_NULL);
					searchEt.onTouchEvent(event);
					searchEt.setInputType(inputType);
					searchEt.setSelection(searchEt.getText().length());

					showSearchHisLv();

					return true;
				}
				return false;
			}
		});

		findViewById(R.id.searchsns_search_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				SearchSnsUI.this.finish();
			}
		});
		findViewById(R.id.searchsns_clear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEt.setText("");
			}
		});

		// 搜索历史界面
		searchHisScrollView = (ScrollView) findViewById(R.id.searchhis_sv);
		searchHisListView = (ListView) findViewById(R.id.searchhis_lv);
		searchHisAdapter = new SearchHisAdapter(this, 4);
		searchHisListView.setAdapter(searchHisAdapter);

		// Negative layout heights, such as the MATCH_PARENT or WRAP_CONTENT constants, are clamped
		// to 0 before being used as an animation height.
		setListViewHeightBasedOnChildren(searchHisListView);
		ViewGroup.LayoutParams lp = searchHisListView.getLayoutParams();
		searchLvHeight = lp.height;

		if (searchLvHeight < 0) {
			searchLvHeight = 0;
		}
		// The list starts hidden; the expand animation makes it visible at height 0 when it
		// starts.
		searchHisListView.setVisibility(View.INVISIBLE);
		searchHisListView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchHistory his = (SearchHistory) searchHisAdapter.getItem(position);
				doHisSearch(his);
			}
		});

		rootScrollView = (MyScrollView) findViewById(R.id.searchsns_rootsv);

		setTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListViewUtil.scrolltoTop(rootScrollView);
			}
		});
		// Reaching the bottom asks for the next page; reqMoreData ignores the call if nothing
		// remains or a page is already pending.
		rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {

			@Override
			public void onScrollBottom() {
				reqMoreData();
			}
		});

		// 内容界面
		View contentView = LayoutInflater.from(this).inflate(R.layout.searchsnsui_content, null);
		rootScrollView.addContentView(contentView);
		rootScrollView.hideHeadView();

		plateListView = (ListView) contentView.findViewById(R.id.searchsns_platelv);
		plateAdapter = new SearchPlateAdapter(this);
		plateListView.setAdapter(plateAdapter);
		plateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Plate plate = (Plate) plateAdapter.getItem(position);
				if (plate != null) {
					Intent intent = new Intent();
					intent.setClass(SearchSnsUI.this, TopicListUI.class);
					intent.putExtra("plateId", plate.getServerId());
					startActivity(intent);
				}
			}
		});
		topicListView = (ListView) contentView.findViewById(R.id.searchsns_topiclv);
		topicAdapter = new SearchTopicAdapter(this);
		topicListView.setAdapter(topicAdapter);
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Topic topic = (Topic) topicAdapter.getItem(position);
				// The topic adapter returns null for its placeholder row when there are no
				// results, so that row opens nothing.
				if (topic != null) {
					UIHelper.browseTopic(SearchSnsUI.this, topic.getId());
				}
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.searchsnsui;
	}

	@Override
	protected int getTitleLayoutId() {
		return -1;
	}

	// 展开搜索历史列表
	private void showSearchHisLv() {
		// A measured height of 0 is replaced by 1 as the target. The animation runs on the
		// enclosing scroll view, and searchLvShowed becomes true only when it ends.
		ExpandAnimation anim = new ExpandAnimation(searchHisListView, 0, searchLvHeight == 0 ? 1 : searchLvHeight);
		Animation.AnimationListener animListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				android.view.ViewGroup.LayoutParams lp = searchHisListView.getLayoutParams();
				lp.height = 0;
				searchHisListView.setLayoutParams(lp);
				searchHisListView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				toggleSoftKeyboard();
				searchLvShowed = true;
			}
		};
		anim.setAnimationListener(animListener);
		anim.setDuration(500);
		searchHisScrollView.startAnimation(anim);
	}

	// 隐藏搜索历史列表
	private void hideSearchHisLv() {
		// Collapses from the measured height to 0. When it ends, the history is either saved (a
		// new search was started while open) or simply reloaded, so the list changes only after it
		// is hidden.
		ExpandAnimation anim = new ExpandAnimation(searchHisListView, searchLvHeight == 0 ? 1 : searchLvHeight, 0);
		Animation.AnimationListener animListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				searchHisListView.setVisibility(View.INVISIBLE);
				searchLvShowed = false;
				if (needSaveHis) {
					saveSearchHistory();
					needSaveHis = false;
				} else {
					searchHisAdapter.loadData();
				}
				hideSoftKeyboard();
			}
		};
		anim.setAnimationListener(animListener);
		anim.setDuration(500);
		searchHisScrollView.startAnimation(anim);
	}

	private void doNewSearch() {
		// The history entry is saved now if the list is collapsed, or after the collapse animation
		// otherwise. Clearing the topic adapter resets it to page 1 with a total of 0, so doSearch
		// asks for page 1.
		keyword = searchEt.getText().toString();

		if (keyword.length() > 0) {
			if (searchLvShowed) {
				needSaveHis = true;
				hideSearchHisLv();
			} else {
				saveSearchHistory();
			}
		}

		topicAdapter.clear();
		topicAdapter.setKeyword(keyword);
		doSearch();
	}

	private void doHisSearch(SearchHistory his) {
		keyword = his.getKeyword();
		searchEt.setText(keyword);
		// A search picked from history refreshes that entry's date instead of saving a duplicate,
		// and needSaveHis is cleared so the collapse only reloads.
		his.setCreationDate(DateUtil.dateToSeconds(new Date()));
		AppCore.getDao().getSearchHistoryDao().update(his);

		if (searchLvShowed) {
			needSaveHis = false;
			hideSearchHisLv();
		}

		topicAdapter.clear();
		topicAdapter.setKeyword(keyword);
		doSearch();
	}

	private void doSearch() {
		dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_loading), true, new EmptyOnCancelListener());
		// A pending later-page request is abandoned. With moreReqPoster set to null, its response
		// fails the check in onResponse and is ignored.
		if (mIsReqMoreing) {
			mIsReqMoreing = false;
			moreReqPoster = null;
			rootScrollView.getMoreOver();
		}
		// Right after clear() the page here is 1, so the response takes the page-1 branch in
		// onResponse.
		SearchSnsPoster snsPoster = new SearchSnsPoster(keyword, topicAdapter.getCurrentPage());
		AppCore.getNetQueue().offer(snsPoster);
	}

	private void reqMoreData() {
		if (topicAdapter.hasMore()) {
			// This guard stops repeated bottom-scroll events from posting pages concurrently. It
			// is reset in onResponse for a page after the first, or when a new search starts.
			if (!mIsReqMoreing) {
				mIsReqMoreing = true;
				// The poster carries the next page number; the page is advanced on success.
				rootScrollView.getMoreStart();
				// Example: after page 1 has loaded, currentPage is 1, so page 2 is requested; a
				// successful reply then calls nextPage, making currentPage 2.
				SearchSnsPoster bySnsPoster = new SearchSnsPoster(keyword, topicAdapter.getCurrentPage() + 1);
				moreReqPoster = bySnsPoster;
				AppCore.getNetQueue().offer(bySnsPoster);
			}
		}
	}

	private void saveSearchHistory() {
		SearchHistory his = new SearchHistory();
		his.setKeyword(keyword);
		// Type 4 matches the type given to SearchHisAdapter in initUI. After saving, the list is
		// reloaded and re-measured so the next expansion uses the new height.
		his.setType(4);
		his.setCreationDate(DateUtil.dateToSeconds(new Date()));
		AppCore.getDao().getSearchHistoryDao().save(his);
		searchHisAdapter.loadData();

		setListViewHeightBasedOnChildren(searchHisListView);
		ViewGroup.LayoutParams lp = searchHisListView.getLayoutParams();
		searchLvHeight = lp.height;
		if (searchLvHeight < 0) {
			searchLvHeight = 0;
		}
	}

	@Override
	public final void onResponse(int resultState, int resultCode, String rspData, BaseNetPoster httpPost) {
		if (httpPost.getType() == NetConstants.SEARCHSNS_NETTYPE) {
			// The type check above makes this cast match the poster that was sent.
			SearchSnsPoster snsPoster = (SearchSnsPoster) httpPost;
			// A later page that does not belong to the current search is ignored.
			if (snsPoster.getPage() != 1 && snsPoster != moreReqPoster) {
				return;
			}
			// The progress dialog closes for every accepted response, successful or not.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// A later page ends the load-more footer whatever the result. A page-1 success sets
			// the total count, and a later-page success advances the page. Plates are reloaded
			// for the current keyword on every success.
			if (snsPoster.getPage() != 1) {
				rootScrollView.getMoreOver();
				mIsReqMoreing = false;
				moreReqPoster = null;
			}
			// Only a zero state and a zero code count as success; on failure the lists keep their
			// previous contents.
			if (resultState == 0 && resultCode == 0) {
				if (snsPoster.getPage() == 1) {
					// 更新总数
					topicAdapter.setTotalCounts(snsPoster.getTotalCounts());
				} else {
					topicAdapter.nextPage();
				}
				plateAdapter.loadData(keyword);
				setListViewHeightBasedOnChildren(plateListView);
				topicAdapter.addDatas(snsPoster.getTopics());
				setListViewHeightBasedOnChildren(topicListView);

				rootScrollView.setVisibility(View.VISIBLE);
				// The load-more footer stays shown while the server total exceeds the number of
				// topics loaded.
				if (!topicAdapter.hasMore()) {
					rootScrollView.hideFootView();
				} else {
					rootScrollView.showFootView();
				}
			}
		}
	}

}
