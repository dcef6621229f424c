/*
 * Lists the user's children in a swipeable list where a row can be opened for editing or swiped to
 * delete after confirmation, new children can be added up to the account limit, and entries can be
 * searched by keyword. Every load goes through the adapter, by keyword while searchMode is set and
 * unfiltered otherwise, then notifyDataSetChanged and refreshView, which switches between the list
 * and the empty-state layout. Deletion removes the child and its daily data from the local DAOs at
 * once, then queues a network request; the screen registers itself as callback for that request
 * type and reloads the list in onResponse. searchMode and keyword are shared state that onResume,
 * doSearch, cancelSearch and onResponse all read to choose which load to run.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.reviews.ModifyChildPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.reviews.CreateAndEditChildUI;
import com.lormezo.phone.android.growing.ui.swipelistview.BaseSwipeListViewListener;
import com.lormezo.phone.android.growing.ui.swipelistview.SwipeListView;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

/**
 * Implements NetCallback so that this same instance receives the response to the modify-child
 * request it queues in remove.
 */
public class MyChildrenUI extends BaseActivity implements NetCallback {
    /** 数据列表控件 */
    private SwipeListView dataListView;
    /** 数据适配器 */
    private MyChildrenAdapter adapter;
    /** 等待对话框 */
    private MyProgressDialog dialog;
    /** 创建数量 */
    private TextView countsTv;
    /** 将要删除的child对象 */
    private Child removingChild;
    /** 输入框 */
    private EditText searchEt;
    /** 是否是搜索模式 */
    private boolean searchMode;
    /** 搜索关键字 */
    private String keyword;
    /** 空数据布局 */
    private LinearLayout emptyLy;
    /** 空数据提示 */
    private TextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    /**
     * Reloads on every resume, not only after creation, so changes made in CreateAndEditChildUI
     * show once the user comes back; both the add button and a row tap start that screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (searchMode) {
            adapter.loadData(keyword);
        }
        else {
            adapter.loadData();
        }
        adapter.notifyDataSetChanged();

        refreshView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initUI() {
        // 标题
        setTitleRes(R.string.navtitle_mychildren);
        addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addTitleLeftButton(R.drawable.addchild_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addChild();
            }
        });
        // 数据列表控件
        dataListView = (SwipeListView) this.findViewById(R.id.mychildren_lv);

        setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListViewUtil.scrollListToTop(dataListView);
            }
        });

        // The list starts hidden; the first refreshView, run from onResume, decides whether the
        // list or the empty layout is shown.
        dataListView.setVisibility(View.GONE);
        // 数据适配器
        adapter = new MyChildrenAdapter(this);
        dataListView.setAdapter(adapter);
        dataListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            // Position of the row opened last, with -1 meaning none has opened yet; it is only
            // ever replaced by a newer position, never reset when a row closes.
            int openItem = -1;
            @Override
            public void onOpened(int position, boolean toRight) {
                // Opening a different row closes the one recorded before. For example, with row 2
                // open, opening row 5 animates row 2 closed and records 5, while reopening row 2
                // itself closes nothing.
                if (openItem > -1) {
                    if (openItem != position)
                        dataListView.closeAnimate(openItem);
                }
                openItem = position;
            }

            @Override
            public void onClickFrontView(int position) {
                // The edit screen receives the tapped child's id under the key childId; addChild
                // sends 0 under the same key instead.
                final Child child = (Child) adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(MyChildrenUI.this, CreateAndEditChildUI.class);
                intent.putExtra("childId", child.getId());
                startActivity(intent);
            }

            @Override
            public void onClickBackView(int position) {
                // Tapping the revealed back view asks for confirmation, and both answers close the
                // opened rows; only the confirming answer stores the child in removingChild and
                // calls remove, which reads that field.
                final Child child = (Child) adapter.getItem(position);
                DialogUtil.showConfirmDialog(MyChildrenUI.this, getString(R.string.mychildren_remove_confirm), "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dataListView.closeOpenedItems();

                            removingChild = child;
                            remove();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dataListView.closeOpenedItems();
                        }
                    });
            }
        });

        countsTv = (TextView) this.findViewById(R.id.mychildren_createcount);
        emptyLy = (LinearLayout) this.findViewById(R.id.mychildren_emptyly);
        emptyTv = (TextView) this.findViewById(R.id.mychildren_emptytv);

        // 取消搜索按钮
        this.findViewById(R.id.mychildren_search_cancel).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyboard();
                    cancelSearch();
                }
            });

        // 清除输入框中文本
        this.findViewById(R.id.mychildren_search_clear).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEt.setText("");
                }
            });

        // 输入框
        searchEt = (EditText) this.findViewById(R.id.mychildren_search_et);
        // 设置输入框软键盘上的按钮
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search starts only when the box holds text and the IME action is DONE or NEXT;
                // returning true consumes the event, while false leaves an empty box to default
                // handling.
                boolean ret = false;
                // 当按下的是完成或下一项按钮
                if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
                		&& searchEt.getText().toString().length() > 0) {
                	hideSoftKeyboard();
                	doSearch();
                    ret = true;
                }
                return ret;
            }
        });

        // 监听回车键按下的事件
        searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Only ACTION_DOWN is acted on, so a single Enter press, which also delivers an
                // ACTION_UP, runs the search once.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && searchEt.getText().toString().length() > 0) {
                	hideSoftKeyboard();
                	doSearch();
                    ret = true;
                }
                return ret;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mychildrenui;
    }

    /**
     * 添加宝宝
     */
    private void addChild() {
        // 判断是否可以继续创建宝宝. All children count, not only those an active search lists.
        if (AppCore.getDao().getChildDao().findAll().size() >= UserManager.getInstance().getMaxChildCount()) {
            // The limit comes from UserManager and is compared with the local DAO count. For
            // example, a limit of 3 with 3 stored children shows this message instead of opening
            // the editor.
            DialogUtil.showMessageDialog(MyChildrenUI.this, "不能再添加宝宝了", "");
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("childId", 0);
            intent.setClass(MyChildrenUI.this, CreateAndEditChildUI.class);
            startActivity(intent);
        }
    }

