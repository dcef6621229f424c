/*
 * Shows videos for one age in months, the current child's age by default, as recommendations, a
 * row of age spots and a paged list. onCreate works out the age, builds the views and sends a
 * SyncVideoPoster through the shared net queue. onResponse fills the screen, and it only receives
 * results while the activity is registered between onResume and onPause. The fields currAge,
 * timestamp and loadNew decide each request: loadNew with timestamp 0 restarts the list, while
 * loadNew false appends the page after the stored timestamp. Only the latest poster, kept in
 * mLastSyncPoster, is acted on.
 */
package com.lormezo.phone.android.growing.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.video.SyncVideoPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;
import com.lormezo.phone.android.growing.persistence.dao.ChildDao;
import com.lormezo.phone.android.growing.tools.GrowTools;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyPageControlView;
import com.lormezo.phone.android.growing.ui.base.MyPageView;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.PageControlChangedListener;
import com.lormezo.phone.android.growing.ui.base.PageViewPagerListener;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 视频UI Activity
 * 
 */
public class VideoUI extends BaseActivity implements NetCallback {

	private VideoSpotView currentSpotView; // 当前视频所在的点
	private LinearLayout spotLy; // 存放视频所在的点
	private TextView childAgeTv; // 显示当前孩子年龄
	/**
	 * Number of age spots, taken from the server; it stays 0 until a fresh load succeeds, so the
	 * spot loops do nothing before then.
	 */
	private int maxAge; // 最大的年龄
	private HorizontalScrollView ageScrollView; // 调整年龄的view
	private MyScrollView rootScrollView; // 最外部的ScrollView
	/**
	 * Age whose videos are shown; tapping a spot can move it away from childAge.
	 */
	private int currAge; // 当前年龄
	/**
	 * Age computed from the child's due date, kept so onResume can tell when it has changed.
	 */
	private int childAge; // 孩子的年龄
	private LinearLayout recommendLy; // 存放推荐好的视频列表
	private TopVideoInfoGallery gallery; // 展示推荐的内容
	private MyPageView recommendPageView; // 用于滚动
	private MyPageControlView recommendPageControl; // 显示当前的推荐视频
	private List recommends; // 推荐的视频
	private ListView listView;
	private boolean firstLoaded; // 是否是第一次加载
	/**
	 * 0 asks for the first page; otherwise it holds the next timestamp from the last successful
	 * response.
	 */
	private long timestamp; // 当前获取时间
	/**
	 * True when the next response should replace the list and recommendations rather than append
	 * to them.
	 */
	private boolean loadNew; // 是否更新
	private boolean mIsReqMoreing;
	private VideoInfoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the progress view up until the first response, and keeps refreshOver from being
		// called for a load no pull gesture started.
		firstLoaded = true;
		loadNew = true;
		
		// 当前孩子的年龄
		ChildDao chidDao = AppCore.getDao().getChildDao();
		Child child = chidDao.findById(AppCore.getDao().getChildDao().currChildId);
		currAge = 0;
		if (child != null) {
			// A negative month count, for example a due date still ahead, is clamped to age 0.
			currAge = GrowTools.getMonths(child.getDueDate());
			if (currAge < 0) {
				currAge = 0;
			}
		}
		
		childAge = currAge;
		showProgress();
		initUI();
		syncVideo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause.
		AppCore.getNetQueue().registerCallback(NetConstants.SYNCVIDEO_NETTYPE, this);
		// A page response arriving while paused is dropped, so the request still loading is
		// asked for again with the same values, and the earlier one is cancelled so that the page
		// comes only once.
		if (mIsReqMoreing) {
			AppCore.getNetQueue().cancelTask(mLastSyncPoster);
			syncVideo();
		}
		
