/*
 * Builds the topic list on a user's home page from the local topic store. loadData appends a page
 * of up to 20 topics, read through the topic DAO for a uin and timestamp. UserHomeUI supplies the
 * total through setTotalCounts, polls hasMore and calls refreshTopic to update counts. getView
 * composes each row from the title with fine and removed states, the rendered content, a photo
 * block whose layout depends on the photo count, and the plate name looked up by server id. Share,
 * photo and plate taps go to Ewxapi, UIHelper and UserHomeUI.
 */
package com.lormezo.phone.android.growing.ui.user;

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
import java.util.Iterator;
import java.util.List;

public class UserHomeTopicAdapter extends BaseAdapter {

	/**
	 * The context must be a UserHomeUI; the constructor casts it, and any other type throws
	 * ClassCastException.
	 */
	private UserHomeUI homeUI;
	private Context mContext;
	private MultiLineImageManager imageManager;
	private int totalCounts = 0;
	private final static int PERPAGE_COUNT = 20;
	private List datas;
	
	public UserHomeTopicAdapter(Context context) {
		this.mContext = context;
		this.homeUI = (UserHomeUI) context;
		this.imageManager = new MultiLineImageManager(context);
		this.datas = new ArrayList();
	}

	/**
	 * There is no placeholder row: an empty list shows nothing, and getItem is valid only for
	 * positions below datas.size().
	 */
	public final int getCount() {
		return this.datas.size();
	}

