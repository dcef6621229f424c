/*
 * Runs a social home screen with three horizontally sliding tabs (scene, mine, activity) inside a
 * pull-to-refresh scroll view that also loads more pages when scrolled to the bottom. Requests are
 * posters offered to the shared network queue. Their results return through onResponse, which
 * reloads adapters from the DAO, resizes the list views and sets the slide container to the
 * visible tab's height. DAO change callbacks keep topic counts and the user's plates current in
 * between. The active tab, the per-tab page cursors (0 means first page), the first-load flags and
 * the paging guard are shared by every handler. Network callbacks are registered only between
 * onResume and onPause, while DAO callbacks last from onCreate to onDestroy.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.exterapi.Ewxapi;
import com.lormezo.phone.android.growing.core.exterapi.Ewxapi.ShareListener;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.sns.SyncMySnsPoster;
import com.lormezo.phone.android.growing.network.sns.SyncSnsScenePoster;
import com.lormezo.phone.android.growing.network.sns.SyncTopicPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.DBActionCallback;
import com.lormezo.phone.android.growing.persistence.bean.DailyNews;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.MyScrollView.OnScrollBottomListener;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView.OnRefereshListener;
import com.lormezo.phone.android.growing.ui.base.WebImageView;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

/**
 * Receives network queue results as a NetCallback and topic/plate table changes as a
 * DBActionCallback, and routes both to the same adapters.
 */
public class SnsUI extends BaseActivity implements NetCallback, DBActionCallback {
    private int screenWidth;
    private MyScrollView rootScrollView;
    private WebImageView banner;
    private LinearLayout expertQaaLy;
    private ListView expertQaaListView;
    private ExpertQaaAdapter expertQaaAdapter;
    private LinearLayout recommendPlateLy;
    private ListView recommendPlateListView;
    private RecommendPlateAdapter recommendPlateAdapter;
    private LinearLayout dailyNewsLy;
    private DailyNews dailyNews;
    private DailyNewsView dailyNewsView;

    private ListView hotTopicListView;
    private HotTopicListAdapter topicListAdapter;
    private View slideTipView;
    private Button sceneBtn;
    private Button myBtn;
    private Button activityBtn;

    /**
     * Active tab: 1 scene, 2 mine, 3 activity; also drives the slide offset, e.g. mode 3 with
     * screenWidth 1080 means scrollX 2160.
     */
    private int currShowMode;
    /**
     * Stays true until the first scene response; while true, that response hides the progress view
     * instead of ending a pull refresh.
     */
    private boolean firstLoadedScene;

    /**
     * Allows only one paging request at a time; cleared when its response arrives, including on
     * failure.
     */
    private boolean mIsReqMoreing;
    /**
     * Kept so onResume can cancel and reissue a pending page; its type tells which tab asked for
     * it.
     */
    private BaseNetPoster morePoster;
    /**
     * Paging cursor for hot topics, taken from each response's next timestamp; 0 makes the next
     * scene sync fetch the first page and reload recommended plates.
     */
    private long hotTopicTimestamp;

