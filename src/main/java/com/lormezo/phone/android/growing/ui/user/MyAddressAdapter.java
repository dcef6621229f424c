/*
 * List adapter for MyAddressUI's swipe list of saved addresses. loadData replaces the in-memory
 * list with every address from the address DAO. getView shows each address's addressee and address
 * text and highlights the default address. The adapter never notifies itself, so the activity
 * calls notifyDataSetChanged after each loadData.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.persistence.bean.Address;

import java.util.ArrayList;
import java.util.List;

public class MyAddressAdapter extends BaseAdapter {

    private Context mContext;
    private List datas;
    private MyAddressUI activity;

    private static final int PERPAGE_COUNT = 20;// 每页返回数

    /**
     * 构造方法
     *
     * @param context
     */
    public MyAddressAdapter(Context context) {
        mContext = context;
        // The cast means this adapter can only be built with a MyAddressUI as its context; any
        // other Context throws ClassCastException.
        activity = (MyAddressUI) context;
        datas = new ArrayList<Address>();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return datas.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return datas.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // view的渲染只考虑视觉习惯，固定不变的资源在创建时候就设置好
        ViewHolder viewHolder;
        // Rows are inflated once and recycled; the ViewHolder stored in the tag avoids repeating
        // findViewById on reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.myaddress_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ly = (RelativeLayout) convertView.findViewById(R.id.myaddress_item_ly);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.myaddress_item_nametv);
            viewHolder.adTv = (TextView) convertView.findViewById(R.id.myaddress_item_adtv);
            viewHolder.defaultIv = (ImageView) convertView.findViewById(R.id.myaddress_item_defaultiv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Address address = (Address) getItem(position);

        // Both branches set the background, the selected state and the marker visibility, so a
        // recycled row that last showed the default address does not keep its highlight.
        if (address.isDefaultAddress()) {
            viewHolder.ly.setBackgroundColor(mContext.getResources().getColor(R.color.myaddress_default));
            viewHolder.nameTv.setSelected(true);
            viewHolder.adTv.setSelected(true);
            viewHolder.defaultIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ly.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.nameTv.setSelected(false);
            viewHolder.adTv.setSelected(false);
            viewHolder.defaultIv.setVisibility(View.GONE);
        }

        viewHolder.nameTv.setText(address.getAddressee());
        viewHolder.adTv.setText(address.getRecAddress());

        return convertView;
    }

    /**
     * 加载数据
     */
    public final void loadData() {
        // Clearing first makes the list mirror the DAO exactly, so repeated loads (each onResume)
        // never duplicate entries.
        datas.clear();
        datas.addAll(AppCore.getDao().getAddressDao().findAll());
    }

    @Override
    public final boolean isEmpty() {
        // Overridden to match getCount, which the activity uses to switch between the list and the
        // empty layout.
        return datas.isEmpty();
    }

    class ViewHolder {
        RelativeLayout ly;
        TextView nameTv;
        TextView adTv;
        ImageView defaultIv;
    }

}
