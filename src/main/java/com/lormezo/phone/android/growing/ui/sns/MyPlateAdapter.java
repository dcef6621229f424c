/*
 * Feeds a list view with a fixed header row followed by the plates returned by the plate DAO's
 * findAttention. Position 0 is the header and each plate sits one position later, so getCount,
 * getItem and getItemViewType all shift by one. Rows reuse a ViewHolder and hide the join and
 * description views of the shared plate layout. isEmpty reports only on the plate list, so a
 * header-only list still counts as empty.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.ImageTitleItemView;

import java.util.ArrayList;
import java.util.List;

public class MyPlateAdapter extends BaseAdapter{
    private Context mContext;
    private List datas;
    
    public MyPlateAdapter(Context context) {
        mContext = context;
        datas = new ArrayList();
    }
    @Override
    public final int getCount() {
        // One extra slot for the header, so the count is never below 1.
        return datas.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for the header row, so callers must check position 0 before casting to
        // Plate.
        return position == 0 ? null : datas.get(position - 1);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        // The header gets its own type so it is never recycled into a plate row.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                convertView = new ImageTitleItemView(mContext);
            }
            ImageTitleItemView rowView = (ImageTitleItemView) convertView;
            // The null first drawable leaves the header without the badge used by the hot topic
            // list.
            rowView.setResources(null, 
                    ResUtil.getDrawable(mContext, R.drawable.icon_recommendplate), 
                    ResUtil.getString(mContext, R.string.itemtitle_myplate));
        } else {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.plate_item, null);
                holder = new ViewHolder();
                holder.imageView = (CircleImageView) convertView.findViewById(R.id.plateitem_imageview);
                holder.nameTv = (TextView) convertView.findViewById(R.id.plateitem_nametv);
                holder.todayTopicTitleTv = (TextView) convertView.findViewById(R.id.plateitem_todaytopictitletv);
                holder.todayTopicCountTv = (TextView) convertView.findViewById(R.id.plateitem_todaytopiccounttv);
                holder.attenCountsIv = (ImageView) convertView.findViewById(R.id.plateitem_attencountsiv);
                holder.attenCountsTv = (TextView) convertView.findViewById(R.id.plateitem_attencountstv);
                
                // Hidden once on inflation; recycled rows keep them hidden because nothing shows
                // them again.
                convertView.findViewById(R.id.plateitem_jointv).setVisibility(View.GONE);
                convertView.findViewById(R.id.plateitem_alreadyjointv).setVisibility(View.GONE);
                convertView.findViewById(R.id.plateitem_desctv).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Plate plate = (Plate) getItem(position);
            holder.imageView.setImageUrl(plate.getPhotoUrl());
            holder.nameTv.setText(plate.getName());
            holder.todayTopicCountTv.setText(String.valueOf(plate.getTodayTopicCounts()));
            holder.attenCountsTv.setText(String.valueOf(plate.getUserCounts()));
        }
        return convertView;
    }
    
    /**
     * Replaces the list with the DAO result instead of appending to it.
     */
    public final void loadData() {
        datas = AppCore.getDao().getPlateDao().findAttention();
        notifyDataSetChanged();
    }
    
    @Override
    public boolean isEmpty() {
        // Ignores the header row, unlike getCount.
        return datas.isEmpty();
    }
    
    public void clear() {
        // Does not notify the list view, so the rows stay on screen until the next loadData or
        // notify.
        datas.clear();
    }
    
    class ViewHolder {
        CircleImageView imageView;
        TextView nameTv;
        TextView todayTopicTitleTv;
        TextView todayTopicCountTv;
        ImageView attenCountsIv;
        TextView attenCountsTv;
    }
}
