/*
 * Lists recommended plates below one fixed header row. Row 0 is always an ImageTitleItemView
 * header, and rows 1..n map to the entries in datas shifted down by one. getCount, getItem,
 * getItemViewType and getView all apply that same offset. loadData replaces the list from the
 * plate DAO's recommend query and notifies the view; until it runs, only the header is shown.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.ImageTitleItemView;

import java.util.ArrayList;
import java.util.List;

public class RecommendPlateAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts as an empty list, so before loadData the adapter reports just the header row.
	 */
	private List datas;

	public RecommendPlateAdapter(Context context) {
		mContext = context;
		datas = new ArrayList();
	}

	@Override
	public final int getCount() { return this.datas.size() + 1; }

	@Override
	public final Object getItem(int position) { return position == 0 ? null : this.datas.get(position - 1); }

	@Override
	public final long getItemId(int position) { return position; }

	@Override
	public int getItemViewType(int position) {
		// Two view types mean the ListView only hands a recycled header back for position 0, and a
		// plate_item view for the other rows. That keeps both casts in getView valid.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (position == 0) {
			if (convertView == null) {
				convertView = new ImageTitleItemView(mContext);
			}

			// The cast holds because view type 0 only ever recycles header views.
			ImageTitleItemView itv = (ImageTitleItemView)convertView;
			itv.setResources(
				ResUtil.getDrawable(mContext, R.drawable.subscript_recommend),
				ResUtil.getDrawable(mContext, R.drawable.icon_recommendplate),
				ResUtil.getString(mContext, R.string.itemtitle_recommendplate)
			);
			itv.showMoreImage();
		} else {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.plate_item, null);

				holder = new ViewHolder();
				holder.imageView = (CircleImageView) convertView.findViewById(R.id.plateitem_imageview);
				holder.nameTv = (TextView) convertView.findViewById(R.id.plateitem_nametv);
				holder.todayTopicTitleTv = (TextView) convertView.findViewById(R.id.plateitem_todaytopictitletv);
				holder.todayTopicCountTv = (TextView) convertView.findViewById(R.id.plateitem_todaytopiccounttv);
				holder.attenCountsIv = (ImageView) convertView.findViewById(R.id.plateitem_attencountsiv);
				holder.attenCountsTv = (TextView) convertView.findViewById(R.id.plateitem_attencountstv);
				// These views are hidden once, when the row is inflated. Recycled rows stay hidden
				// because getView never makes them visible again.
				convertView.findViewById(R.id.plateitem_jointv).setVisibility(View.GONE);
				convertView.findViewById(R.id.plateitem_alreadyjointv).setVisibility(View.GONE);
				convertView.findViewById(R.id.plateitem_desctv).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Here position is at least 1, so getItem returns the Plate at datas index position -
			// 1.
			Plate plate = (Plate)this.getItem(position);

			holder.imageView.setImageUrl(plate.getPhotoUrl());
			holder.nameTv.setText(plate.getName());
			holder.todayTopicCountTv.setText(String.valueOf(plate.getTodayTopicCounts()));
			holder.attenCountsTv.setText(String.valueOf(plate.getUserCounts()));
		}

		return convertView;
	}

	public final void loadData() {
		datas = AppCore.getDao().getPlateDao().findRecommend();
		notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		// Reports empty when there are no plates, even though getCount still counts the header
		// row.
		return datas.isEmpty();
	}

	public void clear() {
		// Clears the current list in place; no change notification is sent here.
		datas.clear();
	}

	/**
	 * Caches the plate_item child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		CircleImageView imageView;
		TextView nameTv;
		TextView todayTopicTitleTv;
		TextView todayTopicCountTv;
		ImageView attenCountsIv;
		TextView attenCountsTv;
	}
}
