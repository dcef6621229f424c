/*
 * Backs the star ranking list. It holds Member entries in its own list and renders each entry as a
 * rank badge, an avatar and a nickname.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Member;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StarAdapter extends BaseAdapter {
    /**
     * Starts empty and only grows; setDatas appends to it.
     */
    private List datas;
    private Context mContext;
    @Override
    public final int getCount() {
        return datas.size();
    }
    public StarAdapter(Context c) {
        mContext = c;
        datas = new ArrayList();
    }
    @Override
    public final Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.star_item, null);
            holder = new ViewHolder();
            holder.numTv = (TextView) convertView.findViewById(R.id.star_item_numtv);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.star_item_avatar);
            // The default avatar is set once for each inflated row, before any URL is bound.
            holder.avatar.setDefaultImage(ResUtil.getDrawable(mContext, R.drawable.avatar100));
            holder.nicknameTv = (TextView) convertView.findViewById(R.id.star_item_nicknametv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Member star = (Member) this.getItem(position);
        // The first three rows each get their own badge background, and every later row shares
        // one. The badge is set on every call because a recycled view still carries the previous
        // row's badge.
        if (position == 0) {
            holder.numTv.setBackgroundResource(R.drawable.starnum1);
        } else if (position == 1) {
            holder.numTv.setBackgroundResource(R.drawable.starnum2);
        } else if (position == 2) {
            holder.numTv.setBackgroundResource(R.drawable.starnum3);
        } else {
            holder.numTv.setBackgroundResource(R.drawable.starnumother);
        }
        holder.numTv.setText(String.valueOf(position + 1));//排名从1开始
        holder.avatar.setImageUrl(star.getAvatarUrl());
        holder.nicknameTv.setText(star.getRenderNickname());
        return convertView;
    }

    class ViewHolder {
        CircleImageView avatar;
        TextView nicknameTv;
        TextView numTv;
    }

    /**
     * Appends without clearing, so calling it twice with the same members lists them twice;
     * notifyDataSetChanged must follow for the list to refresh.
     */
    public void setDatas(List datas) {
        this.datas.addAll(datas);
    }
}
