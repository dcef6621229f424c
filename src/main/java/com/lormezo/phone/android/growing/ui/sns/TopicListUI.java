/*
 * Shows the topics of one plate, found in the plate DAO by the "plateId" intent extra, under a
 * header with the plate's banner, name and brief, join and leave buttons, a check-in button and
 * two tabs. syncTopic posts a SyncTopicPoster built from the shared timestamp cursor and showType,
 * and onResponse handles it along with check-in and plate-modify responses; all three are
 * registered only between onResume and onPause. A timestamp of 0 asks for the first page and makes
 * the response clear the adapter; each successful page moves the cursor on. Joining is started
 * through UIHelper.joinPlate, and the plate-modify response reads joinPlateCallbackMode to decide
 * whether to open topic creation or send a check-in next. The plate DAO callback, added in
 * onCreate and removed in onDestroy, reloads the plate and the join buttons when another screen
 * changes it.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.exterapi.Ewxapi;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.sns.ModifyPlatePoster;
import com.lormezo.phone.android.growing.network.sns.SyncTopicPoster;
import com.lormezo.phone.android.growing.network.sns.UserCheckInPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.DBActionCallback;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView;
import com.lormezo.phone.android.growing.ui.base.WebImageView;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

public class TopicListUI extends BaseActivity implements NetCallback,
		DBActionCallback {
	/**
	 * Read by initUI, syncTopic and the click handlers without a null check, so the plateId extra
	 * must match a plate already in the DAO.
	 */
	private Plate plate;
	private TextView joinTv;
	private WebImageView banner;
	private CircleImageView plateIv;
	private TextView plateNameTv;
	private TextView plateDescTv;
	private TextView alreadyJoinTv;
	private Button allTopicBtn;
	private Button fineTopicBtn;
	private View slideTipView;
	/**
	 * Sizes the banner (full width), the tab slide tip (half width) and the tip's slide distance.
	 */
	private int screenWidth;
	private LinearLayout checkinLy;
	private LinearLayout alreadyCheckinLy;
	private MyScrollView rootScrollView;
	private ListView topicListView;
	private TopicListAdapter adapter;
	/**
	 * 0 is picked by allTopicBtn and 1 by fineTopicBtn; it is sent with each sync and tells
	 * adapter.loadData whether to load the fine list.
	 */
	private int showType;
	/**
	 * Paging cursor: 0 asks for the first page, and each successful response replaces it with the
	 * poster's next timestamp.
	 */
	private long timestamp;

	/**
	 * True from reqMoreData until the page arrives or fails; it stops a second next-page request
	 * from being posted meanwhile.
	 */
	private boolean mIsReqMoreing;
	/**
	 * The latest sync request, kept so onResume can cancel it.
	 */
	private SyncTopicPoster syncPoster;

	private boolean mIsReqRefreshing;

	/**
	 * True until the first sync response, which hides the opening progress and skips refreshOver.
	 */
	private boolean firstLoaded;
	/**
	 * One progress dialog shared by check-in and joining; whichever response ends the action
	 * dismisses it.
	 */
	private MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCore.getDao().getPlateDao().addCallback(this);
		screenWidth = getDisplayMetrics().widthPixels;
		long plateId = getIntent().getLongExtra("plateId", 0);
		plate = AppCore.getDao().getPlateDao().findByServerId(plateId);
		// 0 matches allTopicBtn being selected in initUI, and syncTopic runs last so it sees that
		// type and the default timestamp 0, giving the first page.
		showType = 0;
		firstLoaded = true;
		showProgress();
		initUI();
		syncTopic();
	}

	@Override
	protected void onDestroy() {
		AppCore.getDao().getPlateDao().removeCallback(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// These three registrations mirror onPause, so sync, check-in and plate-modify responses
		// reach onResponse only while this screen is resumed.
		AppCore.getNetQueue().registerCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);
		AppCore.getNetQueue().registerCallback(NetConstants.USERCHECKIN_NETTYPE, this);
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYPLATE_NETTYPE, this);
		// A page response arriving while paused is dropped, so a page still loading is asked for
		// again, and the earlier request is cancelled so that the page comes only once.
		if (mIsReqMoreing) {
			AppCore.getNetQueue().cancelTask(syncPoster);
			mIsReqMoreing = false;
			reqMoreData();
		}
		// Anonymous users get no status query. Type 2 is the query whose response toggles the
		// check-in and already-checked-in layouts; checkIn sends type 1.
		if (!AppCore.isAnonymous()) {
			UserCheckInPoster poster = new UserCheckInPoster(
					plate.getServerId(), 2, 0);
			AppCore.getNetQueue().offer(poster);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.USERCHECKIN_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYPLATE_NETTYPE, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 1001 is the request code createTopic uses; after a topic is created the list returns
			// to the first page, scrolled up with the refresh indicator showing. Results of
			// browseTopic (1002) are ignored.
			if (requestCode == 1001) {
				timestamp = 0;
				rootScrollView.smoothScrollTo(0, 0);
				// Because firstLoaded is already false here, the response calls refreshOver and
				// closes this indicator.
				rootScrollView.setToRefreshing();
				syncTopic();
			}
		}
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_topiclist);
		addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addTitleLeftButton(R.drawable.createtopic_btn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (UIHelper.checkUserAndPersonInfo(TopicListUI.this,
								true)) {
							// Muted users only get a message; users not in the plate are asked to
							// join first.
							if (UserManager.getInstance().isNoSpeak()) {
								DialogUtil
										.showMessageDialogWithButton(
												TopicListUI.this,
												getResources()
														.getString(
																R.string.nospeak_createtopic),
												"", R.string.app_know);
							} else {
								if (!plate.isAttention()) {
									DialogUtil
											.showResTwoButtonDialog(
													TopicListUI.this,
													R.string.joinplate_confirm,
													R.string.createtopic_joinplate_title,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Set before joinPlate so the successful join
															// response opens the topic editor instead of only
															// closing the dialog.
															joinPlateCallbackMode = CREATETOPIC_CALLBACK_MODE;
															joinPlate(true);
														}
													}, null);
								} else {
									createTopic();
								}
							}
						}
					}
				});
		rootScrollView = (MyScrollView) findViewById(R.id.topiclist_rootsv);
		setTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListViewUtil.scrolltoTop(rootScrollView);
			}
		});
		View view = LayoutInflater.from(this).inflate(
				R.layout.topiclistui_content, null);
		rootScrollView.addContentView(view);
		rootScrollView
				.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {
					@Override
					public void onReferesh() {
						// Resetting the cursor makes the response replace the list rather than
						// append to it.
						timestamp = 0;
						syncTopic();
					}
				});
		rootScrollView
				.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
					@Override
					public void onScrollBottom() {
						// reqMoreData ignores this when there are no more pages or one is already
						// loading.
						reqMoreData();
					}
				});

		banner = (WebImageView) view.findViewById(R.id.topiclist_banner);
		ViewGroup.LayoutParams layoutparams = banner.getLayoutParams();
		layoutparams.width = screenWidth;
		// A 4:1 banner: a 1080 px wide screen gives a 270 px tall banner.
		layoutparams.height = layoutparams.width / 4;
		banner.setLayoutParams(layoutparams);
		banner.setDefaultImageResId(R.drawable.defaultbanner);
		banner.setImageUrl((String) AppCore.getDao().getUserInfoDao()
				.get(UserManager.ADVERTPHOTOURL_KEY));

		allTopicBtn = (Button) view.findViewById(R.id.topiclist_allbtn);
		fineTopicBtn = (Button) view.findViewById(R.id.topiclist_finebtn);
		slideTipView = view.findViewById(R.id.topiclist_slidetip);
		allTopicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeShowType(0);
			}
		});
		fineTopicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeShowType(1);
			}
		});
		allTopicBtn.setSelected(true);
		ViewGroup.LayoutParams layoutParams = slideTipView.getLayoutParams();
		// Half the screen, so the tip covers one of the two tabs; changeShowType slides it by the
		// same half width.
		layoutParams.width = screenWidth / 2;
		slideTipView.setLayoutParams(layoutParams);

		plateIv = (CircleImageView) view.findViewById(R.id.topiclist_plateiv);
		plateIv.setImageUrl(plate.getPhotoUrl());
		plateNameTv = (TextView) view.findViewById(R.id.topiclist_platenametv);
		plateDescTv = (TextView) view.findViewById(R.id.topiclist_platedesctv);
		plateNameTv.setText(plate.getName());
		plateDescTv.setText(plate.getBrief());
		view.findViewById(R.id.topiclist_plately).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("plateId", plate.getServerId());
						intent.setClass(TopicListUI.this, PlateInfoUI.class);
						startActivity(intent);
					}
				});
		joinTv = (TextView) view.findViewById(R.id.topiclist_jointv);
		alreadyJoinTv = (TextView) view
				.findViewById(R.id.topiclist_alreadyjointv);
		// Must run after joinTv and alreadyJoinTv are found, since it sets their visibility.
		refreshJoinPlateStatus();
		joinTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// joinTv joins (true) and alreadyJoinTv leaves (false); both keep whatever
				// callback mode is set, normally NORMAL, so success only closes the dialog.
				joinPlate(true);
			}
		});
		alreadyJoinTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinPlate(false);
			}
		});

		topicListView = (ListView) view.findViewById(R.id.topiclist_lv);
		adapter = new TopicListAdapter(this);
		topicListView.setAdapter(adapter);

		view.findViewById(R.id.topiclist_search_ly).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(TopicListUI.this, SearchSnsUI.class);
						startActivity(intent);
					}
				});
		view.findViewById(R.id.topiclist_star_ly).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("plateId", plate.getServerId());
						intent.setClass(TopicListUI.this, StarUI.class);
						startActivity(intent);
					}
				});

		checkinLy = (LinearLayout) view.findViewById(R.id.topiclist_checkin_ly);
		checkinLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkIn();
			}
		});
		alreadyCheckinLy = (LinearLayout) view
				.findViewById(R.id.topiclist_alreadycheckin_ly);

		Ewxapi.ShareListener listener = new Ewxapi.ShareListener() {
			@Override
			public void shareSuccess() {
				Toast.makeText(TopicListUI.this, "分享成功", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void shareError() {
			}

			@Override
			public void shareCancel() {
			}
		};
		// Set on the shared Ewxapi instance; only a successful share gives feedback, as a short
		// toast.
		Ewxapi.getInstance().setShareListener(listener);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.topiclistui;
	}

	/**
	 * The response is read as first page or next page by the value timestamp has when it arrives,
	 * not when this request was built.
	 */
	private void syncTopic() {
		syncPoster = new SyncTopicPoster(timestamp,
				plate.getServerId(), showType, null);
		AppCore.getNetQueue().offer(syncPoster);
	}

	/**
	 * A member gets the progress dialog and a type 1 check-in at once. A non-member confirms,
	 * joins in CHECKIN mode, and the join response sends the check-in; the dialog from the join
	 * stays up until the check-in response dismisses it.
	 */
	private void checkIn() {
		if (UIHelper.checkUserAndPersonInfo(this, true)) {
			if (!plate.isAttention()) {
				DialogUtil
						.showResTwoButtonDialog(
								TopicListUI.this,
								R.string.joinplate_confirm,
								R.string.checkin_joinplate_title,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										joinPlateCallbackMode = CHECKIN_CALLBACK_MODE;
										joinPlate(true);
									}
								}, null);
			} else {
				dialog = DialogUtil.showProgressDialog(this,
						getString(R.string.app_waiting), true,
						new EmptyOnCancelListener());
				UserCheckInPoster poster = new UserCheckInPoster(
						plate.getServerId(), 1, 0);
				AppCore.getNetQueue().offer(poster);
			}
		}

	}

	/**
	 * beforeAction opens the shared progress dialog, which the plate-modify response closes, or
	 * the check-in response in CHECKIN mode.
	 */
	private void joinPlate(boolean isJoin) {
		if (UIHelper.checkUserAndPersonInfo(this, false)) {
			UIHelper.joinPlate(this, plate.getServerId(), isJoin,
					new UIHelper.ActionListener() {
						@Override
						public void beforeAction() {
							dialog = DialogUtil.showProgressDialog(
									TopicListUI.this,
									getString(R.string.app_waiting), true,
									new EmptyOnCancelListener());
						}

						@Override
						public void cancelAction() {
						}
					});
		}
	}

	/**
	 * The flag is set before posting, so scroll-bottom events that arrive before the response post
	 * nothing; getMoreStart shows the footer's loading state.
	 */
	private void reqMoreData() {
		if (adapter.hasMore() && !mIsReqMoreing) {
			mIsReqMoreing = true;
			rootScrollView.getMoreStart();
			syncTopic();
		}
	}

	/**
	 * Tapping the current tab does nothing. Otherwise the cursor resets so the new list replaces
	 * the old, and each button's selected state changes as its animation starts.
	 */
	private void changeShowType(int type) {
		if (showType != type) {
			showType = type;
			timestamp = 0;
			syncTopic();
			if (showType == 0) {
				ObjectAnimator animation = ObjectAnimator
						.ofFloat(slideTipView, "translationX",
								new float[] { screenWidth / 2, 0 })
						.setDuration(200);
				animation.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						allTopicBtn.setSelected(true);
						fineTopicBtn.setSelected(false);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animation.start();
			} else if (showType == 1) {
				ObjectAnimator animation = ObjectAnimator
						.ofFloat(slideTipView, "translationX", new float[] { 0,
								screenWidth / 2 }).setDuration(200);
				animation.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						fineTopicBtn.setSelected(true);
						allTopicBtn.setSelected(false);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animation.start();
			}
		}
	}

	/**
	 * Exactly one of the two buttons is visible, picked by the plate's attention flag.
	 */
	private void refreshJoinPlateStatus() {
		if (plate.isAttention()) {
			joinTv.setVisibility(View.GONE);
			alreadyJoinTv.setVisibility(View.VISIBLE);
		} else {
			alreadyJoinTv.setVisibility(View.GONE);
			joinTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Request 1002 has no branch in onActivityResult, so returning from a topic does not reload
	 * the list.
	 */
	public void browseTopic(int topicId) {
		Intent intent = new Intent();
		intent.putExtra("topicId", topicId);
		intent.setClass(this, TopicUI.class);
		startActivityForResult(intent, 1002);
	}

	private void createTopic() {
		Intent intent = new Intent();
		intent.putExtra("plateId", plate.getServerId());
		intent.setClass(TopicListUI.this, CreateTopicUI.class);
		startActivityForResult(intent, 1001);
	}

	/**
	 * Only notifications named "2" are handled; their value is parsed as a plate server id (a
	 * non-numeric value throws NumberFormatException), and a match reloads the plate so the join
	 * buttons follow joins made on other screens.
	 */
	@Override
	public void onDataChanged(String name, String value) {
		if (name.equals("2")) {
			long id = Long.parseLong(value);
			if (id == plate.getServerId()) {
				plate = AppCore.getDao().getPlateDao().findByServerId(id);
				refreshJoinPlateStatus();
			}
		}
	}

	@Override
	public final void onResponse(int resultCode, int code, String msg,
			BaseNetPoster poster) {
		if (poster.getType() == NetConstants.SYNCTOPICLIST_NETTYPE) {
			if (firstLoaded) {
				hideProgress();
			}
			if (resultCode == 0 && code == 0) {
				SyncTopicPoster tpcPoster = (SyncTopicPoster) poster;
				// A first page (open, pull refresh, tab switch or new topic) clears the list and
				// resets the total; a next-page request still marked as outstanding is closed as
				// well.
				if (timestamp == 0) {
					adapter.clear();
					adapter.setTotalCounts(tpcPoster.getTotalCounts());
					if (mIsReqMoreing) {
						rootScrollView.getMoreOver();
						mIsReqMoreing = false;
					}
				} else {
					rootScrollView.getMoreOver();
					// Lets reqMoreData post again. The flag is also cleared when a request fails
					// or a first page arrives.
					mIsReqMoreing = false;
				}
				// The cursor moves on before loading, so the next reqMoreData asks for the
				// following page; loadData uses the current page's timestamp and whether the fine
				// tab is shown.
				timestamp = tpcPoster.getNextTimestamp();
				adapter.loadData(plate.getServerId(),
						tpcPoster.getCurrTimestamp(), showType == 1);
				// Runs after loadData so the size comes from the rows just loaded.
				setListViewHeightBasedOnChildren(topicListView);
				// The footer stays only while the adapter reports more pages, so scrolling to the
				// bottom can load the next one.
				if (!adapter.hasMore()) {
					rootScrollView.hideFootView();
				} else {
					rootScrollView.showFootView();
				}
				// The first load did not start a pull refresh, so there is nothing to close.
				// firstLoaded is cleared once the first response arrives.
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				if (firstLoaded) {
					firstLoaded = false;
				}
			} else {
				// On failure the next-page state is closed too, so the user can scroll to the
				// bottom and try again.
				if (mIsReqMoreing) {
					rootScrollView.getMoreOver();
					mIsReqMoreing = false;
				}
				if (!firstLoaded) {
					rootScrollView.refreshOver();
				}
				// Cleared on failure as well, so every later pull refresh is closed by
				// refreshOver.
				firstLoaded = false;
			}
		} else if (poster.getType() == NetConstants.USERCHECKIN_NETTYPE) {
			// Dismissed for every check-in response, including type 2 status queries.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (resultCode == 0) {
				if (code == 0) {
					UserCheckInPoster checkInPoster = (UserCheckInPoster) poster;
					// A type 1 success shows the checked-in layout and a toast with the growth
					// points earned. In a type 2 reply a timestamp of 0 means not yet checked in,
					// so the check-in button is shown.
					if (checkInPoster.getCheckType() == 1) {
						checkinLy.setVisibility(View.GONE);
						alreadyCheckinLy.setVisibility(View.VISIBLE);
						Toast.makeText(
								this,
								getString(R.string.checkinover,
										checkInPoster.getGrowPoint()), Toast.LENGTH_LONG)
								.show();
					} else if (checkInPoster.getCheckType() == 2) {
						if (checkInPoster.getTimestamp() == 0) {
							alreadyCheckinLy.setVisibility(View.GONE);
							checkinLy.setVisibility(View.VISIBLE);
						} else {
							checkinLy.setVisibility(View.GONE);
							alreadyCheckinLy.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} else if (poster.getType() == NetConstants.MODIFYPLATE_NETTYPE) {
			if (resultCode == 0 && code == 0) {
				ModifyPlatePoster modifyPlatePoster = (ModifyPlatePoster) poster;
				// NORMAL and CREATETOPIC close the dialog here; CHECKIN keeps it open for the
				// check-in response to close.
				if (joinPlateCallbackMode == NORMAL_CALLBACK_MODE) {
					if (dialog != null) {
						dialog.dismiss();
					}
				} else if (joinPlateCallbackMode == CREATETOPIC_CALLBACK_MODE) {
					if (dialog != null) {
						dialog.dismiss();
					}
					createTopic();
				} else if (joinPlateCallbackMode == CHECKIN_CALLBACK_MODE) {
					UserCheckInPoster checkInPoster = new UserCheckInPoster(
							plate.getServerId(), 1, 0);
					AppCore.getNetQueue().offer(checkInPoster);
				}
				// The follow-up mode is cleared after every join response, successful or not.
				joinPlateCallbackMode = NORMAL_CALLBACK_MODE;
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Cleared on failure as well, so a later join does not start the earlier
				// follow-up.
				joinPlateCallbackMode = NORMAL_CALLBACK_MODE;
			}
		}
	}

	// What to do once a join-plate request has succeeded
	private int joinPlateCallbackMode;
	/**
	 * NORMAL is 0, the int default, so joinPlateCallbackMode starts in normal mode.
	 */
	private static final int NORMAL_CALLBACK_MODE = 0;
	private static final int CREATETOPIC_CALLBACK_MODE = 1;
	private static final int CHECKIN_CALLBACK_MODE = 2;
}
