/*
 * Shows Member fans with a follow button on each row, and a single placeholder row when there is
 * no data. While the list is empty, getCount reports one row, getItem returns null and
 * getItemViewType returns 0, so getView builds a message row whose text depends on whether a
 * search keyword is set. Otherwise rows use view type 1 and a recycled ViewHolder. Button taps go
 * to the hosting MyFansUI's atten, and refreshMember swaps one row for a fresh copy from the
 * member DAO.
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

public class MyFansAdapter extends BaseAdapter {
    /** 每页固定数量 */
    @SuppressWarnings("unused")
    private static final int PERPAGE_COUNT = 20;
    /** 总条数 */
    private int totalCounts = 0;
    /** 搜索关键字 */
    private String keyword;

    private Context mContext;
    private MyFansUI activity;
    private List datas;

    public MyFansAdapter(Context context) {
        this.mContext = context;
        // The cast requires the context to be a MyFansUI.
        this.activity = (MyFansUI)context;

        datas = new ArrayList();
    }

    @Override
    public final int getCount() {
    	// getCount never returns 0, so BaseAdapter's isEmpty is always false for this adapter and
    	// the list shows at least the placeholder row.
    	return datas.size() == 0 ? 1 : datas.size();
    }

    @Override
    public final Object getItem(int position) {
    	return datas.size() == 0 ? null : datas.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
	public int getItemViewType(int position) {
		return datas.size() == 0 ? 0 : 1;
	}

	/**
	 * Two view types keep recycled placeholder views from being handed to member rows, and member
	 * row views from being handed to the placeholder.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
		// The placeholder is inflated anew on every call instead of reusing convertView, and its
		// height is forced to 66dp converted to pixels.
		if (datas.size() == 0) {
            convertView = View.inflate(mContext, R.layout.listview_emptyitem, null);

            LinearLayout ly = (LinearLayout) convertView.findViewById(R.id.listview_emptyitem_lv);
            android.view.ViewGroup.LayoutParams params = ly.getLayoutParams();
            params.height = PIUtil.dpToPx(mContext, 66.0F);
            ly.setLayoutParams(params);

            TextView tv = (TextView) convertView.findViewById(R.id.listview_emptyitem_tv);
            // A null keyword selects the plain empty message, and any keyword set through
            // setKeyword selects the search message.
            if (keyword == null) {
            	tv.setText(R.string.myfans_empty);
            }
            else {
            	tv.setText(R.string.myfans_search_empty);
            }
		}
		else {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.attenuser_item, null);

				viewHolder = new ViewHolder();
				viewHolder.avatar = (CircleImageView) convertView
						.findViewById(R.id.attenuser_item_avatar);
				viewHolder.avatar.setDefaultImage(ResUtil.getDrawable(
						mContext, R.drawable.avatar100));
				viewHolder.nicknameTv = (TextView) convertView
						.findViewById(R.id.attenuser_item_nickname_tv);
				viewHolder.topicTitleTv = (TextView) convertView
						.findViewById(R.id.attenuser_item_topictitle_tv);
				viewHolder.fansBtn = (Button) convertView
						.findViewById(R.id.attenuser_item_fans_btn);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Member member = (Member) getItem(position);
			viewHolder.avatar.setImageUrl(member.getAvatarUrl());
			viewHolder.nicknameTv.setText(member.getRenderNickname());
			viewHolder.topicTitleTv.setText(member.getTopicTitle());
			// The button has three states. A member who is both followed and a fan is unselected
			// with the mutual text; one who is only followed is selected with the already-followed
			// text; anyone else shows the follow text. Each state sets its own background color.
			if (member.isAttentionTa() && member.isMyFans()) {
				viewHolder.fansBtn.setSelected(false);
				viewHolder.fansBtn
						.setText(R.string.atten_eachotheratten);
				viewHolder.fansBtn.setBackgroundColor(Color.parseColor("#6b7e90"));
			} else if (member.isAttentionTa()) {
				viewHolder.fansBtn.setSelected(true);
				viewHolder.fansBtn
						.setText(R.string.atten_alreadyatten);
				viewHolder.fansBtn.setBackgroundColor(Color.parseColor("#d9dcdf"));
			} else {
				viewHolder.fansBtn.setSelected(false);
				viewHolder.fansBtn.setText(R.string.atten_atten);
				viewHolder.fansBtn.setBackgroundColor(Color.parseColor("#74bd16"));
			}

			// The listener is rebound on every bind, so a recycled row passes its current member.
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

	public void addDatas(List topics) {
        datas.addAll(topics);
        notifyDataSetChanged();
    }

    /**
     * 是否还有更多
     */
    public boolean hasMore() {
        // totalCounts is set only through setTotalCounts; clear leaves it unchanged.
        return totalCounts > datas.size();
    }

    public void clear() {
        datas.clear();
    }

    /**
     * Finds the first row whose username equals uin and replaces it in place with the member
     * loaded from the DAO. For example, a match at index 3 is removed and the reloaded member is
     * inserted at 3. With no match, nothing changes and no refresh is signalled.
     */
    public void refreshMember(String uin) {
        boolean found = false;
        int index = 0;
        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            Member bean = (Member) iter.next();
            if (bean.getUsername().equals(uin)) {
                found = true;
                break;
            }
            index++;
        }
        if (found) {
            Member member = AppCore.getDao().getMemberDao().findByUsername(uin);
            datas.remove(index);
            datas.add(index, member);
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        /** 头像 */
        CircleImageView avatar;
        /** 用户 */
        TextView nicknameTv;
        /** 话题标题 */
        TextView topicTitleTv;
        /** 关注按钮 */
        Button fansBtn;
    }
}
