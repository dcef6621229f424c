/*
 * Feeds a ListView with the fans of a user and, when there are none, with a single hint row
 * instead. UserFansUI hands in pages through addDatas and the total through setTotalCounts, and
 * asks hasMore before paging further. After a follow change succeeds it calls refreshMember to
 * redraw the row. Each row's button calls back into the activity's atten.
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

public class UserFansAdapter extends BaseAdapter {

	private UserFansUI activity;
	private Context mContext;
	private int totalCounts = 0;
	private final static int PERPAGE_COUNT = 20;
	/**
	 * Holds Member objects only; getView and refreshMember cast every entry to Member.
	 */
	private List datas;

	/**
	 * The context must be a UserFansUI, since it is cast here to receive button clicks; any other
	 * Context throws ClassCastException.
	 */
	public UserFansAdapter(Context context) {
		this.mContext = context;
		this.activity = (UserFansUI) context;
		this.datas = new ArrayList();
	}

	/**
	 * An empty list still reports one row so that the hint row is drawn; with 3 members it reports
	 * 3.
	 */
	public final int getCount() {
		if (this.datas.size() == 0) {
			return 1;
		}
		return this.datas.size();
	}

	/**
	 * Returns null for the hint row; the activity's item click checks for null before opening a
	 * user home.
	 */
	public final Object getItem(int position) {
		if (this.datas.size() == 0) {
			return null;
		}
		return this.datas.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}
	
	/**
	 * Type 0 is the hint row and type 1 a member row. The ListView then recycles member views only
	 * into member positions, so the ViewHolder tag read in getView is always present.
	 */
	@Override
	public int getItemViewType(int position) {
		
		if (this.datas.size() == 0) {
			return 0;
		} else {
			return 1;
		}
		
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// The hint row is inflated anew on each call and never reuses convertView.
		if (this.datas.size() == 0) {
			view = View.inflate(this.mContext, R.layout.listview_emptyitem,
					null);
			LinearLayout ly = (LinearLayout) view
					.findViewById(R.id.listview_emptyitem_lv);
			ViewGroup.LayoutParams lp = ly.getLayoutParams();
			lp.height = PIUtil.dpToPx(this.mContext, 66.0F);
			ly.setLayoutParams(lp);
			TextView hintTv = (TextView) view.findViewById(R.id.listview_emptyitem_tv);
			hintTv.setText(R.string.tafans_empty);
		} else {
			ViewHolder vH = null;
			if (view == null) {
				view = View.inflate(this.mContext, R.layout.attenuser_item, null);
				vH = new ViewHolder();
				vH.avatar = (CircleImageView) view.findViewById(R.id.attenuser_item_avatar);
				vH.avatar.setDefaultImage(ResUtil.getDrawable(this.mContext,
						R.drawable.avatar100));
				vH.nicknameTv = (TextView) view.findViewById(R.id.attenuser_item_nickname_tv);
				vH.topicTitleTv = (TextView) view.findViewById(R.id.attenuser_item_topictitle_tv);
				vH.fansBtn = (Button) view.findViewById(R.id.attenuser_item_fans_btn);
				view.setTag(vH);
			} else {
				vH = (ViewHolder) view.getTag();
			}
			final Member member = (Member) getItem(position);
			vH.avatar.setImageUrl(member.getAvatarUrl());
			vH.nicknameTv.setText(member.getRenderNickname());
			vH.topicTitleTv.setText(member.getTopicTitle());
			// No button is shown in an anonymous session or on the signed-in user's own entry.
			if (AppCore.isAnonymous() || AppCore.getUin().equals(member.getUsername())) {
				vH.fansBtn.setVisibility(View.GONE);
			} else {
				vH.fansBtn.setVisibility(View.VISIBLE);
				// There are three states: mutual follow, followed by me only, and not followed.
				// setSelected is true only in the second.
				if (member.isAttentionTa() && member.isMyFans()) {
					vH.fansBtn.setSelected(false);
					vH.fansBtn.setText(R.string.atten_eachotheratten);
					vH.fansBtn.setBackgroundColor(Color.parseColor("#6b7e90"));
				} else if (member.isAttentionTa()) {
					vH.fansBtn.setSelected(true);
					vH.fansBtn.setText(R.string.atten_alreadyatten);
					vH.fansBtn.setBackgroundColor(Color.parseColor("#d9dcdf"));
				} else {
					vH.fansBtn.setSelected(false);
					vH.fansBtn.setText(R.string.atten_atten);
					vH.fansBtn.setBackgroundColor(Color.parseColor("#74bd16"));
				}
				// The listener is set again on every bind, because a recycled view would otherwise
				// still act on the previous member.
				vH.fansBtn.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						UserFansAdapter.this.activity.atten(member);
					}
					
				});
			}
		}

		return view;
	}

	class ViewHolder {
		CircleImageView avatar;
		TextView nicknameTv;
		TextView topicTitleTv;
		Button fansBtn;
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	/**
	 * Appends to the current rows; for a first-page reply the activity clears the rows before
	 * calling this.
	 */
	public void addDatas(List datas) {
		this.datas.addAll(datas);
		this.notifyDataSetChanged();
	}

	/**
	 * totalCounts comes from the first page. For example, a total of 45 with 40 rows loaded gives
	 * true, and with 45 loaded gives false.
	 */
	public boolean hasMore() {
		return this.totalCounts > this.datas.size();
	}

	/**
	 * Does not notify the list; the activity follows with addDatas, which does.
	 */
	public void clear() {
		this.datas.clear();
	}

	/**
	 * Flag 1 marks the member as followed and 2 as not followed; any other flag changes nothing
	 * but still redraws. Only the first member with that username is touched.
	 */
	public void refreshMember(String uin, int flag) {

		Iterator iter = this.datas.iterator();
		while (iter.hasNext()) {
			Member member = (Member) iter.next();
			if (member.getUsername().equals(uin)) {
				if (flag == 1) {
					member.attentionTa();
				} else if (flag == 2) {
					member.noAttentionTa();
				}
				this.notifyDataSetChanged();
				break;
			}
		}

	}

}
