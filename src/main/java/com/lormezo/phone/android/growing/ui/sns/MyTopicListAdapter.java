/*
 * Backs the "my topics" list. Position 0 is a fixed title row, and each later position shows one
 * Topic from datas, offset by one. Callers append pages with addDatas, report the server total
 * with setTotalCounts, and ask hasMore whether another page exists. getView fills a recycled row
 * through a ViewHolder and picks a photo-grid layout from the topic's photo count. getItemViewType
 * applies the same count-to-mode ranges, so recycled rows keep a matching grid. Avatar, share,
 * photo and plate clicks all go through the SnsUI the adapter was built with.
 */
package com.lormezo.phone.android.growing.ui.sns;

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
import com.lormezo.phone.android.growing.ui.base.ImageTitleItemView;
import com.lormezo.phone.android.growing.ui.base.WebImageView;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyTopicListAdapter extends BaseAdapter {

	private static final int PERPAGE_COUNT = 20;

	private MultiLineImageManager imageManager;
	private Context mContext;
	private List datas;
	/**
	 * Server-side topic total as last set by setTotalCounts; hasMore compares it with the number
	 * of loaded topics.
	 */
	private int totalCounts = 0;
	private SnsUI homeUI;

	public MyTopicListAdapter(Context context) {
		mContext = context;
		// The context must be an SnsUI, or this cast throws ClassCastException; the cast reference
		// is used for all navigation from row clicks.
		homeUI = (SnsUI) context;
		imageManager = new MultiLineImageManager(context);
		datas = new ArrayList<Topic>();
	}

	@Override
	public final int getCount() {
		// The extra slot is the header row, so an empty list still shows the title.
		return datas.size() + 1;
	}

	@Override
	public final Object getItem(int position) {
		// Position 0 has no topic; every other position maps to datas at position - 1, so position
		// 3 returns the third loaded topic.
		if (position == 0) {
			return null;
		} else {
			return datas.get(position - 1);
		}
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	// Type 0 is the header; topics get one type per photo layout mode.
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			Topic data = (Topic) getItem(position);
			// Counts map to modes as 1 -> 1, 2-3 -> 2, 4-6 -> 3, and anything else, including 0
			// and 7 or more, -> 4; getView repeats these ranges and both must stay in step.
			int mode;
			if (data.getPhotoCounts() == 1) {
				mode = 1;
			} else if (data.getPhotoCounts() >= 2 && data.getPhotoCounts() <= 3) {
				mode = 2;
			} else if (data.getPhotoCounts() >= 4 && data.getPhotoCounts() <= 6) {
				mode = 3;
			} else {
				mode = 4;
			}
			// Shifted by one so topic types never equal the header's 0; five photos give mode 3
			// and type 4.
			return mode + 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the largest type returned above, 5, because view type values have to be
		// below this count.
		return 4 + 1 + 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// A recycled view here is always a header, since type 0 is only given to position 0.
			if (convertView == null) {
				convertView = new ImageTitleItemView(mContext);
			}
			ImageTitleItemView titleItem = (ImageTitleItemView) convertView;
			titleItem.setResources(null, ResUtil.getDrawable(mContext, R.drawable.icon_myattention),
					ResUtil.getString(mContext, R.string.itemtitle_mytopic));
		} else {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_item, parent, false);
				holder = new ViewHolder();
				holder.avatarIv = (CircleImageView) convertView.findViewById(R.id.topic_item_avatar);
				holder.avatarIv.setDefaultImage(ResUtil.getDrawable(mContext, R.drawable.avatar100));
				holder.fineIv = (ImageView) convertView.findViewById(R.id.topic_item_fineicon);
				holder.shareIv = (ImageView) convertView.findViewById(R.id.topic_item_share_iv);
				holder.titleTv = (TextView) convertView.findViewById(R.id.topic_item_title_tv);
				holder.nicknameTv = (TextView) convertView.findViewById(R.id.topic_item_nickname_tv);
				holder.timerTv = (TextView) convertView.findViewById(R.id.topic_item_timer_tv);
				holder.contentTv = (MultiLineTextView) convertView.findViewById(R.id.topic_item_content_tv);
				// Below API 16 the content view gets a five-line cap and 2dp extra line spacing
				// through its own setters.
				if (Build.VERSION.SDK_INT < 16) {
					holder.contentTv.setCompMaxLines(5);
					holder.contentTv.setCompLineSpacingExtra(PIUtil.dpToPx(mContext, 2.0F));
				}
				holder.platetitleTv = (TextView) convertView.findViewById(R.id.topic_item_platetitle_tv);
				holder.platenameTv = (TextView) convertView.findViewById(R.id.topic_item_platename_tv);
				holder.commentCountTv = (TextView) convertView.findViewById(R.id.topic_item_commentcount_tv);
				holder.favoriteCountTv = (TextView) convertView.findViewById(R.id.topic_item_favoritecount_tv);
				holder.photoKeeperLy = (LinearLayout) convertView.findViewById(R.id.topic_item_photos_keeper_ly);
				// The stub is inflated at most once per holder, so the layout resource chosen
				// below only matters the first time a row shows photos.
				holder.photoKeeper = (ViewStub) convertView.findViewById(R.id.topic_item_photos_keeper_li);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Topic topic = (Topic) getItem(position);
			holder.avatarIv.setImageUrl(topic.getAvatarUrl());
			holder.avatarIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.browseUserHome(homeUI, topic.getUsername());
				}
			});

			String titleStr = "";
			if (topic.isFine() && !topic.isRemoved()) {
				holder.fineIv.setVisibility(View.VISIBLE);
				// leaves room for the "fine" icon drawn over the title
				titleStr += "      ";
			} else {
				holder.fineIv.setVisibility(View.GONE);
			}
			// A removed topic shows the removal reason in place of its title, or an empty title
			// when neither the user nor the admin flag is set, and the title view is disabled.
			if (topic.isRemoved()) {
				if (topic.isUserRemoved()) {
					titleStr += ResUtil.getString(mContext, R.string.topic_removebyuser);
				} else if (topic.isAdminRemoved()) {
					titleStr += ResUtil.getString(mContext, R.string.topic_removebyadmin);
				}
				holder.titleTv.setEnabled(false);
			} else {
				holder.titleTv.setEnabled(true);
				titleStr += topic.getTitle();
			}
			holder.titleTv.setText(titleStr);

			holder.nicknameTv.setText(topic.getRenderNickname());
			holder.timerTv.setText(DateUtil.renderTime(topic.getCreationDate()));

			// Rows are recycled, so the branch below must show again the content, photos and share
			// button that this branch hides.
			if (topic.isRemoved()) {
				holder.contentTv.setVisibility(View.GONE);
				holder.photoKeeperLy.setVisibility(View.GONE);
				holder.shareIv.setVisibility(View.GONE);
			} else {
				holder.shareIv.setVisibility(View.VISIBLE);
				holder.shareIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Ewxapi.getInstance().shareTopic(mContext, topic);
					}
				});
				holder.contentTv.setVisibility(View.VISIBLE);
				SpannableString content = Text2SpannableString.renderTopicContent(mContext, topic.getContent(),
						(int) holder.contentTv.getTextSize());
				holder.contentTv.setText(content);

				// A topic with no photos only hides the grid; it shares mode 4's view type, so its
				// stub can stay uninflated until the row is reused for a topic with seven or more
				// photos.
				if (topic.getPhotoCounts() != 0) {
					holder.photoKeeperLy.setVisibility(View.VISIBLE);
					int mode = 0;
					if (topic.getPhotoCounts() == 1) {
						mode = 1;
					} else if (topic.getPhotoCounts() >= 2 && topic.getPhotoCounts() <= 3) {
						mode = 2;
					} else if (topic.getPhotoCounts() >= 4 && topic.getPhotoCounts() <= 6) {
						mode = 3;
					} else {
						mode = 4;
					}
					if (mode == 1) {
						holder.photoKeeper.setLayoutResource(R.layout.topiclist_photoskeeper_one);
					} else if (mode == 2) {
						holder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper1);
					} else if (mode == 3) {
						holder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper2);
					} else if (mode == 4) {
						holder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper3);
					}
					// Inflating replaces the stub in the hierarchy, so it can happen only once;
					// later binds reuse photosContent and rely on the view type to keep the same
					// grid layout.
					if (holder.inflated == false) {
						holder.photosContent = (SnsPhotosContent) holder.photoKeeper.inflate();
						holder.inflated = true;
					}
					// Wires each slot of this mode's grid to the photo viewer with its slot index
					// and the topic id; j is copied into a final so each listener keeps its own
					// index.
					for (int j = 0; j < MultiLineImageManager.counts[mode]; j++) {
						final int index = j;
						WebImageView piv = (WebImageView) holder.photosContent.findViewById(MultiLineImageManager.nineImage[j]);
						holder.photosContent.addPhotoView(piv);
						piv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								UIHelper.browseTopicPhoto(homeUI, index, topic.getId(), 1);
							}
						});
					}
					// The images come from the local topic DAO's photo list for this topic id.
					imageManager.drawImages(holder.photosContent, mode,
							AppCore.getDao().getTopicDao().findPhotosByTopic(topic.getId()));
				} else {
					holder.photoKeeperLy.setVisibility(View.GONE);
				}
			}
			// A missing plate leaves the name blank, but the click below still opens the topic
			// list for the topic's plate server id.
			Plate plate = AppCore.getDao().getPlateDao().findByServerId(topic.getPlateServerId());
			if (plate != null) {
				holder.platenameTv.setText(plate.getName());
			} else {
				holder.platenameTv.setText("");
			}
			holder.platenameTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					homeUI.browseTopicList(topic.getPlateServerId());
				}
			});
			holder.commentCountTv.setText(String.valueOf(topic.getCommentCounts()));
			holder.favoriteCountTv.setText(String.valueOf(topic.getFavoriteCounts()));
		}
		return convertView;
	}

	/**
	 * Appends one page after the topics already loaded and redraws the list.
	 */
	public final void addDatas(List results) {
		datas.addAll(results);
		notifyDataSetChanged();
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	/**
	 * True while fewer topics are loaded than the server total: a total of 45 with 40 loaded gives
	 * true, and 45 loaded gives false. Before setTotalCounts is called the total is 0, so this is
	 * false.
	 */
	public final boolean hasMore() {
		return totalCounts > datas.size();
	}

	/**
	 * Caches a row's child views so that rebinding a recycled row skips findViewById; inflated
	 * records whether photoKeeper has been replaced by photosContent.
	 */
	class ViewHolder {
		CircleImageView avatarIv;
		ImageView fineIv;
		ImageView shareIv;
		TextView titleTv;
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

	/**
	 * Drops all loaded topics; unlike addDatas, it does not notify the list.
	 */
	public void clear() {
		datas.clear();
	}

	/**
	 * Updates the comment and favorite counts of the first loaded topic with this id and redraws;
	 * an id that matches nothing changes nothing.
	 */
	public void refreshTopic(int topicId, int commentCounts, int favoriteCounts) {
		int position = 0;
		for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
			Topic entity = (Topic) iterator.next();
			position++;
			if (entity.getId() == topicId) {
				entity.setCommentCounts(commentCounts);
				entity.setFavoriteCounts(favoriteCounts);
				notifyDataSetChanged();
				break;
			}
		}
	}
}
