/*
 * Binds a paged list of forum topics from the local database to rows on the home screen. loadData
 * appends up to 20 topics per call, hasMore compares the loaded size with a total supplied through
 * setTotalCounts, and clear empties the list before a fresh load. getView fills each row with the
 * author, title, time, content, plate name and counts, and picks one of four photo-grid layouts by
 * photo count. getItemViewType computes the same choice, so a row is recycled only into another
 * row that uses the same grid. Taps on the avatar, share icon, photos and plate name are handled
 * through the HomeUI that created the adapter.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.exterapi.Ewxapi;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.text.Text2SpannableString;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.WebImageView;
import com.lormezo.phone.android.growing.ui.sns.MultiLineImageManager;
import com.lormezo.phone.android.growing.ui.sns.MultiLineTextView;
import com.lormezo.phone.android.growing.ui.sns.SnsPhotosContent;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeTopicAdapter extends BaseAdapter {

	/**
	 * Upper bound on the topics fetched by one loadData call.
	 */
	private static final int PERPAGE_COUNT = 20;
	private Context mContext;
	private MultiLineImageManager imageManager;
	/**
	 * Topic objects in display order. The list only grows by appending, and adapter positions
	 * index it directly.
	 */
	private List datas;
	private HomeUI homeUI;
	/**
	 * Supplied by the caller. Until it is set it stays 0, so hasMore returns false.
	 */
	private int totalCounts = 0;

	public HomeTopicAdapter(Context context) {
		this.mContext = context;
		// The context must be a HomeUI; any other Context throws ClassCastException here.
		this.homeUI = (HomeUI)context;
		this.imageManager = new MultiLineImageManager(context);
		this.datas = new ArrayList();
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
		// Row ids are positions, not topic ids.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Topic topic = (Topic) getItem(position);
		int mode;
		if (topic.getPhotoCounts() == 1) {
			mode = 1;
		} else if (topic.getPhotoCounts() >= 2 && topic.getPhotoCounts() <= 3) {
			mode = 2;
		} else if (topic.getPhotoCounts() >= 4 && topic.getPhotoCounts() <= 6) {
			mode = 3;
		} else {
			mode = 4;
		}
		return mode;
	}

	@Override
	public int getViewTypeCount() {
		// Types run from 1 to 4, which keeps each one below this count as the adapter requires;
		// type 0 is never returned.
		return 5;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its view lookups are cached in a holder stored as the tag. A
		// recycled row takes its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.topic_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.avatarIv = (CircleImageView) convertView.findViewById(R.id.topic_item_avatar);
			viewHolder.avatarIv.setDefaultImage(ResUtil.getDrawable(mContext, R.drawable.avatar100));
			viewHolder.fineIv = (ImageView)convertView.findViewById(R.id.topic_item_fineicon);
			viewHolder.shareIv = (ImageView)convertView.findViewById(R.id.topic_item_share_iv);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.topic_item_title_tv);
			viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.topic_item_nickname_tv);
			viewHolder.timerTv = (TextView) convertView.findViewById(R.id.topic_item_timer_tv);
			viewHolder.contentTv = (MultiLineTextView) convertView.findViewById(R.id.topic_item_content_tv);
			// Below Jelly Bean, content is capped at 5 lines with 2 dp of extra spacing, set
			// through the view's own setters.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.contentTv.setCompMaxLines(5);
                viewHolder.contentTv.setCompLineSpacingExtra(PIUtil.dpToPx(mContext, 2.0F));
			}
			viewHolder.platetitleTv =  (TextView) convertView.findViewById(R.id.topic_item_platetitle_tv);
			viewHolder.platenameTv =  (TextView) convertView.findViewById(R.id.topic_item_platename_tv);
			viewHolder.commentCountTv = (TextView) convertView.findViewById(R.id.topic_item_commentcount_tv);
			viewHolder.favoriteCountTv = (TextView) convertView.findViewById(R.id.topic_item_favoritecount_tv);
			viewHolder.photoKeeperLy = (LinearLayout)convertView.findViewById(R.id.topic_item_photos_keeper_ly);
			viewHolder.photoKeeper = (ViewStub)convertView.findViewById(R.id.topic_item_photos_keeper_li);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Topic topic = (Topic) getItem(position);
		viewHolder.avatarIv.setImageUrl(topic.getAvatarUrl());
		// Listeners are set again on every bind, so each one captures the topic now shown in this
		// row, not the one shown before recycling.
		viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.browseUserHome(homeUI, topic.getUsername());
			}

		});

		String titleStr = "";
		// The fine icon appears only on fine topics that are not removed, and only then does the
		// title begin with six spaces.
		if (topic.isFine() && !topic.isRemoved()) {
			viewHolder.fineIv.setVisibility(View.VISIBLE);
			titleStr = "      ";
		} else {
			viewHolder.fineIv.setVisibility(View.GONE);
		}

		// A removed topic shows a removal notice instead of its title. If neither the user flag
		// nor the admin flag is set, the title ends up empty, because removed topics never get the
		// leading spaces. The title view is disabled while the topic is removed.
		if (topic.isRemoved()) {
			if (topic.isUserRemoved()) {
				titleStr += ResUtil.getString(mContext, R.string.topic_removebyuser);
			} else if (topic.isAdminRemoved()) {
				titleStr += ResUtil.getString(mContext, R.string.topic_removebyadmin);
			}
			viewHolder.titleTv.setEnabled(false);
		} else {
			viewHolder.titleTv.setEnabled(true);
			titleStr += topic.getTitle();
		}
		viewHolder.titleTv.setText(titleStr);

		viewHolder.nicknameTv.setText(topic.getRenderNickname());
		viewHolder.timerTv.setText(DateUtil.renderTime(topic
				.getCreationDate()));
		
		// Removed topics hide their content, photos and share icon.
		if (topic.isRemoved()) {
			viewHolder.contentTv.setVisibility(View.GONE);
			viewHolder.photoKeeperLy.setVisibility(View.GONE);
			viewHolder.shareIv.setVisibility(View.GONE);
		} else {
			viewHolder.shareIv.setVisibility(View.VISIBLE);
			viewHolder.shareIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Ewxapi.getInstance().shareTopic(homeUI, topic);
				}
			});
			viewHolder.contentTv.setVisibility(View.VISIBLE);
			SpannableString spannableString = Text2SpannableString.renderTopicContent(mContext,
					topic.getContent(), (int)viewHolder.contentTv.getTextSize());
			viewHolder.contentTv.setText(spannableString);
			
			if (topic.getPhotoCounts() != 0) {
				int drawMode;
				viewHolder.photoKeeperLy.setVisibility(View.VISIBLE);
				// Same mapping as getItemViewType, so a recycled row with photos always asks for
				// the grid that its stub may already hold.
				if (topic.getPhotoCounts() == 1) {
					drawMode = 1;
				} else if (topic.getPhotoCounts() >= 2
						&& topic.getPhotoCounts() <= 3) {
					drawMode = 2;
				} else if (topic.getPhotoCounts() >= 4
						&& topic.getPhotoCounts() <= 6) {
					drawMode = 3;
				}  else {
					drawMode = 4;
				}
				
				if (drawMode == 1) {
					viewHolder.photoKeeper.setLayoutResource(R.layout.topiclist_photoskeeper_one);
				} else if (drawMode == 2) {
					viewHolder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper1);
				} else if (drawMode == 3) {
					viewHolder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper2);
				} else if (drawMode == 4) {
					viewHolder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper3);
				}
				
				// A ViewStub can be inflated only once. The flag records that, and later binds
				// reuse the inflated grid. Rows with zero photos skip this, so their stub can
				// still be inflated when the row is reused for a topic with photos.
				if (!viewHolder.inflated) {
					viewHolder.photosContent = (SnsPhotosContent)viewHolder.photoKeeper.inflate();
					viewHolder.inflated = true;
				}
				
				// Each of the counts[drawMode] slots is looked up by its id in nineImage. A tap
				// opens the photo browser at that slot's index for this topic, with index a final
				// copy of i for the listener.
				for (int i = 0; i < MultiLineImageManager.counts[drawMode]; i++) {
					final int index = i;
					WebImageView imageView = (WebImageView) viewHolder.photosContent
							.findViewById(MultiLineImageManager.nineImage[i]);
					viewHolder.photosContent.addPhotoView(imageView);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.browseTopicPhoto(homeUI, index, topic.getId(), 1);
						}
					});
				}

				// The photos are fetched from the database on every bind and then drawn by the
				// image manager in the chosen mode.
				List list = AppCore.getDao().getTopicDao()
						.findPhotosByTopic(topic.getId());
				imageManager.drawImages(viewHolder.photosContent, drawMode, list);
			} else {
				viewHolder.photoKeeperLy.setVisibility(View.GONE);
			}		
		}
		
		// The plate is looked up by server id on every bind. An unknown plate leaves the name
		// blank, but a tap still browses that plate id.
		Plate plate = AppCore.getDao().getPlateDao().findByServerId(topic.getPlateServerId());
		if (plate != null) {
			viewHolder.platenameTv.setText(plate.getName());
		} else {
			viewHolder.platenameTv.setText("");
		}
		viewHolder.platenameTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				homeUI.browseTopicList(topic.getPlateServerId());
			}
		});
		viewHolder.commentCountTv.setText(String.valueOf(topic
				.getCommentCounts()));
		viewHolder.favoriteCountTv.setText(String.valueOf(topic
				.getFavoriteCounts()));

		return convertView;
	}

	/**
	 * Appends the next page of up to 20 topics selected by maxTimestamp, then refreshes the rows.
	 * Nothing is replaced, so call clear first to reload from the top.
	 */
	public final void loadData(long maxTimestamp) {
		List tempData = AppCore.getDao().getTopicDao().findHomeTopics(maxTimestamp, PERPAGE_COUNT, 0);
		this.datas.addAll(tempData);
		notifyDataSetChanged();	
 	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}
	
	/**
	 * With a total of 45 and 40 loaded this is true; after a page of the last 5 it becomes false.
	 */
	public final boolean hasMore() {
		return totalCounts > this.datas.size();
	}
	
	/**
	 * The list is emptied without notifying the view. The rows refresh on the next loadData, which
	 * notifies.
	 */
	public void clear() {
		this.datas.clear();
	}
	
	/**
	 * Per-row cache of views. photosContent and the inflated flag belong to the stub of this one
	 * row.
	 */
	class ViewHolder {
		CircleImageView avatarIv;
		TextView titleTv;
		ImageView shareIv;
		ImageView fineIv;
		TextView nicknameTv;
		TextView timerTv;
		MultiLineTextView contentTv;
		TextView platetitleTv;
		TextView platenameTv;
		TextView commentCountTv;
		TextView favoriteCountTv;
		LinearLayout photoKeeperLy;
		ViewStub photoKeeper;
		SnsPhotosContent photosContent;
		boolean inflated;
	}
}
