/*
 * Drives the app's home screen: one pull-to-refresh scroll view holds a pager of the user's
 * children, a banner, expert Q&A, videos, a daily news item and a paged topic list. onCreate
 * builds the views in initUI, fills the child pages from the child DAO and sends a home-page sync.
 * When the server answers, onResponse reloads every section from local data. Scrolling to the
 * bottom asks for more topic pages through SyncTopicPoster, one request at a time. Network
 * responses reach this screen only between onResume and onPause, while child DAO changes rebuild
 * the child pages for the whole life of the activity.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.bootstrap.AppReceiver;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.exterapi.Ewxapi;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.reviews.SyncHomePagePoster;
import com.lormezo.phone.android.growing.network.sns.SyncTopicPoster;
import com.lormezo.phone.android.growing.network.update.UpdateManager;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.DBActionCallback;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.DailyNews;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;
import com.lormezo.phone.android.growing.persistence.dao.ChildDao;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.base.ImageTitleItemView;
import com.lormezo.phone.android.growing.ui.base.MyPageControlView;
import com.lormezo.phone.android.growing.ui.base.MyPageView;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.PageControlChangedListener;
import com.lormezo.phone.android.growing.ui.base.PageViewPagerListener;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView;
import com.lormezo.phone.android.growing.ui.base.WebImageView;
import com.lormezo.phone.android.growing.ui.sns.ExpertQaaAdapter;
import com.lormezo.phone.android.growing.ui.sns.DailyNewsListUI;
import com.lormezo.phone.android.growing.ui.sns.DailyNewsView;
import com.lormezo.phone.android.growing.ui.sns.TopicListUI;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;
import com.lormezo.phone.android.growing.ui.video.BrowseVideoUI;

import java.util.Iterator;
import java.util.List;

/**
 * home ui
 * 
 */
public class HomeUI extends BaseActivity implements NetCallback, DBActionCallback {

    /**
     * Children from the child DAO in pager order. addChildView sets it and getCurrentChild indexes
     * it by the page control's current page, so it is null until addChildView has run once.
     */
    @SuppressWarnings("rawtypes")
    private List                 children;
    /**
     * Horizontal pager whose page numbers run one higher than childPageControl's: view page 1
     * shows control page 0.
     */
    private MyPageView           childPageView;
    private LinearLayout         childGallery;
    private MyPageControlView    childPageControl;

    private HomeTopicAdapter     topicAdapter;
    /**
     * True while a topic page request is in flight. It stops reqMoreData from sending a second
     * request, and any topic-list response clears it, whether it succeeded or failed.
     */
    private boolean              mIsReqMoreing;
    /**
     * The pending topic page request, kept so that onResume can cancel it.
     */
    private SyncTopicPoster      morePoster;

    private VideoAdapter         videoAdapter;
    private ListView             videoListView;

    private LinearLayout         videoLy;
    private LinearLayout         expertQaaLy;
    private LinearLayout         dailynewsLy;

    private ExpertQaaAdapter     expertQaaAdapter;
    private ListView             expertQaaListView;

    private DailyNewsView        dailynewsView;

    /**
     * Timestamp of the first topic page from the latest home sync; it is passed to
     * topicAdapter.loadData.
     */
    private long                 currTopicTimestamp;
    /**
     * Cursor for the next topic page. The home sync sets it, and each successful page response
     * moves it forward.
     */
    private long                 nextTopicTimestamp;
    private int                  totalTopicCounts;

    private ListView             topicListView;
    private WebImageView         banner;

    /**
     * True until the first home-page response arrives. It selects a full sync with timestamp 0,
     * and it decides the progress, refresh and broadcast handling in onResponse.
     */
    private boolean              firstLoaded;

    /**
     * Child id whose page addChildView shows after a rebuild. addChild sets it to 0; modifyChild
     * sets it to the id being edited.
     */
    private int                  leavingChildId;

    /**
     * Screen width in pixels. It is the width of each child page and the base of the banner
     * height.
     */
    private int                  screenWidth;

