/*
 * Supplies a list of expert Q&A topics read from the local topic DAO, shown beneath a fixed title
 * row. Position 0 is always the title row, so the count, getItem and view types all shift topic
 * positions by one. loadData must be called before notifying the list for topics to appear.
 * Tapping a topic row opens that topic through UIHelper, which requires the context to be a
 * BaseActivity.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.ImageTitleItemView;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class ExpertQaaAdapter extends BaseAdapter {
	
	private Context mContext;
	private List datas;

	public ExpertQaaAdapter(Context context) {
		mContext = context;
		this.datas = new ArrayList();
	}

	@Override
	public final int getCount() {
		// The extra one accounts for the title row at position 0.
		return datas.size() + 1;
	}

	@Override
	public final Object getItem(int position) {
		// Position 0 has no topic; position n maps to topic n-1.
		return position == 0? null : datas.get(position-1);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		// Type 0 is the title row and type 1 a topic row, matching getViewTypeCount so recycled
		// views are never given to the wrong kind of row.
		return position == 0? 0 : 1;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		if (position == 0) {	// 显示一个标题
			if (convertView == null) {
				convertView = new ImageTitleItemView(mContext);
			}
			ImageTitleItemView titleView = (ImageTitleItemView) convertView;
			titleView.setResources(null, ResUtil.getDrawable(mContext, R.drawable.icon_expert), ResUtil.getString(mContext, R.string.itemtitle_expertqaa));
			
		} else {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.experqaa_item, null);
				viewHolder = new ViewHolder();
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.expertqaa_top_titletv);
				viewHolder.timerTv = (TextView) convertView.findViewById(R.id.expertqaa_top_timertv);
				convertView.setTag(viewHolder);
			} else {
				// The holder stored in the tag at inflation avoids repeated findViewById calls on
				// recycled rows.
				viewHolder = (ViewHolder) convertView.getTag();
			}
			/*每个listview item的点击事件*/
			final Topic topic = (Topic) getItem(position);	
			
			viewHolder.titleTv.setText(topic.getTitle());
			viewHolder.timerTv.setText(DateUtil.formatDateWithoutDay(topic.getStartDate()) + "开始");
			// The listener is replaced on every bind, so a recycled row always opens the topic it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.browseQaaTopic((BaseActivity) mContext, topic.getId(),1);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Replaces the list with the DAO's expert Q&A topics.
	 */
	public final void loadData() {
		clear();
		List newDatas = AppCore.getDao().getTopicDao().findExpertQaa();
		datas = newDatas;
	}

	@Override
	public final boolean isEmpty() {
			return datas.isEmpty();
	}
	
	public void clear() {
			datas.clear();
	}

	class ViewHolder{
		TextView titleTv;
		TextView timerTv;
	}
}
