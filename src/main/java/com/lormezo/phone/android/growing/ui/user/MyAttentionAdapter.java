/*
 * Adapter for MyAttentionUI's list of followed users, which also serves search results. When it
 * holds no members it reports a single placeholder row, using its own view type, whose text
 * depends on whether a keyword is set. Otherwise each row shows a member's avatar, nickname, topic
 * title and a follow button whose label and color follow the relationship; clicking the button
 * calls activity.atten(member). Paging works through addDatas, which appends and notifies,
 * setTotalCounts, which records the total, and hasMore, which compares the two. refreshMember
 * swaps one row for a fresh copy from the member DAO without moving it.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Member;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyAttentionAdapter extends BaseAdapter {

    private Context mContext;
    private List datas;
    private MyAttentionUI activity;

    private static final int PERPAGE_COUNT = 20;// 每页返回数
    /**
     * Total number of members as set by the caller; hasMore compares it against the loaded count.
     */
    private int totalCounts = 0;
    /**
     * Null means the plain list; any non-null value, even an empty one, switches the placeholder
     * to the search-empty text.
     */
    private String keyword;

    /**
     * 构造方法
     *
     * @param context
     */
    public MyAttentionAdapter(Context context) {
        mContext = context;
        // Requires a MyAttentionUI as context, because the follow button calls back into it.
        activity = (MyAttentionUI) context;
        datas = new ArrayList<Member>();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        // Reports one row when empty so the placeholder can render, e.g. 0 members gives 1 and 3
        // members give 3.
        return datas.size() == 0 ? 1 : datas.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        // Returns null for the placeholder row; getView does not read an item when the list is
        // empty.
        return datas.size() == 0 ? null : datas.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder and type 1 a member row, so the ListView never passes a
        // placeholder view to a member row as convertView.
        return datas.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
        // The placeholder is inflated anew on each call and convertView is ignored.
        if (datas.size() == 0) {
            convertView = View.inflate(mContext, R.layout.listview_emptyitem, null);

            LinearLayout ly = (LinearLayout) convertView.findViewById(R.id.listview_emptyitem_lv);
            ViewGroup.LayoutParams params = ly.getLayoutParams();
            // Fixed 66dp height, converted to pixels for the current screen density.
            params.height = PIUtil.dpToPx(mContext, 66f);// 空白项高度设为66dp
            ly.setLayoutParams(params);

            TextView tv = (TextView) convertView.findViewById(R.id.listview_emptyitem_tv);
            // 通过keyword是否为空判断是搜索，还是单纯列表
            if (keyword == null) {
                tv.setText(R.string.myattention_empty);
            } else {
                tv.setText(R.string.myfans_search_empty);
            }
        } else {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.attenuser_item, null);
                viewHolder = new ViewHolder();
                viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.attenuser_item_avatar);
                // The fallback avatar is set once when the row is created, because it stays the
                // same across reuse.
                viewHolder.avatar.setDefaultImage(ResUtil.getDrawable(mContext, R.drawable.avatar100));
                viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.attenuser_item_nickname_tv);
                viewHolder.topicTitleTv = (TextView) convertView.findViewById(R.id.attenuser_item_topictitle_tv);
                viewHolder.fansBtn = (Button) convertView.findViewById(R.id.attenuser_item_fans_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Member member = (Member) getItem(position);
            // 刷新视图
            viewHolder.avatar.setImageUrl(member.getAvatarUrl());
            viewHolder.nicknameTv.setText(member.getRenderNickname());
            viewHolder.topicTitleTv.setText(member.getTopicTitle());
            // 根据关注状态设置按钮颜色
            if (member.isAttentionTa() && member.isMyFans()) {
                viewHolder.fansBtn.setSelected(false);
                viewHolder.fansBtn.setText(R.string.atten_eachotheratten);
                viewHolder.fansBtn.setBackgroundColor(Color.parseColor("#6b7e90"));
            } else if (member.isAttentionTa()) {
                viewHolder.fansBtn.setSelected(true);
                viewHolder.fansBtn.setText(R.string.atten_alreadyatten);
                viewHolder.fansBtn.setBackgroundColor(Color.parseColor("#d9dcdf"));
            } else {
                viewHolder.fansBtn.setSelected(false);
                viewHolder.fansBtn.setText(R.string.atten_atten);
                viewHolder.fansBtn.setBackgroundColor(Color.parseColor("#74bd16"));
            }
            // A new listener on every bind, so a recycled button always acts on the member
            // currently shown in its row.
            viewHolder.fansBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.atten(member);
                }
            });
        }

        return convertView;
    }

    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void addDatas(List members) {
        datas.addAll(members);
        // Notifies right away, so appending a page updates the list without another call.
        this.notifyDataSetChanged();
    }

    public boolean hasMore() {
        // E.g. a total of 45 with 40 loaded gives true, and 45 loaded gives false; it stays false
        // until setTotalCounts sets a positive total.
        return totalCounts > datas.size();
    }

    public void clear() {
        // Does not notify; the list view changes only after a later addDatas or
        // notifyDataSetChanged.
        datas.clear();
    }

    /**
     * 刷新指定用户的最新数据
     *
     * @param uin
     */
    public void refreshMember(String uin) {
        // Linear search by username; index counts rows passed before the match, e.g. a match on
        // the third member leaves index at 2.
        int index = 0;
        boolean isValid = false;
        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            Member member = (Member) iter.next();
            // Calls equals on each stored member's username, so every member in the list needs a
            // non-null username.
            if (member.getUsername().equals(uin)) {
                isValid = true;
                break;
            }
            index += 1;
        }
        if (isValid) {
            Member member = AppCore.getDao().getMemberDao().findByUsername(uin);
            // Remove and re-add at the same index, so the refreshed member keeps its place in the
            // list.
            datas.remove(index);
            datas.add(index, member);
            this.notifyDataSetChanged();
        }
    }

    class ViewHolder {
        CircleImageView avatar;
        TextView nicknameTv;
        TextView topicTitleTv;
        Button fansBtn;
    }
}
