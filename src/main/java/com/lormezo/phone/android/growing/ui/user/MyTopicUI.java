/*
 * Pages two lists, a topic list (sync type 3) and a comment list (sync type 4), into two
 * screen-wide tabs of a horizontally sliding strip inside a pull-to-refresh scroll view. Tab
 * clicks, pull refresh and scrolling to the bottom all end in syncTopic, which builds a
 * SyncTopicPoster for the visible tab from that tab's timestamp cursor, stores it as the latest
 * request and queues it. onResponse is registered only between onResume and onPause and ignores
 * any sync response but the latest. For that response it fills the adapter of the tab that was
 * asked for and updates the empty text, the footer, the heights and the first-load flags. Swiping
 * a topic row reveals a remove action that asks for confirmation and queues a ModifyTopicPoster,
 * whose answer refreshes that row.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lormezo.phone.android.growing.ui.swipelistview.BaseSwipeListViewListener;
import com.lormezo.phone.android.growing.ui.swipelistview.SwipeListView;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

public class MyTopicUI extends BaseActivity implements NetCallback {
	private Button tab1;
	private Button tab2;
	/**
	 * Starts on the topic tab; changeShowMode and the response handler read it to choose the sync
	 * type, the cursor and the slide positions.
	 */
	private int currShowMode = ModeTopic;
	private LinearLayout slideView;
	private View slideTip;
	private int screenWidth;
	private MyScrollView rootScrollView;
	private FrameLayout topicLy;
	private FrameLayout commentLy;
	private TextView topicEmptyTv;
	private TextView commentEmptyTv;
	private SwipeListView topicListView;
	private ListView commentListView;
	private MyTopicAdapter topicAdapter;
	private MyCommentAdapter commentAdapter;
	/**
	 * Stays true until a response for that tab is handled; while either flag is true a response
	 * hides the progress shown in onCreate, and refreshOver is skipped for the tab.
	 */
	private boolean firstLoadedTopic;
	private boolean firstLoadedComment;
	private boolean mIsReqRefreshing;
	/**
	 * Set by reqMoreData and cleared by the next handled sync response, so at most one load-more
	 * is pending.
	 */
	private boolean mIsReqMoreing;
	/**
	 * Paging cursor per tab: zero asks for the first page and makes the response clear the
	 * adapter, any other value is the next timestamp from the previous page.
	 */
	private long topicTimestamp;
	private long commentTimestamp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getDisplayMetrics().widthPixels;
		firstLoadedTopic = true;
		firstLoadedComment = true;
		// 显示等待框
		showProgress();
		initUI();
		// The progress is shown before the first request so it covers the whole first topic load.
		syncTopic();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Responses reach this activity only while these callbacks are registered, which is why a
		// pending page is requested again below.
		AppCore.getNetQueue().registerCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYTOPIC_NETTYPE, this);
		// A page response arriving while paused is dropped, so a page still loading is asked for
		// again, of the tab it was asked for, and the earlier request is cancelled so that the
		// page comes only once.
		if(mIsReqMoreing) {
			AppCore.getNetQueue().cancelTask(mLastSyncPoster);
			int syncType = mLastSyncPoster.getSyncType();
			mLastSyncPoster = new SyncTopicPoster(syncType == 3 ? topicTimestamp : commentTimestamp,0,syncType,AppCore.getUin());
			AppCore.getNetQueue().offer(mLastSyncPoster);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYTOPIC_NETTYPE, this);
	}

	private void initUI() {
		// title
		setTitleRes(R.string.navtitle_mytopic);
		addBackButton(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		rootScrollView = (MyScrollView)findViewById(R.id.mytopic_rootsv);
		setTitleClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 滚动到顶部
				ListViewUtil.scrolltoTop(rootScrollView);
			}
		});
		// The inflated content is handed to MyScrollView, which supplies the pull-refresh and
		// bottom-reached callbacks set next.
		View view = LayoutInflater.from(this).inflate(R.layout.mytopicui_content, null);
		rootScrollView.addContentView(view);
		rootScrollView.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {
			public void onReferesh() {
				reloadNewDatas();
			}
		});
		rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
			public void onScrollBottom() {
				reqMoreData();
			}
		});
		topicLy = (FrameLayout)view.findViewById(R.id.mytopic_ly);
		commentLy = (FrameLayout)view.findViewById(R.id.mycomment_ly);
		topicEmptyTv = (TextView)view.findViewById(R.id.mytopic_emptytv);
		commentEmptyTv = (TextView)view.findViewById(R.id.mycomment_emptytv);
		// topic
		topicListView = (SwipeListView)view.findViewById(R.id.mytopic_lv);
		topicAdapter = new MyTopicAdapter(this);
		topicListView.setAdapter(topicAdapter);
		topicListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			int openItem = -1;
            public void onOpened(int position, boolean toRight) {
            	// Opening a different row closes the previously opened one with an animation.
            	if(openItem>-1 && openItem!=position)
            		topicListView.closeAnimate(openItem);
            	openItem = position;
            }


            // A tap on the front of a row closes any swiped rows before opening the topic.
            public void onClickFrontView(int position) {
            	Topic topic = (Topic)topicAdapter.getItem(position);
            	if(topic != null) {
            		topicListView.closeOpenedItems();
            		UIHelper.browseTopic(MyTopicUI.this,topic.getId());
            	}
            }

            // The back view holds the remove action; rows are closed before the confirmation
            // dialog appears.
            public void onClickBackView(int position) {
            	topicListView.closeOpenedItems();
				Topic topic = (Topic)topicAdapter.getItem(position);
				removeTopic(topic);
            }
		});
	
		// comment
		commentListView = (ListView)view.findViewById(R.id.mycomment_lv);
		commentAdapter = new MyCommentAdapter(this);
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Topic topic = (Topic)commentAdapter.getItem(position);
            	// Positions with no Topic behind them are ignored.
            	if(topic != null)
            		UIHelper.browseTopic(MyTopicUI.this,topic.getId());
			}
		});
		slideTip = view.findViewById(R.id.mytopic_slidetip);
		ViewGroup.LayoutParams params = slideTip.getLayoutParams();
		// The tip under the tabs is half the screen wide, one half per tab, and slides by half a
		// screen in changeShowMode.
		params.width = screenWidth / 2;
		slideTip.setLayoutParams(params);
		// 切换
		currShowMode = ModeTopic;
		tab1 = (Button)view.findViewById(R.id.mytopic_tab1);
		tab1.setSelected(true);
		tab1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeShowMode(ModeTopic);
			}
		});
		tab2 = (Button)view.findViewById(R.id.mytopic_tab2);
		tab2.setSelected(false);
		tab2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeShowMode(ModeComment);
			}
		});
		// content
		slideView = (LinearLayout)view.findViewById(R.id.mytopic_slideview);
		// Each tab frame is exactly one screen wide, so a slideView scrollX of screenWidth shows
		// the second tab.
		ViewGroup.LayoutParams layoutparams = topicLy.getLayoutParams();
		layoutparams.width = screenWidth;
		topicLy.setLayoutParams(layoutparams);
		layoutparams = commentLy.getLayoutParams();
		layoutparams.width = screenWidth;
		commentLy.setLayoutParams(layoutparams);
	}

	protected int getLayoutId() {
		return R.layout.mytopicui;
	}

	/**
	 * 重新加载更新数据
	 */
	public void reloadNewDatas() {
		// Only the visible tab's cursor is reset; the other tab keeps its pages.
		if(currShowMode == ModeTopic)
			topicTimestamp = 0;
		else
			commentTimestamp = 0;
		syncTopic();
	}

	/**
	 * 请求更多数据
	 */
	private void reqMoreData() {
		// Runs only when no load-more is pending and the visible tab's adapter reports more; each
		// of the last two clauses is true for the other tab.
		if(!mIsReqMoreing && 
				(currShowMode != ModeTopic || topicAdapter.hasMore()) && 
				(currShowMode != ModeComment || commentAdapter.hasMore())) {
			mIsReqMoreing = true;
			syncTopic();
		}
	}

	private static final int ModeTopic = 1;
	private static final int ModeComment = ModeTopic + 1;
	/**
	 * 更换数据类型，通知动画切换
	 * @param mode
	 */
	private void changeShowMode(final int mode) {
		if(currShowMode == mode)
			return;
		topicListView.closeOpenedItems();
		// On the first visit to the comment tab there is no slide yet: the mode switches, progress
		// shows, and the response handler runs the slide once the data is in.
		if(mode == ModeComment && firstLoadedComment) {	
			currShowMode = mode;
			showProgress();
			syncTopic();
		} else {
			// Worked example with screenWidth 1080, topic to comment: scrollX goes from 0 to 1080
			// and the tip from 0 to 540. The tip positions use integer division before the float
			// conversion, so a width of 1081 gives 540.
			int slideStartPos = (currShowMode - ModeTopic) * screenWidth;
			int slideEndPos = (mode - ModeTopic) * screenWidth;
			float slideTipStartPos = (currShowMode - ModeTopic) * screenWidth / 2;
			float slideTipEndPos = (mode - ModeTopic) * screenWidth / 2;
			// Set before the animation so the listener below reads the new mode.
			currShowMode = mode;
			ObjectAnimator anim = ObjectAnimator.ofInt(slideView,"scrollX",new int[]{slideStartPos, slideEndPos}).setDuration(200);
			anim.addListener(new Animator.AnimatorListener() {	
				public void onAnimationStart(Animator arg0) {
					if(currShowMode == ModeTopic) {
						tab1.setSelected(true);
						tab2.setSelected(false);
					} else if(currShowMode == ModeComment) {
						tab1.setSelected(false);
						tab2.setSelected(true);
					}
				}
				public void onAnimationRepeat(Animator arg0) {}			
				// After the slide, the strip is resized to the new tab's content and the footer
				// follows that tab's hasMore.
				public void onAnimationEnd(Animator arg0) {
					refreshHeight();
					if(currShowMode == ModeTopic) {
						if(!topicAdapter.hasMore())
							rootScrollView.hideFootView();
						else
							rootScrollView.showFootView();
					} else if(currShowMode == ModeComment) {
						if(!commentAdapter.hasMore())
							rootScrollView.hideFootView();
						else
							rootScrollView.showFootView();
					}
				}
				public void onAnimationCancel(Animator animator) {}				
			});
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(slideTip, "translationX", new float[]{slideTipStartPos, slideTipEndPos}).setDuration(200);
			AnimatorSet bouncer = new AnimatorSet();
			// Both animations run together over 200 ms.
			bouncer.play(anim).with(anim1);
			bouncer.start();
		}
	}

	/**
	 * 跳转到板块
	 * @param plateId
	 */
	public void browsePlate(long plateId) {
		// Swiped rows are closed before leaving; the plate id goes to TopicListUI as the "plateId"
		// extra.
		topicListView.closeOpenedItems();
		// 板块
		Intent intent = new Intent();
		intent.putExtra("plateId", plateId);
		intent.setClass(MyTopicUI.this, TopicListUI.class);
		startActivity(intent);
	}

	private MyProgressDialog dialog;
	/**
	 * 删除话题
	 * @param topic
	 */
	private void removeTopic(final Topic topic) {
		// Already removed or non-removable topics only get a toast; otherwise a confirm dialog is
		// shown, and its positive click shows a progress dialog and queues the modify request.
		if(topic.isRemoved())
			Toast.makeText(this, R.string.topic_remove_already, Toast.LENGTH_SHORT).show();
		else if(!topic.allowRemoved())
			Toast.makeText(this, R.string.topic_remove_notallow, Toast.LENGTH_SHORT).show();
		else
			DialogUtil.showResTwoButtonDialog(this, R.string.topic_remove_confirm, R.string.app_empty, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 弹出等待框
					MyTopicUI.this.dialog = DialogUtil.showProgressDialog(MyTopicUI.this,MyTopicUI.this.getString(R.string.app_waiting),
							true,new EmptyOnCancelListener());
					// 发起请求
					ModifyTopicPoster poster = new ModifyTopicPoster(topic.getServerId(),1,0);
					AppCore.getNetQueue().offer(poster);
				}
			},null);
	}

	/**
	 * 更新listview高度
	 */
	private void refreshHeight() {
		if(currShowMode == ModeTopic) {
			// measure(0,0) passes UNSPECIFIED specs, so the frame reports its full content height,
			// and the strip takes the visible tab's height rather than the taller tab's.
			topicLy.measure(0,0);
			ViewGroup.LayoutParams layoutparams = slideView.getLayoutParams();
			layoutparams.height = topicLy.getMeasuredHeight();
			slideView.setLayoutParams(layoutparams);
		} else if(currShowMode == ModeComment) {
			commentLy.measure(0,0);
			ViewGroup.LayoutParams layoutparams = slideView.getLayoutParams();
			layoutparams.height = commentLy.getMeasuredHeight();
			slideView.setLayoutParams(layoutparams);
		}
	}

	private void syncTopic() {
		long timestamp;
		int syncType;
		if(currShowMode == ModeTopic) {
			syncType = 3;
			timestamp = topicTimestamp;
		} else {
			syncType = 4;
			timestamp = commentTimestamp;
		}
		// Type 3 with topicTimestamp on the topic tab, type 4 with commentTimestamp otherwise.
		SyncTopicPoster poster = new SyncTopicPoster(timestamp,0,syncType,AppCore.getUin());
		// Kept so onResponse can drop superseded responses and onResume can cancel and repeat this
		// request.
		mLastSyncPoster = poster;
		AppCore.getNetQueue().offer(poster);
	}

	private SyncTopicPoster mLastSyncPoster;

	@Override
	public final void onResponse(int netCode,int code,String message,BaseNetPoster poster) {
		if(poster.getType() == NetConstants.SYNCTOPICLIST_NETTYPE) {
			// Only the latest request is answered here; a refresh overtakes a pending load-more.
			if(poster != mLastSyncPoster)
				return;
			// The first-load progress is hidden on any latest sync response, success or failure.
			if(firstLoadedTopic || firstLoadedComment)
				hideProgress();
			if(mIsReqMoreing) {
				// Ends the bottom loading state whatever the outcome, so reqMoreData can run
				// again.
				rootScrollView.getMoreOver();
				mIsReqMoreing = false;
			}
			if(netCode == 0 && code == 0) {
				SyncTopicPoster topicPoster = (SyncTopicPoster)poster;
				// 话题: the page goes to the tab it was asked for, which the user may have left.
				if(topicPoster.getSyncType() == 3) {
					// A zero timestamp means this response is a fresh load or a pull refresh, so
					// the list is rebuilt. Any other value means a load-more request.
					if(topicTimestamp == 0) {
						// The total count is taken only from a first page; later pages keep it,
						// and a zero total shows the empty text below.
						topicAdapter.clear();
						topicAdapter.setTotalCounts(topicPoster.getTotalCounts());
					}
					if(topicAdapter.getTotalCounts() == 0) {
						topicListView.setVisibility(View.GONE);
						topicEmptyTv.setVisibility(View.VISIBLE);
					} else {
						topicEmptyTv.setVisibility(View.GONE);
						topicListView.setVisibility(View.VISIBLE);
						topicTimestamp = topicPoster.getNextTimestamp();
						// The topic adapter loads from the response's current timestamp, while the
						// comment branch adds the topics list carried by the response.
						topicAdapter.loadData(topicPoster.getCurrTimestamp());
						setListViewHeightBasedOnChildren(topicListView);
					}
					if(!topicAdapter.hasMore())
						rootScrollView.hideFootView();
					else
						rootScrollView.showFootView();
					// The list height changed, so the strip is resized to match.
					refreshHeight();
					// 下拉刷新
					if(!firstLoadedTopic)
						rootScrollView.refreshOver();
					if(firstLoadedTopic)
						firstLoadedTopic = false;
				} else {
					if(commentTimestamp == 0) {
						commentAdapter.clear();
						commentAdapter.setTotalCounts(topicPoster.getTotalCounts());
					}
					if(commentAdapter.getTotalCounts() == 0) {
						commentListView.setVisibility(View.GONE);
						commentEmptyTv.setVisibility(View.VISIBLE);
					} else {
						commentEmptyTv.setVisibility(View.GONE);
						commentListView.setVisibility(View.VISIBLE);
						commentTimestamp = topicPoster.getNextTimestamp();
						commentAdapter.addDatas(topicPoster.getTopics());
						setListViewHeightBasedOnChildren(commentListView);
					}
					if(!commentAdapter.hasMore())
						rootScrollView.hideFootView();
					else
						rootScrollView.showFootView();
					refreshHeight();
					// 下拉刷新
					if(!firstLoadedComment)
						rootScrollView.refreshOver();
					if(firstLoadedComment) {
						firstLoadedComment = false;
						// 显示留言
						currShowMode = ModeTopic;
						changeShowMode(ModeComment);
					}
				}
			} else {
				// A failed request ends the pull-refresh state so paging can go on.
				boolean topicPage = ((SyncTopicPoster)poster).getSyncType() == 3;
				// Only a tab that has loaded before can be in a pull refresh, so only then is
				// refreshOver called.
				if(topicPage ? !firstLoadedTopic : !firstLoadedComment) {
					rootScrollView.refreshOver();
				}
				// firstLoadedComment is left true on failure, so the next switch to the comment
				// tab goes through the first-load path in changeShowMode again.
				if(topicPage)
					firstLoadedTopic = false;
			}
		} else if(poster.getType() == NetConstants.MODIFYTOPIC_NETTYPE) {
			// The progress dialog from removeTopic is dismissed on success and on failure.
			if(dialog!=null)
				dialog.dismiss();
			if(netCode == 0 && code == 0) {
				ModifyTopicPoster topicPoster = (ModifyTopicPoster)poster;
				if(topicPoster.getModifyType() == 1) {
					// The grow point is shown as its absolute value, so a negative value reads as
					// a positive count in the toast.
					Object[] args = {Math.abs(topicPoster.getGrowPoint())};
					Toast.makeText(this, getString(R.string.removetopic_over,args), Toast.LENGTH_LONG).show();
					// Only the row with the returned topic id is updated; the list is not
					// reloaded.
					topicAdapter.refreshTopic(topicPoster.getTopicId());
				}
			}
		}
	}
}
