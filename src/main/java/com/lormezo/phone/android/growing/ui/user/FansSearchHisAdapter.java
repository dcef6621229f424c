/*
 * Backs a list of past search keywords, one keyword per row, read from the search history table
 * with findByType(3). The list is loaded in the constructor and replaced by loadData, which also
 * tells the attached list view to redraw.
 */
package com.lormezo.phone.android.growing.ui.user;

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

public class FansSearchHisAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Raw list. getView casts each element to SearchHistory, so any other element type fails when
	 * its row is drawn.
	 */
	private List datas;

	public FansSearchHisAdapter(Context context) {
		mContext = context;
		datas = AppCore.getDao().getSearchHistoryDao()
				.findByType(3);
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
		// The row position is used as the id, so ids do not stay with the same keyword after
		// loadData reorders or changes the list.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Recycled rows reuse the cached TextView from their tag. Only a new row is inflated and
		// has its view looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.searchhis_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.searchhis_item_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SearchHistory history = (SearchHistory) getItem(position);
		viewHolder.titleTv.setText(history.getKeyword());

		return convertView;
	}

	class ViewHolder {
		TextView titleTv;
	}

	public final void loadData() {
		datas = AppCore.getDao().getSearchHistoryDao()
				.findByType(3);

		// Swapping the list alone does not refresh the screen. This call makes the view ask for
		// the count and rows again.
		notifyDataSetChanged();
	}
}