	public final Object getItem(int position) {
		return this.datas.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Maps the photo count to a mode: 1 gives 1, 2–3 give 2, 4–6 give 3, and anything else (0, or
	 * 7 and up) gives 4. For example, 5 photos give type 3. getView repeats this mapping, and the
	 * two must stay equal.
	 */
	public int getItemViewType(int position) {
		Topic topic = (Topic) getItem(position);
		int photoMode = 0;
		if (topic.getPhotoCounts() == 1) {
			photoMode = 1;
		} else if (topic.getPhotoCounts() >= 2
				&& topic.getPhotoCounts() <= 3) {
			photoMode = 2;
		} else if (topic.getPhotoCounts() >= 4
				&& topic.getPhotoCounts() <= 6) {
			photoMode = 3;
		} else {
			photoMode = 4;
		}
		return photoMode;
	}

	/**
	 * Five types cover modes 0–4. Keeping the modes apart matters because each row view inflates
	 * its photo stub only once, with one layout.
	 */
	public int getViewTypeCount() {
		return 5;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {

		View view = convertView;
		ViewHolder vH = null;
		if (view == null) {
			view = LayoutInflater.from(this.mContext).inflate(
					R.layout.topic_item, parent, false);
			vH = new ViewHolder();
			vH.avatarIv = (CircleImageView) view.findViewById(R.id.topic_item_avatar);
			vH.avatarIv.setDefaultImage(ResUtil.getDrawable(this.mContext,
					R.drawable.avatar100));
			vH.fineIv = (ImageView) view.findViewById(R.id.topic_item_fineicon);
			vH.shareIv = (ImageView) view.findViewById(R.id.topic_item_share_iv);
			vH.titleTv = (TextView) view.findViewById(R.id.topic_item_title_tv);
			vH.nicknameTv = (TextView) view.findViewById(R.id.topic_item_nickname_tv);
			vH.timerTv = (TextView) view.findViewById(R.id.topic_item_timer_tv);
			vH.contentTv = (MultiLineTextView) view.findViewById(R.id.topic_item_content_tv);
			// Below API 16 the line cap and extra line spacing are set through MultiLineTextView's
			// own setters.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				vH.contentTv.setCompMaxLines(5);
				vH.contentTv.setCompLineSpacingExtra(PIUtil.dpToPx(this.mContext, 2.0F));
			}
			vH.platetitleTv = (TextView) view.findViewById(R.id.topic_item_platetitle_tv);
			vH.platenameTv = (TextView) view.findViewById(R.id.topic_item_platename_tv);
			vH.commentCountTv = (TextView) view.findViewById(R.id.topic_item_commentcount_tv);
			vH.favoriteCountTv = (TextView) view.findViewById(R.id.topic_item_favoritecount_tv);
			vH.photoKeeperLy = (LinearLayout) view.findViewById(R.id.topic_item_photos_keeper_ly);
			vH.photoKeeper = (ViewStub) view.findViewById(R.id.topic_item_photos_keeper_li);
			view.setTag(vH);
		} else {
			vH = (ViewHolder) view.getTag();
		}

		final Topic topic = (Topic) getItem(position);
		vH.avatarIv.setImageUrl(topic.getAvatarUrl());
		String topicTitle = "";
		// The leading spaces are added to the title only while the fine icon is shown, and a
		// removed topic never shows the icon.
		if (topic.isFine() && !topic.isRemoved()) {
			vH.fineIv.setVisibility(View.VISIBLE);
			topicTitle += "      ";
		} else {
			vH.fineIv.setVisibility(View.GONE);
		}
		// A removed topic's title is the removal notice, or it stays empty if neither user nor
		// admin removal is set; the title is disabled in both cases.
		if (topic.isRemoved()) {
			if (topic.isUserRemoved()) {
				topicTitle += ResUtil.getString(this.mContext,
						R.string.topic_removebyuser);
			} else if (topic.isAdminRemoved()) {
				topicTitle += ResUtil.getString(this.mContext,
						R.string.topic_removebyadmin);
			}
			vH.titleTv.setEnabled(false);
		} else {
			vH.titleTv.setEnabled(true);
			topicTitle += topic.getTitle();
		}
		vH.titleTv.setText(topicTitle);
		vH.nicknameTv.setText(topic.getRenderNickname());
		vH.timerTv.setText(DateUtil.renderTime(topic.getCreationDate()));
		// A removed topic hides its content, photos and share button, but still shows the author,
		// time, plate and counts.
		if (topic.isRemoved()) {
			vH.contentTv.setVisibility(View.GONE);
			vH.photoKeeperLy.setVisibility(View.GONE);
			vH.shareIv.setVisibility(View.GONE);
		} else {
			vH.shareIv.setVisibility(View.VISIBLE);
			vH.shareIv.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Ewxapi.getInstance().shareTopic(UserHomeTopicAdapter.this.homeUI, topic);
				}
			});
			vH.contentTv.setVisibility(View.VISIBLE);
			CharSequence content = Text2SpannableString
					.renderTopicContent(this.mContext, topic.getContent(),
							(int) vH.contentTv.getTextSize());
			vH.contentTv.setText(content);
			// Repeats the mapping from getItemViewType so that the stub layout always matches the
			// row's view type.
			if (topic.getPhotoCounts() != 0) {
				vH.photoKeeperLy.setVisibility(View.VISIBLE);
				int photoMode = 0;
				if (topic.getPhotoCounts() == 1) {
					photoMode = 1;
				} else if (topic.getPhotoCounts() >= 2
						&& topic.getPhotoCounts() <= 3) {
					photoMode = 2;
				} else if (topic.getPhotoCounts() >= 4
						&& topic.getPhotoCounts() <= 6) {
					photoMode = 3;
				} else {
					photoMode = 4;
				}
				// setLayoutResource only matters before the stub's first inflate; a recycled view
				// of the same type keeps its earlier layout.
				if (photoMode == 1) {
					vH.photoKeeper.setLayoutResource(R.layout.topiclist_photoskeeper_one);
				} else if (photoMode == 2) {
					vH.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper1);
				} else if (photoMode == 3) {
					vH.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper2);
				} else if (photoMode == 4) {
					vH.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper3);
				}
				// ViewStub.inflate works once per stub, so the flag makes later binds reuse the
				// stored photosContent.
				if (!vH.inflated) {
					vH.photosContent = (SnsPhotosContent) vH.photoKeeper
							.inflate();
					vH.inflated = true;
				}
				// counts gives the number of image slots for the mode, and nineImage gives their
				// view ids. Each listener captures its slot index, so a tap opens that photo of
				// this topic.
				for (int i = 0; i < MultiLineImageManager.counts[photoMode]; i++) {
					WebImageView imageView = (WebImageView) vH.photosContent
							.findViewById(MultiLineImageManager.nineImage[i]);
					final int index = i;
					imageView.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							UIHelper.browseTopicPhoto(UserHomeTopicAdapter.this.homeUI, index,
									topic.getId(), 1);
						}
					});
					vH.photosContent.addPhotoView(imageView);
				}
				// The photo data come from the local store by topic id, not from the Topic object.
				this.imageManager
						.drawImages(vH.photosContent, photoMode, AppCore
								.getDao().getTopicDao()
								.findPhotosByTopic(topic.getId()));
			} else {
				vH.photoKeeperLy.setVisibility(View.GONE);
			}
		}
		Plate plate = AppCore.getDao().getPlateDao()
				.findByServerId(topic.getPlateServerId());
		// A plate missing from the local store leaves the name blank, yet tapping it still opens
		// the list for that server id.
		if (plate != null) {
			vH.platenameTv.setText(plate.getName());
		} else {
			vH.platenameTv.setText("");
		}
		vH.platenameTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				UserHomeTopicAdapter.this.homeUI.browseTopicList(topic.getPlateServerId());
			}
		});
		vH.commentCountTv.setText(String.valueOf(topic.getCommentCounts()));
		vH.favoriteCountTv.setText(String.valueOf(topic.getFavoriteCounts()));

		return view;
	}

	class ViewHolder {
		CircleImageView avatarIv;
		TextView titleTv;
		TextView nicknameTv;
		ImageView fineIv;
		ImageView shareIv;
		TextView timerTv;
		MultiLineTextView contentTv;
		TextView platetitleTv;
		TextView platenameTv;
		TextView commentCountTv;
		TextView favoriteCountTv;
		ViewStub photoKeeper;
		LinearLayout photoKeeperLy;
		SnsPhotosContent photosContent;
		boolean inflated;
	}

	/**
	 * Appends without clearing, so clear must be called before loading a fresh first page.
	 */
	public final void loadData(String uin, long timestamp) {

		List datas = AppCore.getDao().getTopicDao()
				.findTopicsByUser(uin, timestamp, PERPAGE_COUNT, 0);
		this.datas.addAll(datas);
		this.notifyDataSetChanged();
		
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	public final boolean hasMore() {
		return this.totalCounts > this.datas.size();
	}

	public void clear() {
		this.datas.clear();
	}

	/**
	 * Updates the first topic with this id and redraws; if no topic matches, nothing changes and
	 * no redraw happens.
	 */
	public void refreshTopic(int topicId, int commentCounts, int favoriteCounts) {
		
		int index = 0;
		Iterator iter = this.datas.iterator();
		while (iter.hasNext()) {
			Topic topic = (Topic) iter.next();
			if (topic.getId() == topicId) {
				topic.setCommentCounts(commentCounts);
				topic.setFavoriteCounts(favoriteCounts);
				this.notifyDataSetChanged();
				break;
			}
			index++;
		}
		
	}

}
