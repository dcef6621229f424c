/*
 * Shows the plates matching a search keyword, or a single "no plate" placeholder row when the
 * result is empty. Every method branches on whether datas is empty rather than on the position.
 * For an empty list the count is 1 and the view type is 0; otherwise there is one row per plate,
 * of type 1. loadData replaces the list with the plate DAO's keyword search and notifies the view.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchPlateAdapter extends BaseAdapter {
	private Context mContext;
	private List datas;

	public SearchPlateAdapter(Context context) {
		mContext = context;
		datas = new ArrayList();
	}

	@Override
	public final int getCount() { return this.datas.size() == 0 ? 1 : this.datas.size(); }

	@Override
	public final Object getItem(int position) { return this.datas.size() == 0 ? null : this.datas.get(position); }

	@Override
	public final long getItemId(int position) { return position; }

	@Override
	public int getItemViewType(int position) {
		// The type depends on the whole list state, not on the position, so all rows share one
		// type at any moment. A placeholder view is therefore never recycled as a plate row.
		return this.datas.size() == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (this.datas.size() == 0) {
			// The placeholder is always inflated fresh; convertView is ignored.
			convertView = View.inflate(mContext, R.layout.listview_emptyitem, null);
			LinearLayout ly = (LinearLayout)convertView.findViewById(R.id.listview_emptyitem_lv);
			ViewGroup.LayoutParams lp = ly.getLayoutParams();
			// Forces the placeholder row to 66dp, converted to pixels for the current screen
			// density.
			lp.height = PIUtil.dpToPx(mContext, 66F);
			ly.setLayoutParams(lp);

			TextView tv = (TextView)convertView.findViewById(R.id.listview_emptyitem_tv);
			tv.setText(R.string.searchsns_noplate);
		} else {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.plate_item, null);

				holder = new ViewHolder();
				holder.imageView = (CircleImageView) convertView.findViewById(R.id.plateitem_imageview);
				holder.nameTv = (TextView) convertView.findViewById(R.id.plateitem_nametv);
				holder.todayTopicTitleTv = (TextView) convertView.findViewById(R.id.plateitem_todaytopictitletv);
				holder.todayTopicCountTv = (TextView) convertView.findViewById(R.id.plateitem_todaytopiccounttv);
				holder.attenCountsIv = (ImageView) convertView.findViewById(R.id.plateitem_attencountsiv);
				holder.attenCountsTv = (TextView) convertView.findViewById(R.id.plateitem_attencountstv);
				// These views are hidden once, at inflate time; recycled rows keep them hidden.
				convertView.findViewById(R.id.plateitem_jointv).setVisibility(View.GONE);
				convertView.findViewById(R.id.plateitem_alreadyjointv).setVisibility(View.GONE);
				convertView.findViewById(R.id.plateitem_desctv).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The list is non-empty in this branch, so getItem returns a Plate.
			Plate plate = (Plate)this.getItem(position);

			holder.imageView.setImageUrl(plate.getPhotoUrl());
			holder.nameTv.setText(plate.getName());
			holder.todayTopicCountTv.setText(String.valueOf(plate.getTodayTopicCounts()));
			holder.attenCountsTv.setText(String.valueOf(plate.getUserCounts()));
		}

		return convertView;
	}

	public final void loadData(String keyword) {
		this.datas = AppCore.getDao().getPlateDao().findByKeyword(keyword);
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties the list in place without sending a change notification.
		this.datas.clear();
	}

	class ViewHolder {
		CircleImageView imageView;
		TextView nameTv;
		TextView todayTopicTitleTv;
		TextView todayTopicCountTv;
		ImageView attenCountsIv;
		TextView attenCountsTv;
	}
}
