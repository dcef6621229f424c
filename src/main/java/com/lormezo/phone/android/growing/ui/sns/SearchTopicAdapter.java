/*
 * Holds the topic search results gathered across pages, together with a page counter and the
 * server's total count. When the result list is empty, it shows one placeholder row instead.
 * Otherwise each row shows a topic with every match of the keyword colored. SearchSnsUI calls
 * clear and setKeyword before each search, calls setTotalCounts on a page-1 success, and calls
 * nextPage before addDatas for later pages. hasMore compares the total with the rows loaded.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

import java.util.ArrayList;
import java.util.List;

public class SearchTopicAdapter extends BaseAdapter {
	private static final int PERPAGE_COUNT = 20;
	private Context mContext;

	// 用来保存获得的数据
	private List datas;
	/**
	 * The number of the last page accepted. It is reset to 1 by the constructor and by clear, so
	 * the first request asks for page 1.
	 */
	private int currentPage = 0;
	private int maxPage;
	private int totalCounts = 0;
	private String keyword;

	public SearchTopicAdapter(Context context) {
		mContext = context;
		currentPage = 1;
		datas = new ArrayList();
	}

	@Override
	public final int getCount() {
		// An empty list still reports one row for the placeholder, and getItem returns null for
		// it, which click handlers check.
		return datas.size() == 0 ? 1 : datas.size();
	}

	@Override
	public final Object getItem(int position) {
		return datas.size() == 0 ? null : datas.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types keep a placeholder view from being recycled as a topic row and the
		// reverse. The placeholder is inflated again each time, 72dp tall.
		return datas.size() == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (datas.size() == 0) {
			convertView = View.inflate(mContext, R.layout.listview_emptyitem, null);
			LinearLayout ly = (LinearLayout) convertView.findViewById(R.id.listview_emptyitem_lv);
			android.view.ViewGroup.LayoutParams lp = ly.getLayoutParams();
			lp.height = PIUtil.dpToPx(mContext, 72.0F);
			ly.setLayoutParams(lp);
			TextView emptyTv = (TextView) convertView.findViewById(R.id.listview_emptyitem_tv);
			emptyTv.setText(R.string.searchsns_notopic);
		} else {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.topicsimple_item, null);
				viewHolder = new ViewHolder();
				viewHolder.fineIv = (ImageView) convertView.findViewById(R.id.topicsimple_item_fineicon);
				viewHolder.titleTv = (MultiLineTextView) convertView.findViewById(R.id.topicsimple_item_title_tv);
				// Below API level 16, extra line spacing of 5dp is set through MultiLineTextView's
				// own method.
				if (Build.VERSION.SDK_INT < 16) {
					viewHolder.titleTv.setCompLineSpacingExtra(PIUtil.dpToPx(mContext, 5.0F));
				}
				viewHolder.nicknameLy = (LinearLayout) convertView.findViewById(R.id.topicsimple_item_nickname_lv);
				viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.topicsimple_item_nickname_tv);
				viewHolder.timerTv = (TextView) convertView.findViewById(R.id.topicsimple_item_timer_tv);
				viewHolder.plateTv = (TextView) convertView.findViewById(R.id.topicsimple_item_platename_tv);
				viewHolder.favoriteTv = (TextView) convertView.findViewById(R.id.topicsimple_item_favoritecount_tv);
				viewHolder.commentTv = (TextView) convertView.findViewById(R.id.topicsimple_item_commentcount_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Topic topic = (Topic) getItem(position);
			String contentStr = "";
			// A non-removed fine topic shows the fine icon and has six spaces placed before its
			// title text.
			if (topic.isFine() && !topic.isRemoved()) {
				viewHolder.fineIv.setVisibility(View.VISIBLE);
				contentStr += "      ";
			} else {
				viewHolder.fineIv.setVisibility(View.GONE);
			}
			// A removed topic shows a removal notice chosen by who removed it, with the title view
			// disabled and no highlighting.
			if (topic.isRemoved()) {
				if (topic.isUserRemoved()) {
					contentStr += ResUtil.getString(mContext, R.string.topic_removebyuser);
				} else if (topic.isAdminRemoved()) {
					contentStr += ResUtil.getString(mContext, R.string.topic_removebyadmin);
				}
				viewHolder.titleTv.setEnabled(false);
			} else {
				viewHolder.titleTv.setEnabled(true);
				contentStr += topic.getTitle();
			}
			viewHolder.titleTv.setText(contentStr);
			if (!topic.isRemoved()) {
				// Colors every non-overlapping match. Example: keyword "ab" in "abab" is found at
				// 0 and then searched from 2, giving spans [0,2) and [2,4). Indexes count any
				// leading spaces.
				int startIndex = contentStr.indexOf(keyword);
				SpannableString spannableString = new SpannableString(contentStr);
				while (startIndex != -1) {
					spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.highlight_text_color)), startIndex, startIndex + keyword.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					startIndex = contentStr.indexOf(keyword, startIndex + keyword.length());
				}
				viewHolder.titleTv.setText(spannableString);
			}

			// The plate name comes from the local plate table; if the plate is not stored there,
			// the label is left blank.
			Plate plate = AppCore.getDao().getPlateDao().findByServerId(topic.getPlateServerId());
			if (plate != null) {
				viewHolder.plateTv.setText(plate.getName());
			} else {
				viewHolder.plateTv.setText("");
			}
			viewHolder.nicknameTv.setText(topic.getRenderNickname());
			viewHolder.timerTv.setText(DateUtil.renderTime(topic.getCreationDate()));
			viewHolder.commentTv.setText(String.valueOf(topic.getCommentCounts()));
			viewHolder.favoriteTv.setText(String.valueOf(topic.getFavoriteCounts()));
		}
		return convertView;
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

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void nextPage() {
		currentPage++;
	}

	public final void addDatas(List datas_) {
		datas.addAll(datas_);
		notifyDataSetChanged();
	}

	public boolean hasMore() {
		// Example: with a total of 45, 40 loaded rows give true and 45 give false. After clear the
		// total is 0, so the result is false until a page-1 total arrives.
		return totalCounts > datas.size();
	}

	public void clear() {
		// Does not notify the list; the display changes on the next addDatas.
		datas.clear();
		currentPage = 1;
		totalCounts = 0;
	}

}
