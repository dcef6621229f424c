package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.persistence.bean.DailyNews;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily news rows, newest first, each one a DailyNewsView. Paging compares the loaded count with
 * the total the server reported.
 */
public class DailyNewsAdapter extends BaseAdapter {
	private static final int PERPAGE_COUNT = 20;
	private Context mContext;
	private List datas;
	private int totalCounts = 0;

	public DailyNewsAdapter(Context context) {
		mContext = context;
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
		DailyNewsView view = (DailyNewsView) convertView;
		if (view == null) {
			view = new DailyNewsView(mContext);
		}
		view.updateContent((DailyNews) getItem(position));
		return view;
	}

	/**
	 * Appends up to PERPAGE_COUNT stored items older than lastTime; call clear() first for a fresh
	 * list.
	 */
	public void loadData(long lastTime) {
		datas.addAll(AppCore.getDao().getDailyNewsDao().findByPage(lastTime, PERPAGE_COUNT, 0));
		notifyDataSetChanged();
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	public final boolean hasMore() {
		return totalCounts > datas.size();
	}

	public void clear() {
		datas.clear();
	}
}
