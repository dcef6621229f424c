/*
 * An activity listing the user's saved addresses in a swipe list. onResume reloads the adapter
 * from the DAO each time the screen is shown, so addresses created or edited in other screens
 * appear on return, and it toggles between the list and the empty layout. Tapping a row's front
 * opens BrowseAddressUI with the address's server id. Tapping its back view asks for confirmation,
 * stores the address in removingAddress and calls remove(), which queues a ModifyAddressPoster
 * with modify type 3. On a successful reply onResponse deletes that address from the local DAO and
 * reloads, so the local copy changes only after the server accepts the removal.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.ModifyAddressPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Address;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.swipelistview.BaseSwipeListViewListener;
import com.lormezo.phone.android.growing.ui.swipelistview.SwipeListView;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

/**
 * 我的地址页面
 */
public class MyAddressUI extends BaseActivity implements NetCallback {

    private SwipeListView dataListView;
    private MyAddressAdapter adapter;
    private LinearLayout emptyLy;
    private MyProgressDialog dialog;

    /**
     * Address awaiting deletion. The confirm handler sets it before remove(), and onResponse reads
     * it again to delete the local copy.
     */
    private Address removingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, not only in onCreate, so changes made in the browse or edit
        // screens show when the user comes back.
        adapter.loadData();
        adapter.notifyDataSetChanged();
        // Exactly one of the list and the empty layout is visible; onResponse repeats this check
        // after a removal.
        if (adapter.isEmpty()) {
            dataListView.setVisibility(View.GONE);
            emptyLy.setVisibility(View.VISIBLE);
        } else {
            emptyLy.setVisibility(View.GONE);
            dataListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化页面
     */
    private void initUI() {
        setTitleRes(R.string.navtitle_myaddress);
        addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        dataListView = (SwipeListView) findViewById(R.id.myaddress_lv);
        setTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title scrolls the list back to its first row.
                ListViewUtil.scrollListToTop(dataListView);
            }
        });

        // Hidden until onResume has loaded data and knows whether the list is empty.
        dataListView.setVisibility(View.GONE);

        adapter = new MyAddressAdapter(this);
        dataListView.setAdapter(adapter);
        dataListView.setSwipeListViewListener(new BaseSwipeListViewListener() {

            // Position of the last opened row, -1 while none has been opened; it lives in the
            // listener so that only one row stays swiped open.
            int openItem = -1;

            @Override
            public void onOpened(int position, boolean toRight) {
                // E.g. row 2 is open and the user opens row 5: row 2 animates closed and openItem
                // becomes 5. Reopening the same row closes nothing.
                if (openItem > -1 && openItem != position) {
                    dataListView.closeAnimate(openItem);
                }
                openItem = position;
            }

            @Override
            public void onClickFrontView(int position) {
                final Address address = (Address) adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(MyAddressUI.this, BrowseAddressUI.class);
                // BrowseAddressUI gets the server id, not the list position.
                intent.putExtra("addressId", address.getServerId());
                startActivity(intent);
            }

            @Override
            public void onClickBackView(int position) {
                final Address address = (Address) adapter.getItem(position);
                DialogUtil.showConfirmDialog(MyAddressUI.this, getString(R.string.myaddress_remove_confirm), "", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the swiped row before the delete starts; the cancel button below
                        // only closes it.
                        dataListView.closeOpenedItems();
                        removingAddress = address;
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

        findViewById(R.id.myaddress_new).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyAddressUI.this, CreateAndEditAddressUI.class);
                intent.putExtra("addressId", 0);// 0代表新建
                startActivity(intent);
            }
        });

        // Looked up here in onCreate so it exists when onResume first toggles visibility.
        emptyLy = (LinearLayout) findViewById(R.id.myaddress_emptyly);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.myaddressui;
    }

    /**
     * 删除地址
     */
    private void remove() {
        // Guard: no request is sent unless an address was chosen in the confirm dialog.
        if (removingAddress != null) {
            dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());

            // Registered before the poster is queued so the reply always finds this callback.
            AppCore.getNetQueue().registerCallback(NetConstants.MODIFYADDRESS_NETTYPE, this);
            // Modify type 3 is the value onResponse checks before it removes the address locally.
            ModifyAddressPoster poster = new ModifyAddressPoster(removingAddress, 3);
            AppCore.getNetQueue().offer(poster);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.lormezo.phone.android.growing.other.NetCallback#onResponse(int,
     * int, java.lang.String, com.lormezo.phone.android.growing.network.BaseNetPoster)
     */
    @Override
    public final void onResponse(int exception, int headcode, String content, BaseNetPoster poster) {
        if (poster.getType() == NetConstants.MODIFYADDRESS_NETTYPE) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Unregistered on every reply of this type; a failed removal leaves the DAO and the
            // list unchanged.
            AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYADDRESS_NETTYPE, this);
            if (exception == 0 && headcode == 0) {
                ModifyAddressPoster addressPoster = (ModifyAddressPoster) poster;
                // Only type 3 replies change local data; the poster is cast back to read the type
                // it was built with.
                if (addressPoster.getModifyType() == 3) {
                    // Deletes the same object the request was built from, then reloads so the list
                    // matches the DAO.
                    AppCore.getDao().getAddressDao().remove(removingAddress);
                    adapter.loadData();
                    adapter.notifyDataSetChanged();
                    if (adapter.isEmpty()) {
                        dataListView.setVisibility(View.GONE);
                        emptyLy.setVisibility(View.VISIBLE);
                    } else {
                        emptyLy.setVisibility(View.GONE);
                        dataListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
