/*
 * List adapter over the saved search history records of type 2. They are loaded from the search
 * history DAO on construction and reloaded by loadData, which also tells the list to redraw. Each
 * row keeps a ViewHolder in its tag and shows the record's keyword. Items are cast to
 * SearchHistory, and item ids are their positions.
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

public class AttentionSearchHisAdapter extends BaseAdapter {
	private Context mContext;
	private List datas;

	public AttentionSearchHisAdapter(Context context) {
		mContext = context;
		// 加载历史记录
		datas = AppCore.getDao().getSearchHistoryDao()
				.findByType(2);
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
		ViewHolder viewHolder = null;
		// A row is inflated only when there is no recycled view. The TextView lookup is cached in
		// the tag so recycled rows skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.searchhis_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.searchhis_item_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SearchHistory his = (SearchHistory) getItem(position);
		viewHolder.titleTv.setText(his.getKeyword());
		return convertView;
	}

	/**
	 * Replaces the whole list from the DAO instead of editing it in place; call this after the
	 * history changes.
	 */
	public final void loadData() {
		datas = AppCore.getDao().getSearchHistoryDao()
				.findByType(2);
		notifyDataSetChanged();
	}

	
	
	class ViewHolder {
		TextView titleTv;
	}
}
