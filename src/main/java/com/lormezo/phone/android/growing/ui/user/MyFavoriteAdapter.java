/*
 * Renders a list of Topic rows for a MyFavoriteUI, which must be the context it is built with.
 * Pages of results are appended with addDatas, setTotalCounts records the total the server
 * reports, and hasMore compares that total with the rows held. Each row shows a title with a fine
 * icon or a removal notice, the plate name looked up in the local DAO, the nickname, the rendered
 * time and the counts, and a plate click calls back into the activity.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.sns.MultiLineTextView;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter {
	private static final int PERPAGE_COUNT = 20;
	private Context mContext;

	private List datas;

	private MyFavoriteUI activity;

	private int currentPage = 0;
	private int totalCounts = 0;
	private int maxPage;

	public MyFavoriteAdapter(Context context) {
		this.mContext = context;
		// The cast throws ClassCastException for any other context; plate clicks are sent to this
		// activity.
		this.activity = (MyFavoriteUI) context;
		this.datas = new ArrayList();
	}

	@Override
	public final int getCount() {
		return this.datas.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View currentView, ViewGroup adapter) {
		View ret;
		ViewHolder holder;
		// Rows reuse a recycled view and its ViewHolder tag, so each row state, such as the fine
		// icon's visibility and the title's enabled flag, is set again on every call.
		if (currentView == null) {
			ret = View.inflate(this.mContext, R.layout.topicsimple_item_withdel, null);
			holder = new ViewHolder();
			holder.fineIv = (ImageView) ret.findViewById(R.id.topicsimple_item_fineicon);
			holder.titleTv = (MultiLineTextView) ret.findViewById(R.id.topicsimple_item_title_tv);
			// Below API 16, extra line spacing of 5 dp is set on the title through
			// setCompLineSpacingExtra.
			if (Build.VERSION.SDK_INT < 16) {
				holder.titleTv.setCompLineSpacingExtra(PIUtil
						.dpToPx(this.mContext, 5.0F));
			}
			holder.nicknameLy = ((LinearLayout) ret.findViewById(R.id.topicsimple_item_nickname_lv));
			holder.nicknameTv = ((TextView) ret.findViewById(R.id.topicsimple_item_nickname_tv));
			holder.timerTv = ((TextView) ret.findViewById(R.id.topicsimple_item_timer_tv));
			holder.plateTv = ((TextView) ret.findViewById(R.id.topicsimple_item_platename_tv));
			holder.favoriteTv = ((TextView) ret.findViewById(R.id.topicsimple_item_favoritecount_tv));
			holder.commentTv = ((TextView) ret.findViewById(R.id.topicsimple_item_commentcount_tv));
			ret.setTag(holder);
		} else {
			holder = (ViewHolder) currentView.getTag();
			ret = currentView;
		}

		Topic topic = (Topic) getItem(position);
		String title = "";
		// Only a fine topic that is not removed shows the icon, and its title then begins with six
		// spaces.
		if (topic.isFine() && !topic.isRemoved()) {
			holder.fineIv.setVisibility(View.VISIBLE);
			title = "      ";
		} else {
			holder.fineIv.setVisibility(View.GONE);
		}
		// A removed topic shows a removal notice instead of its title, and the title view is
		// disabled; if it is neither user-removed nor admin-removed, the title is empty.
		if (topic.isRemoved()) {
			if (topic.isUserRemoved()) {
				title = title + ResUtil.getString(mContext, R.string.topic_removebyuser);
			} else if (topic.isAdminRemoved()) {
				title = title + ResUtil.getString(mContext, R.string.topic_removebyadmin);
			}
			holder.titleTv.setEnabled(false);
		} else {
			holder.titleTv.setEnabled(true);
			title = title + topic.getTitle();
		}
		holder.titleTv.setText(title);

		// The plate is looked up in the local database on every bind; a missing plate shows an
		// empty name, and its click does nothing.
		final Plate plate = AppCore.getDao().getPlateDao().findByServerId(topic.getPlateServerId());
		if (plate != null) {
			holder.plateTv.setText(plate.getName());
		} else {
			holder.plateTv.setText("");
		}
		holder.plateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plate != null) {
					activity.browsePlate(plate.getServerId());
				}
			}
		});

		holder.nicknameTv.setText(topic.getRenderNickname());
		holder.timerTv.setText(DateUtil.renderTime(topic.getCreationDate()));
		holder.commentTv.setText(String.valueOf(topic.getCommentCounts()));
		holder.favoriteTv.setText(String.valueOf(topic.getFavoriteCounts()));

		return ret;
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	public final void addDatas(List result) {
		this.datas.addAll(result);
		this.notifyDataSetChanged();
	}

	/**
	 * Example: with a total of 45 and 40 rows held this is true, and at 45 rows it is false; after
	 * clear it stays false until setTotalCounts is called again.
	 */
	public final boolean hasMore() {
		return this.totalCounts > this.datas.size();
	}

	public void removeTopic(Topic topic) {
		// Removes through List.remove(Object), so the topic is matched by its equals method.
		this.datas.remove(topic);
		this.notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		return datas.isEmpty();
	}

	/**
	 * Unlike addDatas, this does not call notifyDataSetChanged.
	 */
	public void clear() {
		this.datas.clear();
		this.currentPage = 1;
		this.totalCounts = 0;
	}

	class ViewHolder {
		ImageView fineIv;
		MultiLineTextView titleTv;
		LinearLayout nicknameLy;
		TextView nicknameTv;
		TextView timerTv;
		TextView plateTv;
		TextView favoriteTv;
		TextView commentTv;
	}
}
