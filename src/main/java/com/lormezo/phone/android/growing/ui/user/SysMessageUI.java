/*
 * Shows the list of system messages for one message type taken from the intent, after clearing
 * that type's unread count in the stored conversation. The list sits inside a custom scroll view
 * whose pull-down header is hidden. Reaching the bottom asks the adapter for another page. The
 * footer is shown only while the adapter reports more data. The adapter loads its own data, so
 * paging here finishes within one call and no network callback is involved.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.persistence.bean.Conversation;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;

/**
 * 
 * 系统消息界面
 * 
 */
public class SysMessageUI extends BaseActivity {
    /**
     * ScrollView
     */
    private MyScrollView rootScrollView;

    /**
     * ListView
     */
    private ListView listView;

    /**
     * 系统消息adapter
     */
    private SysMessageAdapter adapter;

    /**
     * 是否正在请求更多数据
     */
    private boolean mIsReqMoreing;

    /**
     * 系统消息的Type
     */
    private int msgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化intent参数
        msgType = getIntent().getIntExtra("sysMsgType", 0);
        // 更新未读数
        Conversation conv = AppCore.getDao().getConversationDao().findByMsgType(msgType);
        // The stored count is written only when it is nonzero, so reopening a conversation that is
        // already read does no database update.
        if (conv.getUnReadCount() != 0) {
            AppCore.getDao().getConversationDao().updateUnreadCount(0, conv.getId());
        }
        // 初始化界面
        initUI();

    }

    /**
     * 初始化界面
     */
    private void initUI() {
        setTitleRes(R.string.navtitle_sysmessage);
        addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootScrollView = (MyScrollView) findViewById(R.id.sysmessage_rootsv);

        setTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListViewUtil.scrolltoTop(rootScrollView);
            }
        });
        // 内容部分
        View view = LayoutInflater.from(this).inflate(R.layout.sysmessageui_content, null);
        // The list is found in this inflated content view, not in the activity layout, so it is
        // looked up on this view below.
        rootScrollView.addContentView(view);
        // 隐藏下拉刷新
        rootScrollView.hideHeadView();
        rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                reqMoreData();
            }
        });

        listView = (ListView) view.findViewById(R.id.sysmessage_lv);
        // adapter
        adapter = new SysMessageAdapter(this);
        // 初始化数据
        adapter.initDatas(msgType);
        // 如果有更多数据,显示底部栏
        if (adapter.hasMore()) {
            rootScrollView.showFootView();
        } else {
            rootScrollView.hideFootView();
        }
        // The list sits inside the scroll view's content, so its height is set from its rows after
        // the adapter is attached, and reqMoreData repeats this after each page.
        listView.setAdapter(adapter);
        // ListView setHeight
        setListViewHeightBasedOnChildren(listView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sysmessageui;
    }

    /**
     * 拉取下一页数据
     */
    private void reqMoreData() {
        // 已经在请求了
        if (mIsReqMoreing) {
            return;
        }
        // 已经没有更多了
        if (!adapter.hasMore()) {
            return;
        }
        // 通知刷新页面
        mIsReqMoreing = true;
        // The flag is set just before adapter.loadMore and cleared right after it returns, so it
        // only blocks a second scroll-bottom event that arrives while this same call is still
        // running.
        adapter.loadMore();
        adapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(listView);
        // 指示下，我们已经返回了
        rootScrollView.getMoreOver();
        mIsReqMoreing = false;
    }

}