    /**
     * 移除
     */
    private void remove() {
        // Does nothing unless the confirm handler has set removingChild. The progress dialog is
        // kept in a field so that onResponse can dismiss it.
        if (removingChild != null) {
            dialog = DialogUtil.showProgressDialog(MyChildrenUI.this,
                getString(R.string.app_waiting), true, new EmptyOnCancelListener());
            // The child and then its daily data, looked up by local id, are deleted locally before
            // the request is queued; the visible list is not reloaded here but in onResponse.
            AppCore.getDao().getChildDao().remove(removingChild);
            AppCore.getDao().getDailyDataDao().removeByChild(removingChild.getId());

            // The callback is registered before the poster is offered, so a response of this type
            // can reach onResponse; the poster is built from the child's server id narrowed to
            // int.
            AppCore.getNetQueue().registerCallback(NetConstants.MODIFYCHILD_NETTYPE, this);
            // 发送修改宝宝请求
            ModifyChildPoster poster = new ModifyChildPoster(
                (int) removingChild.getServerId(), 4);
            AppCore.getNetQueue().offer(poster);
        }
    }

    /**
     * 执行搜索
     */
    private void doSearch() {
        // Open swipe rows are closed first. The keyword is kept in the field so onResume and
        // onResponse repeat the same filtered load, and an empty box leaves the current mode
        // untouched.
        dataListView.closeOpenedItems();
        keyword = searchEt.getText().toString();
        if (keyword.length() > 0) {
            searchMode = true;
            adapter.loadData(keyword);
            adapter.notifyDataSetChanged();

            refreshView();
        }
    }

    /**
     * 取消搜索
     */
    private void cancelSearch() {
        // The box is cleared in every case, but the list reloads only when a search was active, so
        // cancelling from normal mode costs no reload.
        dataListView.closeOpenedItems();
        searchEt.setText("");

        if (searchMode) {
            keyword = null;
            searchMode = false;

            adapter.loadData();
            adapter.notifyDataSetChanged();

            refreshView();
        }
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        // The empty message depends on the mode: a search with no matches shows
        // mychildren_search_no, while no children at all shows mychildren_no.
        if (adapter.isEmpty()) {
            dataListView.setVisibility(View.GONE);
            emptyLy.setVisibility(View.VISIBLE);

            if (searchMode) {
                emptyTv.setText(R.string.mychildren_search_no);
            }
            else {
                emptyTv.setText(R.string.mychildren_no);
            }
        }
        else {
            emptyLy.setVisibility(View.GONE);
            dataListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResponse(int ref1, int ref2, String ref3,
        BaseNetPoster poster) {
        // Only modify-child responses are handled, and ref1 to ref3 are not inspected, so the list
        // reloads the same way whatever the outcome. The callback is unregistered here, so later
        // responses of this type skip this screen until remove registers it again.
        if (poster.getType() == NetConstants.MODIFYCHILD_NETTYPE) {
            if(dialog != null) {
                dialog.dismiss();
            }
            AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYCHILD_NETTYPE, this);
            if (searchMode) {
                adapter.loadData(keyword);
            }
            else {
                adapter.loadData();
            }
            adapter.notifyDataSetChanged();
            // 刷新视图
            refreshView();
        }
    }
}
