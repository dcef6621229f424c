/*
 * Holds the user's Q&A topics for MyQaaUI, one row each with title, start date and end date. Rows
 * arrive in pages through addDatas; the total set from the server reply, compared with the rows
 * held, tells the screen whether to ask for more. A tap on a row opens the topic through
 * UIHelper.browseQaaTopic, passing the context as a BaseActivity.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问答专栏
 * 
 */
public class MyQaaAdapter extends BaseAdapter {

	private Context mContext;
	private MyQaaUI activity;

	private List datas;
	private int maxPage;
	private int currentPage = 0;
	/**
	 * Total reported by the server for the first page or refresh; 0 after clear until set again.
	 */
	private int totalCounts = 0;
	private static final int PERPAGE_COUNT = 20;

	public MyQaaAdapter(Context context) {
		super();
		this.mContext = context;
		// A context that is not a MyQaaUI throws ClassCastException here.
		activity = (MyQaaUI) context;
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
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.qaatopic_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.qaatopic_item_titletv);
			viewHolder.starttimerTv = (TextView) convertView.findViewById(R.id.qaatopic_item_starttimetv);
			viewHolder.endtimerTv = (TextView) convertView.findViewById(R.id.qaatopic_item_endtimetv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Topic topic = (Topic) getItem(position);
		viewHolder.titleTv.setText(topic.getTitle());
		viewHolder.starttimerTv.setText(DateUtil.formatDateWithoutDay(topic
				.getStartDate()));
		viewHolder.endtimerTv.setText(DateUtil.formatDateWithoutDay(topic.getEndDate()));
		// A new listener on each bind keeps a recycled view tied to the topic now shown in it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.browseQaaTopic((BaseActivity) mContext, topic.getId(), 2);
			}
		});
		return convertView;
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	public final void addDatas(List topics) {
		datas.addAll(topics);
		notifyDataSetChanged();
	}

	/**
	 * Example: a total of 25 with 20 rows held gives true; with 25 held, false; after clear, with
	 * a total of 0, always false.
	 */
	public final boolean hasMore() {
		return totalCounts > datas.size();
	}

	/**
	 * Removes the first element equal to topic by Topic.equals, then redraws.
	 */
	public void removeTopic(Topic topic) {
		datas.remove(topic);
		notifyDataSetChanged();
	}

	public boolean isEmpty() {
		return datas.isEmpty();
	}

	/**
	 * Does not notify; the caller follows with setTotalCounts and addDatas, and addDatas redraws.
	 */
	public void clear() {
		datas.clear();
		currentPage = 1;
		totalCounts = 0;
	}

	class ViewHolder {
		TextView titleTv;
		TextView starttimerTv;
		TextView endtimerTv;
	}

}