    private MyScrollView         rootScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateManager.getInstance().check();
        screenWidth = getDisplayMetrics().widthPixels;
        firstLoaded = true;
        // The callback is removed only in onDestroy, so child changes made while this activity is
        // in the background still reach onDataChanged.
        AppCore.getDao().getChildDao().addCallback(this);
        showProgress();
        // initUI must run before addChildView, which uses the childGallery, childPageControl and
        // childPageView that initUI finds.
        initUI();
        addChildView();
        // The progress shown above is hidden when the first home-page response arrives, whether it
        // succeeded or failed.
        syncServerContent();
    }

    @Override
    protected void onDestroy() {
        AppCore.getDao().getChildDao().removeCallback(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCore.getNetQueue().registerCallback(NetConstants.SYNCHOMEPAGE_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);
        // A page response arriving while paused is dropped, so a page still loading is asked for
        // again, and the earlier request is cancelled so that the page comes only once.
        if (mIsReqMoreing) {
            AppCore.getNetQueue().cancelTask(morePoster);
            mIsReqMoreing = false;
            reqMoreData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCHOMEPAGE_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);

        if (getCurrentChild() != null) {
            AppCore.getDao().getChildDao();
            // Publishes the child on screen through the static ChildDao.currChildId field when
            // this screen pauses.
            ChildDao.currChildId = getCurrentChild().getId();
        }
    }

    /**
     * init ui
     */
    private void initUI() {
        // init title
        setTitleRes(R.string.navtitle_home);
        addTitleLeftButton(R.drawable.addchild_btn, new View.OnClickListener() {
            public void onClick(View v) {
                addChild();
            }
        });

        // Root scroll view that hosts the inflated content, the pull-to-refresh and the
        // bottom-of-list trigger.
        rootScrollView = (MyScrollView) findViewById(R.id.home_rootsv);

        this.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListViewUtil.scrolltoTop(rootScrollView);
            }
        });
        // init home content
        View contentView = LayoutInflater.from(this).inflate(R.layout.homeui_content, null);
        rootScrollView.addContentView(contentView);
        // Pull-to-refresh reruns the home sync; because firstLoaded is false by then, onResponse
        // ends the refresh with refreshOver.
        rootScrollView.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {
            @Override
            public void onReferesh() {
                syncServerContent();
            }

        });

        // Reaching the bottom asks for the next topic page; reqMoreData ignores this when no
        // topics remain or a request is already running.
        rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                reqMoreData();
            }
        });

        childPageView = (MyPageView) contentView.findViewById(R.id.home_child_pageview);
        childGallery = (LinearLayout) contentView.findViewById(R.id.home_child_gallery);
        childPageView.setPagerListener(new PageViewPagerListener() {
            @Override
            public void pageTo(int page) {
                // Pager page numbers are one higher than control page numbers, so view page 2
                // marks control page 1.
                childPageControl.setCurrentPage(page - 1);
            }

        });

        childPageControl = (MyPageControlView) contentView.findViewById(R.id.home_child_pagecontrol);
        childPageControl.setChangedListener(new PageControlChangedListener() {
            @Override
            public void selectedPage(int page) {
                // The reverse mapping: control page 0 scrolls the pager to page 1.
                childPageView.baseSmoothScrollToPage(page + 1);
            }
        });

        contentView.findViewById(R.id.home_growreviews_ly).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only a user who passes checkUserAndPersonInfo goes on. With no children,
                        // a dialog offers to add one; otherwise the reports screen opens for the
                        // child on the current page.
                        if (UIHelper.checkUserAndPersonInfo(HomeUI.this, false)) {
                            if (children.size() == 0) {
                                DialogUtil.showResTwoButtonDialog(HomeUI.this,
                                        R.string.nochild_addconfirm, R.string.app_empty,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                addChild();
                                            }

                                        }, null);

                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("childId", getCurrentChild().getId());
                                intent.setClass(HomeUI.this, GrowReviewsUI.class);
                                startActivity(intent);

                            }
                        }

                    }

                });

        LinearLayout bannerLy = (android.widget.LinearLayout) contentView
                .findViewById(R.id.home_banner_ly);
        ViewGroup.LayoutParams layoutparams = bannerLy.getLayoutParams();
        layoutparams.width = screenWidth;
        // Keeps the banner's inner area at a quarter of its width. With a 1080 px screen, 20 px
        // side paddings and 10 px top and bottom paddings: (1080 - 40) / 4 + 20 = 280 px.
        layoutparams.height = (screenWidth - bannerLy.getPaddingLeft() - bannerLy.getPaddingRight())
                / 4 + bannerLy.getPaddingTop() + bannerLy.getPaddingBottom();
        bannerLy.setLayoutParams(layoutparams);

        banner = (WebImageView) contentView.findViewById(R.id.home_banner);
        banner.setDefaultImageResId(R.drawable.defaultbanner);

        expertQaaLy = (LinearLayout) contentView.findViewById(R.id.home_expertqaa_ly);
        expertQaaListView = (ListView) contentView.findViewById(R.id.home_expertqaa_lv);
        expertQaaAdapter = new ExpertQaaAdapter(this);
        expertQaaListView.setAdapter(expertQaaAdapter);

        videoLy = (LinearLayout) contentView.findViewById(R.id.home_video_ly);
        videoListView = (ListView) contentView.findViewById(R.id.home_video_lv);
        videoAdapter = new VideoAdapter(this);
        videoListView.setAdapter(videoAdapter);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 switches the launcher to the video tab instead of opening a video. Other
                // rows open BrowseVideoUI by server id, but only when the video has a non-empty
                // external URL.
                if (position == 0) {
                    LauncherUI.getInstance().setCurrentTag("tab_video");
                } else {
                    VideoInfo videoInfo = (VideoInfo) videoAdapter.getItem(position);
                    if ((videoInfo != null) && (videoInfo.getExterUrl() != null)
                            && ((videoInfo.getExterUrl().length()) > 0)) {
                        Intent intent = new Intent();
                        intent.putExtra("videoInfoId", videoInfo.getServerId());
                        intent.setClass(HomeUI.this, BrowseVideoUI.class);
                        startActivity(intent);
                    }
                }

            }

        });

        ImageTitleItemView snsView = (ImageTitleItemView) contentView
                .findViewById(R.id.home_sns_ly);
        snsView.setResources(null,
                ResUtil.getDrawable(HomeUI.this, R.drawable.icon_hottopic),
                ResUtil.getString(HomeUI.this, R.string.itemtitle_sns));

        dailynewsLy = (LinearLayout) contentView.findViewById(R.id.home_dailynews_ly);
        dailynewsView = (DailyNewsView) contentView.findViewById(R.id.home_dailynews);
        dailynewsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeUI.this, DailyNewsListUI.class);
                startActivity(intent);
            }
        });

        topicListView = (ListView) contentView.findViewById(R.id.home_topiclv);

        topicAdapter = new HomeTopicAdapter(this);
        topicListView.setAdapter(topicAdapter);
        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose item is null are ignored; any other row opens its topic by id.
                Topic topic = (Topic) topicAdapter.getItem(position);
                if (topic != null) {
                    UIHelper.browseTopic(HomeUI.this, topic.getId());
                }
            }

        });
        // Sets the Ewxapi share listener so that a successful share shows a short "share
        // succeeded" toast; share errors and cancels show nothing.
        Ewxapi.getInstance().setShareListener(new Ewxapi.ShareListener() {

            @Override
            public void shareSuccess() {
                Toast.makeText(HomeUI.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareError() {
            }

            @Override
            public void shareCancel() {
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.homeui;
    }

    /**
     * 获取当前list中的child
     */
    private Child getCurrentChild() {
        // Precondition: the control's current page must be a valid index into children. When the
        // list is empty the method returns null.
        int page = childPageControl.getCurrentPage();
        return (children.size() > 0 ? (Child) children.get(page) : null);
    }

    /**
     * add child view to gallery
     */
    @SuppressWarnings("rawtypes")
    private void addChildView() {
        // Rebuilds from scratch on every call, including each call from a child-data change: the
        // old pages are removed and the list is read again from the DAO.
        childGallery.removeAllViews();
        children = AppCore.getDao().getChildDao().findAll();
        if (children.size() == 0) {
            // With no children there is one full-width placeholder page, and both its button and
            // its text start addChild. The page control is set to one page and hidden.
            View noChildView = LayoutInflater.from(this).inflate(R.layout.nochildview, null);
            noChildView.findViewById(R.id.nochildview_addchild_btn).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            addChild();
                        }

                    });
            noChildView.findViewById(R.id.nochildview_addchild_tv).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            addChild();
                        }

                    });

            childGallery.addView(noChildView, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            childPageControl.setPageCount(1, 0);
            childPageControl.setVisibility(View.INVISIBLE);
        } else {
            Iterator iter = children.iterator();
            int index = 0;
            int page = 0;
            while (iter.hasNext()) {
                Child child = (Child) iter.next();
                ChildView childView = new ChildView(this);
                // Each child gets a page as wide as the screen, in DAO order.
                childGallery.addView(childView, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                childView.updateContent(child);
                // Keeps the index matching leavingChildId; when no child matches, page 0 is used.
                // For example, with ids 5, 8, 9 and leavingChildId 8, control page 1 is selected
                // and the pager scrolls to page 2.
                if (child.getId() == leavingChildId) {
                    page = index;
                }
                index++;

            }
            childPageControl.setPageCount(children.size(), 0);
            childPageControl.setCurrentPage(page);
            childPageView.baseSmoothScrollToPage(page + 1);
            // The page dots are hidden for a single child and shown for two or more.
            if (children.size() == 1) {
                childPageControl.setVisibility(View.INVISIBLE);
            } else {
                childPageControl.setVisibility(View.VISIBLE);
            }

        }
    }

    public void browseTopicList(long plateId) {
        Intent intent = new Intent();
        // The plate id reaches TopicListUI as the plateId extra.
        intent.putExtra("plateId", plateId);
        intent.setClass(HomeUI.this, TopicListUI.class);
        startActivity(intent);

    }

    /**
     * 添加小孩
     */
    private void addChild() {
        if (UIHelper.checkUserAndPersonInfo(HomeUI.this, false)) {
            // A child is added only while the count is below UserManager's maximum. At the limit,
            // a message dialog says that no more babies can be added.
            if (children.size() >= UserManager.getInstance().getMaxChildCount()) {
                DialogUtil.showMessageDialog(HomeUI.this, "不能再添加宝宝了", "");

            } else {
                // After the child is created, the rebuild falls back to page 0, unless some child
                // has id 0. The childId extra of 0 separates this call from modifyChild, which
                // passes a real id.
                leavingChildId = 0;
                Intent intent = new Intent();
                intent.putExtra("childId", 0);
                intent.setClass(HomeUI.this, CreateAndEditChildUI.class);
                startActivity(intent);
            }

        }

    }

    /**
     * 修改小孩
     */
    public void modifyChild(int childId) {
        // When the edit changes the child table, onDataChanged rebuilds the pages, and this id
        // brings the pager back to the edited child.
        leavingChildId = childId;
        Intent intent = new Intent();
        intent.putExtra("childId", childId);
        intent.setClass(HomeUI.this, CreateAndEditChildUI.class);
        startActivity(intent);

    }

    // next page
    private void reqMoreData() {
        if (topicAdapter.hasMore()) {
            if (!mIsReqMoreing) {
                mIsReqMoreing = true;
                rootScrollView.getMoreStart();
                // Asks for the page after nextTopicTimestamp with sync type 7; onResponse checks
                // for this type before it uses a topic-list response.
                morePoster = new SyncTopicPoster(nextTopicTimestamp, 0L,
                        7, null);
                AppCore.getNetQueue().offer(morePoster);
            }

        }
    }

    /**
     * sync home server content
     */
    private void syncServerContent() {
        long currentTimestamp = 0;
        // The first sync sends timestamp 0 together with the first-load flag. Later syncs send the
        // stored time of the last home-page update, or 0 if none is stored.
        if (!firstLoaded) {
            currentTimestamp = (Long) AppCore.getDao().getUserInfoDao()
                    .get(UserManager.LASTUPDATEHOMEPAGETIMER_KEY, Long.valueOf(0L));
        }
        SyncHomePagePoster poster = new SyncHomePagePoster(currentTimestamp, firstLoaded);
        AppCore.getNetQueue().offer(poster);

    }

    @Override
    public void onDataChanged(String classTag, String op) {

        // Only the class tag "3" rebuilds the child pages; all other tags are ignored.
        if (classTag.equals("3")) {
            addChildView();
        }

    }

    @Override
    public final void onResponse(int errType, int errCode, String errDesc, BaseNetPoster poster) {

        if (poster.getType() == NetConstants.SYNCHOMEPAGE_NETTYPE) {
            if (firstLoaded) {
                hideProgress();

            }
            // On success every section reloads from local data, and a section with no data is
            // hidden rather than shown empty.
            if ((errType == 0) && (errCode == 0)) {
                expertQaaAdapter.loadData();
                if (expertQaaAdapter.isEmpty()) {
                    expertQaaLy.setVisibility(View.GONE);
                } else {
                    expertQaaLy.setVisibility(View.VISIBLE);
                    expertQaaAdapter.notifyDataSetChanged();
                    // This list sits inside the root scroll view, so its height is worked out
                    // again from its rows after each data change.
                    setListViewHeightBasedOnChildren(expertQaaListView);
                }
                // The new topic total and timestamps restart paging at the first page of this
                // sync.
                SyncHomePagePoster homePagePoster = (SyncHomePagePoster) poster;
                totalTopicCounts = homePagePoster.getTotalTopicCounts();
                currTopicTimestamp = homePagePoster.getCurrTopicTimestamp();
                nextTopicTimestamp = homePagePoster.getNextTopicTimestamp();

                // A missing or empty banner URL falls back to the default banner image.
                if (homePagePoster.getAdvPhotoUrl() != null
                        && homePagePoster.getAdvPhotoUrl().length() > 0) {
                    banner.setImageUrl(homePagePoster.getAdvPhotoUrl());
                } else {
                    banner.setImageResource(R.drawable.defaultbanner);
                }

                videoAdapter.loadData();
                if (videoAdapter.isEmpty()) {
                    videoLy.setVisibility(View.GONE);
                } else {
                    videoLy.setVisibility(View.VISIBLE);
                    videoAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(videoListView);
                }

                DailyNews dn = AppCore.getDao().getDailyNewsDao().findHome();
                if (dn == null) {
                    dailynewsLy.setVisibility(View.GONE);
                } else {
                    dailynewsLy.setVisibility(View.VISIBLE);
                    dailynewsView.updateContent(dn);
                }

                topicAdapter.setTotalCounts(totalTopicCounts);
                // The topic list is cleared and refilled from currTopicTimestamp, which drops
                // pages loaded by earlier scrolling. The footer is shown only while more topics
                // remain.
                topicAdapter.clear();
                topicAdapter.loadData(currTopicTimestamp);
                setListViewHeightBasedOnChildren(topicListView);
                if (!topicAdapter.hasMore()) {

                    rootScrollView.hideFootView();
                } else {
                    rootScrollView.showFootView();

                }

            }
            // A pull refresh is ended here even on error; the first load never started one.
            if (!firstLoaded) {
                rootScrollView.refreshOver();
            }

            // After the first response, success or not, firstLoaded becomes false and a single
            // broadcast with app_message set to true goes to AppReceiver.
            if (firstLoaded) {
                firstLoaded = false;
                Intent intent = new Intent(this, AppReceiver.class);
                intent.putExtra("app_message", true);
                getHostActivity().sendBroadcast(intent);
            }

        } else if (poster.getType() == NetConstants.SYNCTOPICLIST_NETTYPE) {
            // Every topic-list response ends the loading footer and clears the in-flight flag, so
            // a failed page can be tried again by scrolling.
            rootScrollView.getMoreOver();
            mIsReqMoreing = false;
            if ((errType == 0) && (errCode == 0)) {
                SyncTopicPoster topicPoster = (SyncTopicPoster) poster;
                // Only sync type 7, the type reqMoreData sends, is added. The page is loaded
                // without clearing the current rows, and nextTopicTimestamp moves forward.
                if (topicPoster.getSyncType() == 7) {
                    topicAdapter.loadData(topicPoster.getCurrTimestamp());
                    setListViewHeightBasedOnChildren(topicListView);
                    nextTopicTimestamp = topicPoster.getNextTimestamp();
                    if (!topicAdapter.hasMore()) {
                        rootScrollView.hideFootView();
                    }
                }
            }

        }
    }

}
