/*
 * List adapter for the user's children, filled from the child DAO. loadData replaces the rows with
 * either all children or the results of a keyword search. Each row shows a circular avatar, the
 * name, the age, and a corrected age only for preterm children. An avatar comes from a stored
 * image path, scaled and rotated by its EXIF orientation, or from a default drawable chosen by
 * isGirl.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyChildrenAdapter extends BaseAdapter {

	private static final int PERPAGE_COUNT = 20;

	private Context mContext;
	@SuppressWarnings("rawtypes")
	private List datas;

	@SuppressWarnings("unchecked")
	public MyChildrenAdapter(Context context) {
		mContext = context;
		datas = new ArrayList();
	}

	@Override
	public final int getCount() {
		return datas.size();
	}

	@Override
	public final Object getItem(int i) {
		return datas.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// The row position doubles as the item id, so ids are not stable across reloads.
		return i;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		// Recycled rows reuse the ViewHolder from their tag, so findViewById runs only when a row
		// is first inflated.
		if (view == null) {
			view = View.inflate(mContext, R.layout.mychildren_item, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (CircleImageView) view.findViewById(R.id.mychildren_item_avatar);
			viewHolder.nameTv = (TextView) view.findViewById(R.id.mychildren_item_name_tv);
			viewHolder.corrageLy = (LinearLayout) view.findViewById(R.id.mychildren_item_corrage_ly);
			viewHolder.birthageLy = (LinearLayout) view.findViewById(R.id.mychildren_item_birthage_ly);
			viewHolder.corrageTv = (TextView) view.findViewById(R.id.mychildren_item_corrage_tv);
			viewHolder.birthageTv = (TextView) view.findViewById(R.id.mychildren_item_birthage_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Child child = (Child) datas.get(i);
		// A non-empty path is decoded to at most SnsCore.getThreshold pixels on each side, then
		// rotated so the photo shows upright.
		if (child.getAvatar() != null && child.getAvatar().length() > 0) {
			Bitmap bdn = BitmapUtil.decodeBitmap(child.getAvatar(), (int) SnsCore.getThreshold(),
					(int) SnsCore.getThreshold(), true);
			int j = CompUtil.getExifOrientation(child.getAvatar());
			bdn = BitmapUtil.rotateBitmap(bdn, j);
			viewHolder.avatar.setImageBitmap(bdn);
		} else {
			if (child.isGirl()) {
				viewHolder.avatar.setImageDrawable(ResUtil.getDrawable(mContext,
						R.drawable.childfemale_avatar100));
			} else {
				viewHolder.avatar.setImageDrawable(ResUtil.getDrawable(mContext,
						R.drawable.childmale_avatar100));
			}
		}
		viewHolder.nameTv.setText(child.getName());
		// The corrected-age row is hidden again when not preterm, because recycled views may keep
		// the VISIBLE state of an earlier row.
		if (child.isPreterm()) {
			viewHolder.corrageLy.setVisibility(View.VISIBLE);
			viewHolder.corrageTv.setText(child.getRenderCorrAge());
		} else {
			viewHolder.corrageLy.setVisibility(View.GONE);
		}
		viewHolder.birthageTv.setText(child.getRenderAge());
		return view;
	}

	/**
	 * Clears the list before filling it, so the rows are replaced rather than merged.
	 */
	public final void loadData() {
		datas.clear();
		datas.addAll(AppCore.getDao().getChildDao().findAll());
	}

	public final void loadData(String keyword) {
		datas.clear();
		datas.addAll(AppCore.getDao().getChildDao().findBySearch(keyword));
	}

	@Override
	public final boolean isEmpty() {
		return datas.isEmpty();
	}

	class ViewHolder {

		CircleImageView avatar;
		TextView nameTv;
		LinearLayout corrageLy;
		LinearLayout birthageLy;
		TextView corrageTv;
		TextView birthageTv;

	}

}
