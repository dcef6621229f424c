/*
 * Shows system-notification conversations read from the local conversation store, each row with an
 * unread badge, title, content and time. The constructor casts its context to MyMessageUI, so the
 * adapter works only inside that screen. A tap on the row or on its content calls back into the
 * activity with the conversation's message type. loadData fills the list but does not notify, so
 * callers call notifyDataSetChanged afterwards.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.persistence.bean.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知Adapter
 * 
 */
public class MyMessageSysAdapter extends BaseAdapter {

	private Context mContext;
	private MyMessageUI activity;

	/**
	 * Raw list of Conversation objects, replaced in full by each loadData call.
	 */
	private List datas;
	private int totalCount;
	private static final int PERPAGE_COUNT = 20;

	public MyMessageSysAdapter(Context context) {
		super();
		this.mContext = context;
		// A context that is not a MyMessageUI throws ClassCastException here.
		activity = (MyMessageUI) context;
		datas = new ArrayList();
	}

	@Override
	public final int getCount() {
		return datas.size();
	}

	@Override
	public final Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row id is just the position, so ids do not stay with a conversation across reloads.
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			final ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row reuses the view holder stored in its tag instead of looking up its child
		// views again.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.mymessage_sysmsg_item, null);
			viewHolder = new ViewHolder();
			viewHolder.unreadLy = (FrameLayout) convertView
					.findViewById(R.id.mymessage_sysmsg_item_unreadly);
			viewHolder.unreadTv = (TextView) convertView
					.findViewById(R.id.mymessage_sysmsg_item_unreadtv);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.mymessage_sysmsg_item_titletv);
			viewHolder.timeTv = (TextView) convertView
					.findViewById(R.id.mymessage_sysmsg_item_timetv);
			viewHolder.contentTv = (AsyncTextView) convertView
					.findViewById(R.id.mymessage_sysmsg_item_contenttv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Conversation conv = (Conversation) datas.get(position);
		// A badge appears only when the unread count is above zero; INVISIBLE keeps its layout
		// space.
		if (conv.getUnReadCount() > 0) {
			viewHolder.unreadLy.setVisibility(View.VISIBLE);
			viewHolder.unreadTv.setText(String.valueOf(conv.getUnReadCount()));
		} else {
			viewHolder.unreadLy.setVisibility(View.INVISIBLE);
		}
		viewHolder.titleTv.setText(conv.getShowTitle());
		viewHolder.contentTv.setContent(conv.getContent(), null, false);
		viewHolder.timeTv.setText(DateUtil.renderTime(conv.getConversationTime()));
		// The content view and the whole row each get a new listener on every bind, so a recycled
		// view always opens the conversation now shown in it.
		viewHolder.contentTv.setOnClickListener(new View.OnClickListener() { // 系统通知内容
					@Override
					public void onClick(View v) {
						activity.browSysMsg(conv.getMsgType());
					}
				});
		convertView.setOnClickListener(new View.OnClickListener() { // 条目点击
					@Override
					public void onClick(View v) {
						activity.browSysMsg(conv.getMsgType());
					}
				});
		return convertView;
	}

	// 加载数据.得到系统通知的集合
	public void loadData() {
		// Clearing first makes repeated calls replace the rows instead of adding duplicates.
		datas.clear();
		List convs = AppCore.getDao().getConversationDao().findSysConv();
		datas.addAll(convs);
	}

	class ViewHolder {
		FrameLayout unreadLy;
		TextView unreadTv;
		TextView titleTv;
		TextView timeTv;
		AsyncTextView contentTv;
	}

}