    private LinearLayout slideView;
    private LinearLayout sceneLy;
    private LinearLayout mySnsLy;
    private LinearLayout activityLy;
    private LinearLayout myPlateLy;
    private ListView myPlateListView;
    private MyPlateAdapter myPlateAdapter;
    private ListView myTopicListView;
    private MyTopicListAdapter myTopicListAdapter;
    /**
     * Stays true until the first mine response; until then the mine tab is not shown and DAO
     * changes are not pushed to its adapters.
     */
    private boolean firstLoadedMySns;
    /**
     * Paging cursor for the user's topics; 0 marks the next mine response as a first page, which
     * clears the list and reloads the user's plates.
     */
    private long myTopicTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DAO listeners live for the whole activity and are removed in onDestroy, unlike the
        // network callbacks, which exist only while resumed.
        AppCore.getDao().getTopicDao().addCallback(this);
        AppCore.getDao().getPlateDao().addCallback(this);
        screenWidth = getDisplayMetrics().widthPixels;
        firstLoadedScene = true;
        firstLoadedMySns = true;
        // Starts on the scene tab; initUI marks the scene button selected to match.
        currShowMode = 1;
        // Hidden by the first scene response, whether it succeeds or fails.
        showProgress();
        initUI();
        syncSceneContent();
    }

    @Override
    protected void onDestroy() {
        AppCore.getDao().getTopicDao().removeCallback(this);
        AppCore.getDao().getPlateDao().removeCallback(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Responses of these three types reach onResponse only while the activity is resumed.
        AppCore.getNetQueue().registerCallback(NetConstants.SYNCSNSSCENE_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.SYNCMYSNS_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);
        // A page response arriving while paused is dropped, so a page still loading is asked for
        // again, of the tab it was asked for, and the earlier request is cancelled so that the
        // page comes only once.
        if (mIsReqMoreing) {
            AppCore.getNetQueue().cancelTask(morePoster);
            morePoster = morePoster.getType() == NetConstants.SYNCTOPICLIST_NETTYPE ? new SyncTopicPoster(hotTopicTimestamp, 0, 2, null)
                    : new SyncMySnsPoster(0, myTopicTimestamp);
            AppCore.getNetQueue().offer(morePoster);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCSNSSCENE_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCMYSNS_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.snsui;
    }

    private void initUI() {
        setTitleRes(R.string.navtitle_sns);
        rootScrollView = ((MyScrollView) findViewById(R.id.snsui_rootsv));
        setTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the title scrolls the whole page back to the top.
                ListViewUtil.scrolltoTop(rootScrollView);
            }
        });
        //加入搜索按钮
        addTitleIconButton(R.drawable.search_btn_norml, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SnsUI.this, SearchSnsUI.class);
                startActivity(intent);
            }
        });
        addTitleLeftButton(R.drawable.platelist_btn, new OnClickListener() {
            @Override
            public void onClick(View v) {
                browsePlateList();
            }
        });

        // All content views below come from this separate layout placed inside the refreshable
        // scroll view, so they are looked up in it rather than in the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.snsui_content, null);
        rootScrollView.addContentView(view);
        rootScrollView.setOnRefereshListener(new OnRefereshListener() {
            @Override
            public void onReferesh() {
                // A pull refresh resets the visible tab's cursor to 0 so its response is handled
                // as a first page; the activity tab has nothing to sync, so its refresh ends at
                // once.
                if (currShowMode == 1) {
                    hotTopicTimestamp = 0;
                    syncSceneContent();
                } else if (currShowMode == 2) {
                    myTopicTimestamp = 0;
                    syncMySnsContent();
                } else if (currShowMode == 3) {
                    rootScrollView.refreshOver();
                }
            }
        });
        rootScrollView.setOnScrollBottomListener(new OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                reqMoreData();
            }
        });

        banner = (WebImageView) view.findViewById(R.id.sns_home_banner);
        LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = screenWidth;
        // Banner keeps a 4:1 ratio at full screen width, e.g. 1080 wide gives 270 high.
        layoutParams.height = (layoutParams.width / 4);
        banner.setLayoutParams(layoutParams);
        banner.setDefaultImageResId(R.drawable.defaultbanner);
        // The banner URL is read from the user info DAO under the advert photo key.
        banner.setImageUrl((String) AppCore.getDao().getUserInfoDao().get(UserManager.ADVERTPHOTOURL_KEY));
        expertQaaLy = (LinearLayout) view.findViewById(R.id.sns_home_expertqaaly);
        expertQaaListView = (ListView) view.findViewById(R.id.sns_home_expertqaalv);
        expertQaaAdapter = new ExpertQaaAdapter(this);
        expertQaaListView.setAdapter(expertQaaAdapter);
        recommendPlateLy = (LinearLayout) view.findViewById(R.id.sns_home_recommendplately);
        recommendPlateListView = (ListView) view.findViewById(R.id.sns_home_recommendplatelv);
        recommendPlateAdapter = new RecommendPlateAdapter(this);
        recommendPlateListView.setAdapter(recommendPlateAdapter);
        recommendPlateListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position whose item is null opens the full plate list; any other position
                // opens the topic list of that plate's server id.
                if (recommendPlateAdapter.getItem(position) == null) {
                    browsePlateList();
                } else {
                    Plate plate = (Plate) recommendPlateAdapter.getItem(position);
                    browseTopicList(plate.getServerId());
                }
            }
        });
        dailyNewsLy = (LinearLayout) view.findViewById(R.id.sns_home_dailynewsly);
        dailyNewsView = (DailyNewsView) view.findViewById(R.id.sns_home_dailynews);
        dailyNewsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SnsUI.this, DailyNewsListUI.class);
                startActivity(intent);
            }
        });
        dailyNews = AppCore.getDao().getDailyNewsDao().findHome();
        // With no cached home news the whole section is hidden, and nothing in this activity shows
        // it again.
        if (dailyNews == null) {
            dailyNewsLy.setVisibility(View.GONE);
        } else {
            dailyNewsView.updateContent(dailyNews);
        }
        hotTopicListView = (ListView) view.findViewById(R.id.sns_home_hottopiclv);
        topicListAdapter = new HotTopicListAdapter(this);
        hotTopicListView.setAdapter(topicListAdapter);
        hotTopicListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic topic = (Topic) topicListAdapter.getItem(position);
                // Rows without a Topic item are ignored.
                if (topic != null) {
                    UIHelper.browseTopic(SnsUI.this, topic.getId());
                }
            }
        });

        slideTipView = view.findViewById(R.id.sns_home_slidetip);
        LayoutParams params = slideTipView.getLayoutParams();
        // The slide tip is one third of the screen, one slot per tab, e.g. 1080 gives 360;
        // changeShowMode moves it with translationX.
        params.width = screenWidth / 3;
        slideTipView.setLayoutParams(params);

        sceneBtn = (Button) view.findViewById(R.id.sns_home_scenebtn);
        sceneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeShowMode(1);
            }
        });
        myBtn = (Button) view.findViewById(R.id.sns_home_mybtn);
        myBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The mine tab opens only when the user check passes; otherwise the current tab
                // stays.
                if (UIHelper.checkUserAndPersonInfo(SnsUI.this, false)) {
                    changeShowMode(2);
                }
            }
        });
        activityBtn = (Button) view.findViewById(R.id.sns_home_activitybtn);
        activityBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeShowMode(3);
            }
        });
        // Initial selection matches currShowMode 1.
        sceneBtn.setSelected(true);
        myPlateLy = (LinearLayout) view.findViewById(R.id.sns_home_myplately);
        myPlateListView = (ListView) view.findViewById(R.id.sns_home_myplatelv);
        myPlateAdapter = new MyPlateAdapter(this);
        myPlateListView.setAdapter(myPlateAdapter);
        myPlateListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myPlateAdapter.getItem(position) == null) {
                    browsePlateList();
                } else {
                    Plate plate = (Plate) myPlateAdapter.getItem(position);
                    browseTopicList(plate.getServerId());
                }
            }
        });

        myTopicListView = (ListView) view.findViewById(R.id.sns_home_mytopiclv);
        myTopicListAdapter = new MyTopicListAdapter(this);
        myTopicListView.setAdapter(myTopicListAdapter);
        myTopicListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic topic = (Topic) myTopicListAdapter.getItem(position);
                if (topic != null) {
                    UIHelper.browseTopic(SnsUI.this, topic.getId());
                }
            }
        });

        slideView = (LinearLayout) view.findViewById(R.id.sns_home_slideview);
        sceneLy = (LinearLayout) view.findViewById(R.id.sns_home_scenely);
        // Each tab panel is set to exactly the screen width so the three sit side by side in
        // slideView, and scrolling it by a multiple of screenWidth shows exactly one panel.
        LayoutParams sceneParams = sceneLy.getLayoutParams();
        sceneParams.width = screenWidth;
        sceneLy.setLayoutParams(sceneParams);
        mySnsLy = (LinearLayout) view.findViewById(R.id.sns_home_mysnsly);
        LayoutParams mySnsParams = mySnsLy.getLayoutParams();
        mySnsParams.width = screenWidth;
        mySnsLy.setLayoutParams(mySnsParams);
        activityLy = (LinearLayout) view.findViewById(R.id.sns_home_activityly);
        LayoutParams activityParams = activityLy.getLayoutParams();
        activityParams.width = screenWidth;
        activityLy.setLayoutParams(activityParams);

        // 分享成功后的回调接口实现
        Ewxapi.getInstance().setShareListener(new ShareListener() {

            @Override
            public void shareSuccess() {
                Toast.makeText(SnsUI.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareError() {
            }

            @Override
            public void shareCancel() {
            }
        });
    }

    private void syncSceneContent() {
        // Sends the newest plate timestamp known to the DAO with the hot-topic cursor; with the
        // cursor at 0 (on create or refresh) the first topic page is requested.
        long plateTimestamp = AppCore.getDao().getPlateDao().findMaxTimestamp();
        SyncSnsScenePoster poster = new SyncSnsScenePoster(plateTimestamp, hotTopicTimestamp);
        AppCore.getNetQueue().offer(poster);
    }

    private void syncMySnsContent() {
        // The same request serves first pages and later pages; only myTopicTimestamp lets
        // onResponse tell them apart.
        SyncMySnsPoster poster = new SyncMySnsPoster(0, myTopicTimestamp);
        AppCore.getNetQueue().offer(poster);
    }

    /**
     * Asks for the next page of the visible tab only if its adapter reports more and no page is
     * pending; the activity tab never pages. getMoreStart here is paired with getMoreOver in
     * onResponse.
     */
    private void reqMoreData() {
        if (currShowMode == 1) {
            if (topicListAdapter.hasMore() && !mIsReqMoreing) {
                mIsReqMoreing = true;
                rootScrollView.getMoreStart();
                morePoster = new SyncTopicPoster(hotTopicTimestamp, 0, 2, null);
                AppCore.getNetQueue().offer(morePoster);
            }
        } else if (currShowMode == 2) {
            if (myTopicListAdapter.hasMore() && !mIsReqMoreing) {
                mIsReqMoreing = true;
                rootScrollView.getMoreStart();
                morePoster = new SyncMySnsPoster(0, myTopicTimestamp);
                AppCore.getNetQueue().offer(morePoster);
            }
        }
    }

    public void browsePlateList() {
        Intent intent = new Intent();
        intent.setClass(this, PlateListUI.class);
        startActivity(intent);
    }

    public void browseTopicList(long id) {
        Intent intent = new Intent();
        // The plate id travels as a long extra under "plateId".
        intent.putExtra("plateId", id);
        intent.setClass(this, TopicListUI.class);
        startActivity(intent);
    }

    private void changeShowMode(int mode) {
        if (currShowMode != mode) {
            // The first visit to mine only syncs; currShowMode stays unchanged, so the tab slides
            // later when the first mine response clears firstLoadedMySns and calls this method
            // again.
            if (mode == 2 && firstLoadedMySns) {
                showProgress();
                syncMySnsContent();
            } else {
                // Worked case with screenWidth 1080, going from tab 1 to 3: scrollX goes 0 to 2160
                // and the tip goes 0 to 720.
                int slideStartPos = (currShowMode - 1) * screenWidth;
                int slideEndPos = (mode - 1) * screenWidth;

                // The division is integer before widening to float, e.g. screenWidth 1000 and tab
                // 2 give 333.
                float slideTipStartPos = (currShowMode - 1) * screenWidth / 3;
                float slideTipEndPos = (mode - 1) * screenWidth / 3;

                // Set before the animation starts so both listener callbacks read the new tab.
                currShowMode = mode;

                ObjectAnimator slideAnim = ObjectAnimator.ofInt(slideView, "scrollX", slideStartPos, slideEndPos).setDuration(200);
                slideAnim.addListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                        // Button selection follows the new tab as soon as the slide begins.
                        if (currShowMode == 1) {
                            sceneBtn.setSelected(true);
                            myBtn.setSelected(false);
                            activityBtn.setSelected(false);
                        } else if (currShowMode == 2) {
                            sceneBtn.setSelected(false);
                            myBtn.setSelected(true);
                            activityBtn.setSelected(false);
                        } else if (currShowMode == 3) {
                            sceneBtn.setSelected(false);
                            myBtn.setSelected(false);
                            activityBtn.setSelected(true);
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animator arg0) { }
                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        // After the slide the container takes the new panel's height, and the
                        // load-more footer is shown only if that tab has more pages; the activity
                        // tab never shows it.
                        refreshHeight();
                        if (currShowMode == 1) {
                            if (!topicListAdapter.hasMore()) {
                                rootScrollView.hideFootView();
                            } else {
                                rootScrollView.showFootView();
                            }
                        } else if (currShowMode == 2) {
                            if (!myTopicListAdapter.hasMore()) {
                                rootScrollView.hideFootView();
                            } else {
                                rootScrollView.showFootView();
                            }
                        } else if (currShowMode == 3) {
                            rootScrollView.hideFootView();
                        }
                    }
                    @Override
                    public void onAnimationCancel(Animator arg0) { }
                });

                ObjectAnimator tipAnim = ObjectAnimator.ofFloat(slideTipView, "translationX", slideTipStartPos, slideTipEndPos).setDuration(200);

                AnimatorSet bouncer = new AnimatorSet();
                // The panel slide and the tip move run together, 200 ms each.
                bouncer.play(slideAnim).with(tipAnim);
                bouncer.start();
            }
        }
    }

    private void refreshHeight() {
        // slideView holds all three panels side by side, so its height must follow the visible one
        // or the page scrolls to the tallest panel; measure(0, 0) measures with an unspecified
        // size so the panel reports its full content height.
        if (currShowMode == 1) {
            sceneLy.measure(0, 0);
            LayoutParams layoutParams = slideView.getLayoutParams();
            layoutParams.height = sceneLy.getMeasuredHeight();
            slideView.setLayoutParams(layoutParams);
        } else if (currShowMode == 2) {
            mySnsLy.measure(0, 0);
            LayoutParams layoutParams = slideView.getLayoutParams();
            layoutParams.height = mySnsLy.getMeasuredHeight();
            slideView.setLayoutParams(layoutParams);
        } else if (currShowMode == 3) {
            // The activity panel is not measured; its layout height is copied directly.
            LayoutParams layoutParams = activityLy.getLayoutParams();
            LayoutParams layoutParams1 = slideView.getLayoutParams();
            layoutParams1.height = layoutParams.height;
            slideView.setLayoutParams(layoutParams1);
            rootScrollView.hideFootView();
        }
    }

    @Override
    public void onDataChanged(String tableName, String keyValue) {
        // Table "1" carries a topic id in keyValue, which must be numeric or parseInt throws; the
        // fresh comment and favorite counts go to the hot list, and to the mine list only once it
        // has loaded.
        if (tableName.equals("1")) {
            int topicId = Integer.parseInt(keyValue);
            Topic topic = AppCore.getDao().getTopicDao().findTopicById(topicId);
            if (topic != null) {
                int commentCounts = topic.getCommentCounts();
                int favoriteCounts = topic.getFavoriteCounts();
                topicListAdapter.refreshTopic(topicId, commentCounts, favoriteCounts);
                if (!firstLoadedMySns) {
                    myTopicListAdapter.refreshTopic(topicId, commentCounts, favoriteCounts);
                }
            }
        } else if (tableName.equals("2")) {
            // Table "2" reloads the user's plates, but only after the mine tab has loaded once.
            if (!firstLoadedMySns) {
                myPlateAdapter.loadData();
                setListViewHeightBasedOnChildren(myPlateListView);
            }
        }
    }

    @Override
    public final void onResponse(int netCode, int resCode, String msg, BaseNetPoster poster) {
        if (poster.getType() == NetConstants.SYNCSNSSCENE_NETTYPE) {
            // Only the first scene response hides the progress view; later ones end the pull
            // refresh below, whatever the result.
            if (firstLoadedScene) hideProgress();
            if (netCode == 0 && resCode == 0) {
                SyncSnsScenePoster snsPoster = (SyncSnsScenePoster) poster;
                // Recommended plates reload only on a first-page scene sync.
                if (hotTopicTimestamp == 0) {
                    recommendPlateAdapter.loadData();
                    setListViewHeightBasedOnChildren(recommendPlateListView);
                }
                expertQaaAdapter.loadData();
                // The expert section is hidden whenever its adapter loads empty.
                if (expertQaaAdapter.isEmpty()) {
                    expertQaaLy.setVisibility(View.GONE);
                } else {
                    expertQaaLy.setVisibility(View.VISIBLE);
                    expertQaaAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(expertQaaListView);
                }

                // A scene response replaces the hot list: it is cleared and refilled with
                // loadData, while the load-more path below calls loadData without clearing.
                hotTopicTimestamp = snsPoster.getNextTopicTimestamp();
                topicListAdapter.setTotalCounts(snsPoster.getTopicCounts());
                topicListAdapter.clear();
                topicListAdapter.loadData(snsPoster.getCurrTopicTimestamp());
                setListViewHeightBasedOnChildren(hotTopicListView);

                if (!topicListAdapter.hasMore()) {
                    rootScrollView.hideFootView();
                } else {
                    rootScrollView.showFootView();
                }
                refreshHeight();
            }
            if (!firstLoadedScene) rootScrollView.refreshOver();
            if (firstLoadedScene) firstLoadedScene = false;

        } else if (poster.getType() == NetConstants.SYNCMYSNS_NETTYPE) {
            if (firstLoadedMySns) hideProgress();
            if (netCode == 0 && resCode == 0) {
                SyncMySnsPoster mySnsPoster = (SyncMySnsPoster) poster;
                // A first page resets the total and clears the list before adding; a later page
                // ends the loading footer and frees the paging guard.
                if (myTopicTimestamp == 0) {
                    myPlateAdapter.loadData();
                    setListViewHeightBasedOnChildren(myPlateListView);
                    myTopicListAdapter.setTotalCounts(mySnsPoster.getTopicCounts());
                    myTopicListAdapter.clear();
                } else {
                    rootScrollView.getMoreOver();
                    mIsReqMoreing = false;
                }
                myTopicTimestamp = mySnsPoster.getNextTopicTimestamp();
                myTopicListAdapter.addDatas(mySnsPoster.getTopics());
                setListViewHeightBasedOnChildren(myTopicListView);
                if (!myTopicListAdapter.hasMore()) {
                    rootScrollView.hideFootView();
                } else {
                    rootScrollView.showFootView();
                }
                refreshHeight();
            } else if (myTopicTimestamp != 0) {
                rootScrollView.getMoreOver();
                mIsReqMoreing = false;
            }
            if (!firstLoadedMySns) rootScrollView.refreshOver();
            // After the first mine response, which may also have failed, this call now animates
            // because the flag is false.
            if (firstLoadedMySns) {
                firstLoadedMySns = false;
                changeShowMode(2);
            }

        } else if (poster.getType() == NetConstants.SYNCTOPICLIST_NETTYPE) {
            // The footer and guard are released before the result is checked, so a failed page can
            // be retried by scrolling.
            rootScrollView.getMoreOver();
            mIsReqMoreing = false;
            if (netCode == 0 && resCode == 0) {
                SyncTopicPoster topicPoster = (SyncTopicPoster) poster;
                hotTopicTimestamp = topicPoster.getNextTimestamp();
                topicListAdapter.loadData(topicPoster.getCurrTimestamp());
                setListViewHeightBasedOnChildren(hotTopicListView);
                if (!topicListAdapter.hasMore()) {
                    rootScrollView.hideFootView();
                } else {
                    rootScrollView.showFootView();
                }
                refreshHeight();
            }

        }
    }
}
