/*
 * Supplies rows for a list of followed users. Each row has an avatar, nickname, title and follow
 * button, and a single placeholder row saying the list is empty is shown when there is no data.
 * Pages are appended through addDatas. hasMore compares the loaded count with the total reported
 * through setTotalCounts. Follow button clicks call UserAttentionUI.atten, and that activity
 * reports each change back through refreshMember so the button updates without reloading the list.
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

/**
 * 关注列表的Adapter
 * 
 */
public class UserAttentionAdapter extends BaseAdapter {

    /**
     * 每页最多20条
     */
    private static final int PERPAGE_COUNT = 20;

    private Context mContext;

    private UserAttentionUI activity;

    /**
     * 总的关注条数
     */
    private int totalCounts = 0;

    /**
     * 关注用户数据
     */
    private List datas;

    public UserAttentionAdapter(Context context) {
        this.mContext = context;
        // The cast throws ClassCastException for any other context, so only UserAttentionUI can
        // host this adapter.
        this.activity = (UserAttentionUI) context;
        datas = new ArrayList();
    }

    /**
     * @return 条目数，无数据时为1（显示空提示）
     */
    @Override
    public final int getCount() {
        // An empty list still reports one row so getView can draw the placeholder; with 3 members
        // it reports 3.
        return datas.size() == 0 ? 1 : datas.size();
    }

    /**
     * @param position
     * @return getItem
     */
    @Override
    public final Object getItem(int position) {
        // Returns null on the placeholder row, which lets the item click handler tell it apart
        // from a member.
        return datas.size() == 0 ? null : datas.get(position);
    }

    /**
     * @param position
     * @return getItemId
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * 设置ItemType
     * 
     * @param position
     * @return getItemViewType
     */
    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder and 1 a member row. With two view types declared, a
        // placeholder view is never passed to the member branch as convertView, where its tag
        // would be cast to ViewHolder.
        return datas.size() == 0 ? 0 : 1;
    }

    /**
     * 设置getViewTypeCount
     * 
     * @return
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * @param position
     * @param convertView
     * @param parent
     * @return getView
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (datas.size() == 0) {
            // The placeholder is inflated fresh every time, ignoring convertView, and its
            // container gets a 66 dp height.
            convertView = View.inflate(mContext, R.layout.listview_emptyitem, null);
            // 调整高度
            LinearLayout ly = (LinearLayout) convertView.findViewById(R.id.listview_emptyitem_lv);
            ViewGroup.LayoutParams params = ly.getLayoutParams();
            params.height = PIUtil.dpToPx(mContext, 66.0F);
            ly.setLayoutParams(params);
            // 提示文字
            TextView tv = (TextView) convertView.findViewById(R.id.listview_emptyitem_tv);
            tv.setText(R.string.taattention_empty);

        } else {
            // ViewHolder
            ViewHolder viewHolder;
            // convertView 为 null
            if (convertView == null) {
                // 引入图层
                convertView = View.inflate(mContext, R.layout.attenuser_item, null);
                // The holder is stored as the view's tag, so a recycled row reuses its children
                // instead of looking them up in the layout again.
                viewHolder = new ViewHolder();
                // 头像
                viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.attenuser_item_avatar);
                viewHolder.avatar.setDefaultImage(ResUtil.getDrawable(mContext, R.drawable.avatar100));
                // 昵称
                viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.attenuser_item_nickname_tv);
                // 标题
                viewHolder.topicTitleTv = (TextView) convertView.findViewById(R.id.attenuser_item_topictitle_tv);
                // 关注
                viewHolder.fansBtn = (Button) convertView.findViewById(R.id.attenuser_item_fans_btn);
                // 控件设置Tag
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 获取member
            final Member member = (Member) getItem(position);
            // 设置控件
            viewHolder.avatar.setImageUrl(member.getAvatarUrl());
            viewHolder.nicknameTv.setText(member.getRenderNickname());
            viewHolder.topicTitleTv.setText(member.getTopicTitle());
            // 是否需要显示关注按钮，匿名不显示、成员是自己时不显示
            if (AppCore.isAnonymous() || AppCore.getUin().equals(member.getUsername())) {
                viewHolder.fansBtn.setVisibility(View.GONE);
            } else {
                viewHolder.fansBtn.setVisibility(View.VISIBLE);
                // 是否关注了他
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
                // The listener is set again on every bind, so a recycled button always acts on the
                // member it now shows.
                viewHolder.fansBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.atten(member);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        // 头像
        CircleImageView avatar;
        // 昵称
        TextView nicknameTv;
        // title
        TextView topicTitleTv;
        // 关注
        Button fansBtn;
    }

    /**
     * 设置服务器发来的总的关注条数
     * 
     * @param totalCounts
     */
    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
    }

    /**
     * 添加关注数据
     * 
     * @param items
     */
    public void addDatas(List items) {
        // New items go after the existing ones and the list redraws at once. On a refresh, the
        // caller clears the list first so the new page replaces the old rows.
        datas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 是否还有更多数据
     * 
     * @return
     */
    public boolean hasMore() {
        // For example, a total of 45 with 40 loaded returns true. Once 45 or more are loaded, or
        // while the total is still 0, it returns false.
        return totalCounts > datas.size();
    }

    /**
     * clear
     */
    public void clear() {
        // This does not notify the list; the caller's next addDatas call redraws it.
        datas.clear();
    }

    /**
     * 刷新member
     * 
     * @param uin
     * @param operatorType 1:关注、2:取消关注
     */
    public void refreshMember(String uin, int operatorType) {
        // Only the first member with a matching username changes. An operator type other than 1 or
        // 2 changes nothing but still redraws the list.
        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            Member member = (Member) iter.next();
            if (member.getUsername().equals(uin)) {
                if (operatorType == 1) {
                    member.attentionTa();
                } else if (operatorType == 2) {
                    member.noAttentionTa();
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

}
