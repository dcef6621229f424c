/*
 * Feeds a list with one fixed header row at position 0, followed by one row per expert Q&A Topic,
 * so every list position is one more than its index in datas. loadData empties the current list
 * and swaps in the topics read from the DAO. getView builds the header as an ImageTitleItemView
 * with an icon and a title. Each topic row inflates its own layout, caches its two text views in a
 * ViewHolder, and opens its topic when clicked.
 */
package com.lormezo.phone.android.growing.ui.sns;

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
	class ViewHolder {
		TextView titleTv;
		TextView timerTv;
	}

	/** 列表数据源 */
	private List<Topic> datas;

	/** 列表项上下文环境 */
	private Context mContext;

	public ExpertQaaAdapter(Context mContext) {
		this.mContext = mContext;
		datas = new ArrayList<Topic>();
	}

	@Override
	public final int getCount() {
		// The extra slot is the header, so 3 topics give a count of 4, and an empty list still
		// gives 1.
		return datas.size() + 1;
	}

	@Override
	public final Object getItem(int position) {
		// Position 0 is the header and has no Topic; every other position shifts down by one, so
		// position 3 reads datas.get(2).
		if (position == 0) {
			return null;
		}
		return datas.get(position - 1);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/** 标题项与列表项使用不同的视图类型，避免复用时类型错乱 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The header uses type 0 and topic rows use type 1, so a recycled convertView only comes
		// back to a row of the same type, and the casts in getView hold.
		return position == 0 ? 0 : 1;
	}

	@Override
	public final View getView(int position, View convertView , ViewGroup parent) {

		if (position == 0) {// 标题项
			if (convertView == null) {
				convertView = new ImageTitleItemView(mContext);
			}
			final ImageTitleItemView titleView = (ImageTitleItemView) convertView;
			titleView.setResources(null, ResUtil.getDrawable(mContext, R.drawable.icon_expert),
					ResUtil.getString(mContext, R.string.itemtitle_expertqaa));
		} else {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.experqaa_item, null);
				viewHolder = new ViewHolder();
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.expertqaa_top_titletv);
				viewHolder.timerTv = (TextView) convertView.findViewById(R.id.expertqaa_top_timertv);
				// The holder is stored in the tag so a recycled row can reuse its text views
				// without calling findViewById again.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// topic is final so the click listener, which is replaced on every bind, opens the
			// Topic shown in this row now.
			final Topic topic = (Topic) getItem(position);
			viewHolder.titleTv.setText(topic.getTitle());
			viewHolder.timerTv.setText(DateUtil.formatDateWithoutDay(topic.getStartDate()) + "开始");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mContext is cast to BaseActivity here, so an adapter built with any other
					// Context throws ClassCastException on the first click.
					UIHelper.browseQaaTopic((BaseActivity) mContext, topic.getId(), 1);
				}
			});
		}
		return convertView;
	}

	/**
	 * 加载数据
	 */
	public final void loadData() {
		clear();
		datas = AppCore.getDao().getTopicDao().findExpertQaa();
	}


	@Override
	public final boolean isEmpty() {
		// The header row is not counted here, so this returns true while getCount still returns 1.
		return datas.isEmpty();
	}


	/**
	 * 清除adapter中的数据
	 * 
	 */
	public void clear() {
		datas.clear();
	}
}
