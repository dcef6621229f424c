/*
 * Supplies the plate list rows from a list filled once by loadData through PlateDao.findAll(20,
 * 0). Each row shows one plate and either a join or an already-joined label, and their clicks call
 * PlateListUI.joinPlate with that plate's server id. After a join change, refreshJoinPlateStatus
 * swaps that plate's entry for a fresh DAO copy and redraws the list.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;

import java.util.Iterator;
import java.util.List;

public class PlateListAdapter extends BaseAdapter {
	private Context mContext;
	private PlateListUI plateListUI;
	
	private List datas;

	public PlateListAdapter(Context c) {
		this.mContext = c;
		// The context must be a PlateListUI, or this cast throws ClassCastException.
		this.plateListUI = (PlateListUI) c;
		loadData();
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
		// The id is just the position, not the plate's server id.
		return position;
	}
	
	/**
	 * Caches a row's subviews in the row's tag so rebinding skips findViewById.
	 */
	class ViewHolder {
		CircleImageView imageView;
		TextView nameTv;
		TextView descTv;

		TextView joinTv;
		TextView alreadyJoinTv;
	}

	@Override
	public final View getView(final int position, View v, ViewGroup vg) {
		ViewHolder holder;
		if (null == v) {
			v = View.inflate(mContext, R.layout.plate_item, null);
			holder = new ViewHolder();
			holder.imageView = (CircleImageView) v
					.findViewById(R.id.plateitem_imageview);
			holder.nameTv = (TextView) v.findViewById(R.id.plateitem_nametv);
			holder.descTv = (TextView) v.findViewById(R.id.plateitem_desctv);
			// This setup runs only when a row is first inflated; recycled rows keep these
			// visibility settings.
			holder.descTv.setVisibility(View.VISIBLE);
			holder.joinTv = (TextView) v.findViewById(R.id.plateitem_jointv);
			holder.alreadyJoinTv = (TextView) v
					.findViewById(R.id.plateitem_alreadyjointv);

			v.findViewById(R.id.plateitem_todaytopictitletv).setVisibility(View.GONE);
			v.findViewById(R.id.plateitem_todaytopiccounttv).setVisibility(View.GONE);
			v.findViewById(R.id.plateitem_attencountsiv).setVisibility(View.GONE);
			v.findViewById(R.id.plateitem_attencountstv).setVisibility(View.GONE);
			v.findViewById(R.id.plateitem_arrowiv).setVisibility(View.GONE);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final Plate plate = (Plate) getItem(position);
		holder.imageView.setImageUrl(plate.getPhotoUrl());
		holder.nameTv.setText(plate.getName());
		holder.descTv.setText(plate.getBrief());
		// Both labels are set on every bind because a recycled row may still show the previous
		// plate's state.
		if (plate.isAttention()) {
			holder.joinTv.setVisibility(View.GONE);
			holder.alreadyJoinTv.setVisibility(View.VISIBLE);
		} else {
			holder.alreadyJoinTv.setVisibility(View.GONE);
			holder.joinTv.setVisibility(View.VISIBLE);
		}

		// Listeners are replaced on each bind so a recycled row acts on the plate it now shows,
		// not the one it was built for.
		holder.joinTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				plateListUI.joinPlate(true, plate.getServerId());
			}
		});

		holder.alreadyJoinTv
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						plateListUI.joinPlate(false, plate.getServerId());
					}
				});

		return v;
	}

	public void loadData(){
		// Replaces the list without calling notifyDataSetChanged, so any caller after construction
		// must notify the view itself.
		datas = AppCore.getDao().getPlateDao().findAll(20, 0);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void refreshJoinPlateStatus(long plateId){
		boolean hasThisPlate = false;
		int index = 0;
		for (Iterator iterator2 = datas.iterator(); iterator2.hasNext();) {
			Plate plate = (Plate) iterator2.next();
			if(plate.getServerId() == plateId){
				hasThisPlate = true;
				break;
			}
			// Incremented only after a mismatch, so after the break index is the matching
			// position.
			index++;
		}
		if(hasThisPlate){
			Plate plate = AppCore.getDao().getPlateDao().findByServerId(plateId);
			// Removing then adding at the same index keeps the row order.
			datas.remove(index);
			datas.add(index, plate);
			notifyDataSetChanged();
		}
	}
	
}