		// 当前孩子的年龄
		ChildDao chidDao = AppCore.getDao().getChildDao();
		Child child = chidDao.findById(AppCore.getDao().getChildDao().currChildId);
		int newAge = 0;
		if (child != null) {
			newAge = GrowTools.getMonths(child.getDueDate());
			if (newAge < 0) {
				newAge = 0;
			}
			childAgeTv.setText(getString(R.string.child_currage, newAge));
			childAgeTv.setVisibility(View.VISIBLE);
		} else {
			childAgeTv.setVisibility(View.INVISIBLE);
		}
		// Example: the child was 3 months old at creation and is now 4, so spot 4 is selected and
		// the list restarts from timestamp 0. If the age is unchanged, an age the user picked by
		// tapping stays in place.
		if (childAge != newAge) {
			childAge = newAge;
			currAge = newAge;
			selectSpotViews();
			timestamp = 0;
			loadNew = true;
			syncVideo();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCVIDEO_NETTYPE, this);
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initUI() {
		this.setTitleRes(R.string.navtitle_video);
		addTitleLeftButton(R.drawable.search_btn_norml,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(VideoUI.this, VideoSearchUI.class);
						VideoUI.this.startActivity(intent);
					}
				});

		rootScrollView = (MyScrollView) findViewById(R.id.video_rootsv);
		this.setTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListViewUtil.scrolltoTop(rootScrollView);
			}
		});
		// The content sits inside the custom scroll view, so pull-to-refresh and bottom detection
		// cover the whole page.
		View view = LayoutInflater.from(VideoUI.this).inflate(R.layout.videoui_content, null);
		rootScrollView.addContentView(view);
		rootScrollView.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {
			@Override
			public void onReferesh() {
				// A pull refresh restarts from the first page for the age now selected.
				timestamp = 0;
				loadNew = true;
				syncVideo();
			}
		});
		rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
			@Override
			public void onScrollBottom() {
				reqMoreData();
			}
		});
		
		// 加载推荐视频
		recommendLy = (LinearLayout) view.findViewById(R.id.video_recommendly);
		gallery = (TopVideoInfoGallery) view.findViewById(R.id.video_top_gallery);
		recommendPageView = (MyPageView) view.findViewById(R.id.video_top_pageview);
		recommendPageView.setPagerListener(new PageViewPagerListener() {
			@Override
			public void pageTo(int to) {
				// Page-view pages are one ahead of control pages: view page 1 shows as control
				// page 0.
				recommendPageControl.setCurrentPage(to - 1);
			}
		});
		recommendPageControl = (MyPageControlView) view.findViewById(R.id.video_top_pagecontrol);
		recommendPageControl.setChangedListener(new PageControlChangedListener() {
			@Override
			public void selectedPage(int to) {
				// The inverse mapping: control page 0 scrolls the page view to page 1.
				recommendPageView.baseSmoothScrollToPage(to + 1);
			}
		});
		spotLy = (LinearLayout) view.findViewById(R.id.video_spotly);
		childAgeTv = (TextView)view.findViewById(R.id.video_childage);;
		ageScrollView = (HorizontalScrollView) view.findViewById(R.id.video_spotsv);
		
		listView = (ListView)view.findViewById(R.id.video_homelv);
		adapter = new VideoInfoAdapter(VideoUI.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final VideoInfo info = (VideoInfo)adapter.getItem(position);
				if (info == null) {
					return;
				}
				// 有外部链接才打开
				if (info.getExterUrl() == null || info.getExterUrl().length() <= 0) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("videoInfoId", info.getServerId());
				intent.setClass(VideoUI.this, BrowseVideoUI.class);
				VideoUI.this.startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.videoui;
	}

	/**
	 * 添加推荐好的视频
	 * 
	 */
	private void addRecommendViews() {
		// Read from the DAO, and only called on a successful fresh load, so paging never rebuilds
		// the gallery.
		recommends = AppCore.getDao().getVideoInfoDao().findRecommend();
		if (recommends.size() != 0) {
			recommendLy.setVisibility(View.VISIBLE);
			
			gallery.removeAllViews();
			Iterator iter = recommends.iterator();
			while(iter.hasNext()) {
				final VideoInfo info = (VideoInfo)iter.next();
				final TopVideoInfoView infoView = new TopVideoInfoView(VideoUI.this);
				// Each recommendation is one full screen width wide.
				gallery.addView(infoView, getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
				infoView.updateContent(info);
				infoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 有外部链接才打开
						if (info.getExterUrl() == null || info.getExterUrl().length() <= 0) {
							return;
						}
						Intent intent = new Intent();
						intent.putExtra("videoInfoId", info.getServerId());
						intent.setClass(VideoUI.this, BrowseVideoUI.class);
						VideoUI.this.startActivity(intent);
					}
				});
			}
			// Sizes the page control to match the number of recommendations.
			recommendPageControl.setPageCount(recommends.size(), 0);
		} else {
			recommendLy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 添加年龄点
	 * 
	 */
	private void addSpotViews() {
		// Rebuilt from scratch whenever maxAge changes; spot index i stands for age i in months.
		spotLy.removeAllViews();
		// 添加点
		for (int i = 0; i < maxAge; i++) {
			final VideoSpotView view = new VideoSpotView(this, null, i);
			spotLy.addView(view);
			if (i == currAge) {
				view.setCurrent(true);
				currentSpotView = view;
			} else {
				view.setCurrent(false);
			}
			final int age = i;
			// A tap moves the highlight to this spot and then calls changeAge, which sends a
			// request only if the age differs.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentSpotView != null) {
						currentSpotView.setCurrent(false);
					}
					view.setCurrent(true);
					currentSpotView = view;
					changeAge(age);
				}
			});
		}
		// 调整滑动框的位置
		int scrollWidth = currAge * PIUtil.dpToPx(VideoUI.this, 60.0F);
		scrollWidth = scrollWidth - getDisplayMetrics().widthPixels / 2 + PIUtil.dpToPx(VideoUI.this, 40.0F);
		if (scrollWidth > 0) {
			final int offsetX = scrollWidth;
			// Posted so the scroll runs after the newly added spots are laid out.
			ageScrollView.post(new Runnable() {
				@Override
				public void run() {
					ageScrollView.smoothScrollTo(offsetX, 0);
				}
			});
		}
	}
	
	/**
	 * 选中点
	 * 
	 */
	private void selectSpotViews() {
		if (currentSpotView != null) {
			currentSpotView.setCurrent(false);
		}
		// Relies on spots already existing for indices below maxAge; the loop stops at the spot
		// for currAge.
		for (int i = 0; i < maxAge; i++) {
			VideoSpotView view = (VideoSpotView)spotLy.getChildAt(i);
			if (i == currAge) {
				view.setCurrent(true);
				currentSpotView = view;
				break;
			}
		}
		// 调整滑动框的位置
		int scrollWidth = currAge * PIUtil.dpToPx(VideoUI.this, 60.0F);
		scrollWidth = scrollWidth - getDisplayMetrics().widthPixels / 2 + PIUtil.dpToPx(VideoUI.this, 40.0F);
		if (scrollWidth > 0) {
			final int offsetX = scrollWidth;
			ageScrollView.post(new Runnable() {
				@Override
				public void run() {
					ageScrollView.smoothScrollTo(offsetX, 0);
				}
			});
		}
	}

	/**
	 * 改变当前显示的年龄
	 * 
	 * @param age
	 *            新的年龄
	 */
	private void changeAge(int age) {
		// Choosing the age already shown sends no request.
		if (currAge == age) {
			return;
		}
		currAge = age;
		
		timestamp = 0;
		loadNew = true;
		syncVideo();
	}
	
	/**
	 * 发包同步视频内容
	 * 
	 */
	private void syncVideo() {
		// The poster captures currAge, timestamp and loadNew at this moment, so later changes to
		// these fields don't alter a request already sent.
		SyncVideoPoster poster = new SyncVideoPoster(currAge, timestamp, loadNew);
		// onResponse compares against this reference to drop replies to older requests.
		mLastSyncPoster = poster;
		AppCore.getNetQueue().offer(poster);
	}

	private SyncVideoPoster mLastSyncPoster;
	
	/**
	 * 请求更多
	 * 
	 */
	private void reqMoreData() {
		// mIsReqMoreing blocks a second page request while one is outstanding. It is cleared by
		// the paging response.
		if (adapter.hasMore() && !mIsReqMoreing) {
			mIsReqMoreing = true;
			// Shows the loading footer; onResponse closes it with getMoreOver.
			rootScrollView.getMoreStart();
			// Makes the response append to the list instead of clearing it.
			loadNew = false;
			syncVideo();
		}
	}

	@Override
	public final void onResponse(int netCode, int resCode, String message, BaseNetPoster poster) {
		// Any other response type is ignored.
		if (poster.getType() == NetConstants.SYNCVIDEO_NETTYPE) {
			// Only the latest request is answered here; a refresh overtakes a pending load-more.
			if (poster != mLastSyncPoster) {
				return;
			}
			// The progress view is hidden on the first response, whether it succeeded or failed.
			if (firstLoaded) {
				hideProgress();
			}
			// Any latest response ends the load-more state, including a refresh that overtook it.
			if (mIsReqMoreing) {
				rootScrollView.getMoreOver();
				mIsReqMoreing = false;
			}
			if (netCode == 0 && resCode == 0) {
				SyncVideoPoster videoPoster = (SyncVideoPoster)poster;
				// On a fresh load, the list is cleared and its total reset; the spots are rebuilt
				// only when the server's maxAge differs from the current count.
				if (loadNew) {
					loadNew = false;
					addRecommendViews();
					if (maxAge != videoPoster.getMaxAge()) {
						maxAge = videoPoster.getMaxAge();
						addSpotViews();
					}
					adapter.clear();
					adapter.setTotalCounts(videoPoster.getTotalCounts());
				}
				// Stored so the next reqMoreData continues after this page.
				timestamp = videoPoster.getNextTimestamp();
				adapter.addData(videoPoster.getInfos());
				// The list sits inside a scroll view, so its height is set to fit all rows.
				setListViewHeightBasedOnChildren(listView);
				if (!adapter.hasMore()) {
					rootScrollView.hideFootView();
				} else {
					rootScrollView.showFootView();
				}
				// Ends the pull-refresh state for every successful response after the first.
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				if (firstLoaded) {
					firstLoaded = false;
				}
			} else {
				// On failure the list, timestamp and loadNew are left as they were; only the
				// refresh indicator is ended.
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				firstLoaded = false;
			}
		}
	}
}
