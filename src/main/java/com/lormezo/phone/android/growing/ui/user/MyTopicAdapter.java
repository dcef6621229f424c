package com.lormezo.phone.android.growing.ui.user;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.sns.MultiLineTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyTopicAdapter extends BaseAdapter {
	
	private static final int PERPAGE_COUNT = 20;
	
	private Context mContext;
	private List datas;
	private int totalCounts = 0;
	private MyTopicUI activity;

	public MyTopicAdapter(Context context) {
		mContext = context;
		activity = (MyTopicUI) context;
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
		return position;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.topicsimple_item_withdel, null);
			holder = new ViewHolder();

			holder.fineIv = (ImageView) convertView.findViewById(R.id.topicsimple_item_fineicon);
			holder.titleTv = (MultiLineTextView) convertView.findViewById(R.id.topicsimple_item_title_tv);
			if (Build.VERSION.SDK_INT < 16)  // 兼容处理，API 16 以下用到此方法
				holder.titleTv.setCompLineSpacingExtra(PIUtil.dpToPx(mContext, 5.0F));
			holder.nicknameLy = (LinearLayout) convertView.findViewById(R.id.topicsimple_item_nickname_lv);
			holder.nicknameTv = (TextView) convertView.findViewById(R.id.topicsimple_item_nickname_tv);
			holder.timerTv = (TextView) convertView.findViewById(R.id.topicsimple_item_timer_tv);
			holder.plateTv = (TextView) convertView.findViewById(R.id.topicsimple_item_platename_tv);
			holder.favoriteTv = (TextView) convertView.findViewById(R.id.topicsimple_item_favoritecount_tv);
			holder.commentTv = (TextView) convertView.findViewById(R.id.topicsimple_item_commentcount_tv);
			
			holder.nicknameLy.setVisibility(View.GONE);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 渲染数据
		final Topic topic = (Topic) getItem(position);
		String titleStr = "";
		if (topic.isFine() && ! topic.isRemoved()) {	// 精华图标
			holder.fineIv.setVisibility(View.VISIBLE);
			titleStr += "      ";
		} else
			holder.fineIv.setVisibility(View.GONE);
		
		if (topic.isRemoved()) {						// 已删除
			if (topic.isUserRemoved())
				titleStr += ResUtil.getString(mContext, R.string.topic_removebyuser);
			else if (topic.isAdminRemoved())
				titleStr += ResUtil.getString(mContext, R.string.topic_removebyadmin);
			holder.titleTv.setEnabled(false);
		} else {	// 正常发布
			holder.titleTv.setEnabled(true);
			titleStr += topic.getTitle();
		}
		holder.titleTv.setText(titleStr);
		final Plate plate = AppCore.getDao().getPlateDao().findByServerId(topic.getPlateServerId());
		if (plate != null)
			holder.plateTv.setText(plate.getName());
		else
			holder.plateTv.setText("");
		holder.plateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plate != null)
					activity.browsePlate(plate.getServerId());
			}
		});
		holder.timerTv.setText(DateUtil.renderTime(topic.getCreationDate()));
		holder.commentTv.setText(String.valueOf(topic.getCommentCounts()));
		holder.favoriteTv.setText(String.valueOf(topic.getFavoriteCounts()));
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView fineIv;
		MultiLineTextView titleTv;
		LinearLayout nicknameLy;
		TextView nicknameTv;
		TextView timerTv;
		TextView plateTv;
		TextView favoriteTv;
		TextView commentTv;
	}

	public int getTotalCounts() {
		return totalCounts;
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	public final void loadData(long startDate) {
		List list = AppCore.getDao().getTopicDao().findTopicsByUser(AppCore.getUin(), startDate, PERPAGE_COUNT, 0);
		datas.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		datas.clear();
	}

	public final boolean hasMore() {
		return totalCounts > datas.size();
	}
	
	public void refreshTopic(long topicServerId) {
		// 查找指定的Topic对象
		int topicPosition = 0;
		Topic old = null;
		boolean found = false;
		Iterator iter = datas.iterator();
		while (iter.hasNext()) {
			old = (Topic) iter.next();
			if (old.getServerId() == topicServerId) {
				found = true;
				break;
			}
			topicPosition++;
		}
		if (found) {
			Topic fresh = AppCore.getDao().getTopicDao().findTopicByServerId(topicServerId);
			datas.remove(topicPosition);
			datas.add(topicPosition, fresh);
			notifyDataSetChanged();
		}
	}

}
