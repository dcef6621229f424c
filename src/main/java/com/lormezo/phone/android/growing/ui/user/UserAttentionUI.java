/*
 * Shows the users followed by the user whose uin comes in the intent, loaded page by page through
 * the network queue and shown by UserAttentionAdapter. Each page request is a UserAttentionPoster
 * carrying a timestamp cursor, where 0 means start from the beginning. Each reply gives the next
 * cursor and a total count, and the total is taken only when the cursor was 0. Callbacks are
 * registered in onResume and removed in onPause. Follow and unfollow taps from the adapter go
 * through atten, and their replies update the matching row in place.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.ModifyAttentionPoster;
import com.lormezo.phone.android.growing.network.user.UserAttentionPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Member;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

/**
 * 查看他/自己的关注
 * 
 */
public class UserAttentionUI extends BaseActivity implements NetCallback {

    /**
     * uin 
     */
    private String uin;

    /**
     * 下次需要拉取数据的位置
     */
    private long timestamp;

    /**
     * rootScrollView
     */
    private MyScrollView rootScrollView;

    /**
     * ListView
     */
    private ListView listView;

    /**
     * adapter
     */
    private UserAttentionAdapter adapter;

    /**
     * 是否是第一次加载
     */
    private boolean firstLoaded;

    /**
     * 是否正在请求更多数据
     */
    private boolean mIsReqMoreing;

    /**
     * dialog
     */
    private MyProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化intent参数
        uin = this.getIntent().getStringExtra("tahome_uin");
        // firstLoaded stays true until the first list response. The progress shown here is hidden
        // by the first type-86 response, whether it succeeds or not.
        firstLoaded = true;
        // initUI must run before syncDatas, because onResponse uses the adapter and scroll view
        // that initUI creates.
        showProgress();
        // 初始化界面
        initUI();
        // 拉取数据
        syncDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 监听
        AppCore.getNetQueue().registerCallback(NetConstants.USERATTENTION_NETTYPE, this);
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
        // 取消监听
        AppCore.getNetQueue().unregisterCallback(NetConstants.USERATTENTION_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYATTENTION_NETTYPE, this);
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        setTitleRes(R.string.navtitle_taattention);
        addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootScrollView = (MyScrollView) findViewById(R.id.userattention_rootsv);
        
        setTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListViewUtil.scrolltoTop(rootScrollView);
            }
        });
        // 内容部分
        View view = LayoutInflater.from(this).inflate(R.layout.userattentionui_content, null);
        rootScrollView.addContentView(view);

        rootScrollView.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {
            @Override
            public void onReferesh() {
                // Resetting the cursor makes the reply clear the list and take the new total
                // instead of appending.
                timestamp = 0;
                syncDatas();
            }
        });
        // 滚动到底部监听
        rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                reqMoreData();
            }

        });
        listView = (ListView) view.findViewById(R.id.userattention_lv);
        // adapter
        adapter = new UserAttentionAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Member member = (Member) adapter.getItem(position);
                // The placeholder row has a null item, so tapping it opens nothing.
                if (member != null) {
                    UIHelper.browseUserHome(UserAttentionUI.this, member.getUsername());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.userattentionui;
    }

    /**
     * 拉取数据
     */
    private void syncDatas() {
        // The cursor is the one from the last successful reply, or 0 for the first page. The
        // poster is remembered so that onResponse can drop replies to requests that have since
        // been replaced.
        UserAttentionPoster poster = new UserAttentionPoster(1, timestamp, uin);
        mLastSyncPoster = poster;
        AppCore.getNetQueue().offer(poster);
    }

    private UserAttentionPoster mLastSyncPoster;

    /**
     * 拉取下一页数据
     */
    private void reqMoreData() {
        // 已经没有更多了
        if (!adapter.hasMore()) {
            // With nothing more to load, no request is made and the footer stays as the last reply
            // left it.
            return;
        }
        // 已经在请求了
        if (mIsReqMoreing) {
            return;
        }
        // This is cleared when the response to the latest request arrives in onResponse.
        mIsReqMoreing = true;
        // 通知刷新页面
        rootScrollView.getMoreStart();
        syncDatas();
    }

    /**
     * 关注/取消关注
     * 
     * @param member
     */
    public void atten(Member member) {
        // show dialog
        dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());

        // ModifyAttentionPoster，已关注则取消关注(2)，否则关注(1)
        ModifyAttentionPoster poster = new ModifyAttentionPoster(member.getUsername(), 1,
                member.isAttentionTa() ? 2 : 1);
        // The flag is 2 to unfollow a member who is already followed, otherwise 1 to follow. The
        // reply's uin and flag are passed back to the adapter.
        AppCore.getNetQueue().offer(poster);
    }

    /**
     * 请求结果
     * 
     * @param netCode
     *            int
     * @param msgCode
     *            int
     * @param desc
     *            String
     * @param poster
     *            BaseNetPoster
     */
    @Override
    public final void onResponse(int netCode, int msgCode, String desc, BaseNetPoster poster) {
        if (poster.getType() == NetConstants.USERATTENTION_NETTYPE) {
            // Only the latest request is answered here; a refresh overtakes a pending load-more.
            if (poster != mLastSyncPoster) {
                return;
            }
            if (firstLoaded) {
                hideProgress();
            }
            // A refresh that replaced a pending load-more also ends it here. For example, if the
            // user scrolls to the bottom and then pulls down before that page returns, the page
            // reply is dropped and the load-more state is cleared when the refresh reply arrives.
            if (mIsReqMoreing) {
                rootScrollView.getMoreOver();
                mIsReqMoreing = false;
            }
            if (netCode == 0 && msgCode == 0) {
                // 取回数据
                UserAttentionPoster tpost = (UserAttentionPoster) poster;
                // 下拉刷新
                if (timestamp == 0) {
                    adapter.clear();
                    adapter.setTotalCounts(tpost.getTotalCounts());
                }
                timestamp = tpost.getNextTimestamp();
                adapter.addDatas(tpost.getMembers());
                // The height is recomputed after each page because the list is laid out inside the
                // scroll view's content.
                setListViewHeightBasedOnChildren(listView);

                // 如果有更多数据,显示底部栏
                if (!adapter.hasMore()) {
                    rootScrollView.hideFootView();
                } else {
                    rootScrollView.showFootView();
                }
                // 下拉刷新
                if (!firstLoaded) {
                    // Skipped on the first load, which used the progress dialog rather than the
                    // pull-down header.
                    rootScrollView.refreshOver();
                }
                // 页面第一次加载完毕
                if (firstLoaded) {
                    firstLoaded = false;
                }
            } else {
                // On failure the rows and cursor stay as they were. The pull-down header is closed
                // except on the first load, and firstLoaded is cleared so later failures close it.
                if (!firstLoaded) {
                    rootScrollView.refreshOver();
                }
                firstLoaded = false;
            }
        } else if (poster.getType() == NetConstants.MODIFYATTENTION_NETTYPE) {
            // The waiting dialog is dismissed on any reply, success or failure, but only a success
            // updates the row.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (netCode == 0 && msgCode == 0) {
                ModifyAttentionPoster mapost = (ModifyAttentionPoster) poster;
                // The row takes its new state from the poster's own uin and flag, so no list
                // reload is needed.
                adapter.refreshMember(mapost.getUin(), mapost.getFlag());

            }
        }
    }

}
