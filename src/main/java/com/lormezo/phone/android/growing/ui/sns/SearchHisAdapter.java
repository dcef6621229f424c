/*
 * Shows past search keywords of one history type, one text row each. The type given to the
 * constructor fixes which DAO query is run, both at construction and in loadData. loadData
 * re-reads the history and refreshes the list.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.persistence.bean.SearchHistory;

import java.util.List;

/**
 * One row per search-history keyword of the given type (SearchHistoryDao VIDEO_TYPE, TOPIC_TYPE...).
 */
public class SearchHisAdapter extends BaseAdapter {
	private Context mContext;
	private List datas;
	private int type;

	public SearchHisAdapter(Context context, int type) {
		mContext = context;
		this.type = type;
		// Data is loaded right away, so the adapter can show rows before loadData is ever called.
		this.datas = AppCore.getDao().getSearchHistoryDao().findByType(type);
	}

	@Override
	public final int getCount() { return this.datas.size(); }

	@Override
	public final Object getItem(int position) { return this.datas.get(position); }

	@Override
	public final long getItemId(int position) { return position; }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false applies the parent's layout params
			// without adding the row to the parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.searchhis_item, parent, false);

			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.searchhis_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		SearchHistory sh = (SearchHistory)this.getItem(position);
		holder.titleTv.setText(sh.getKeyword());

		return convertView;
	}
	
	public final void loadData() {
		// Re-runs the same type query, so keywords added or removed since construction are shown
		// after the refresh.
		this.datas = AppCore.getDao().getSearchHistoryDao().findByType(type);
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView titleTv;
	}
}
