/*
 * Feeds a list view with topic rows, each showing avatar, title, nickname, time, rich text
 * content, an optional photo grid and comment and like counts. loadData appends pages of topics
 * read from the topic DAO, either essence-only or all topics of a plate, then refreshes the list;
 * hasMore compares the loaded count with the total set through setTotalCounts. getView recycles
 * rows through a ViewHolder and picks a photo grid layout by photo count, using the same buckets
 * as the view types so a recycled row already holds a matching grid. Clicks go to the hosting
 * TopicListUI for user pages, photo browsing, topic detail and sharing.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.text.Text2SpannableString;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.WebImageView;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
	private Context mContext;
	private TopicListUI topicListUI;

	private static final int PERPAGE_COUNT = 20;
	private int totalCounts = 0;// 当前板块中话题的总数

	/**
	 * Raw list holding Topic objects; getItem callers cast its entries to Topic.
	 */
	private List datas;
	
	private com.lormezo.phone.android.growing.ui.sns.MultiLineImageManager imageManager;//话题说说的图片设置

	public TopicListAdapter(Context mContext) {
		this.mContext = mContext;
		// The context is cast here, so it must be the TopicListUI itself or construction throws
		// ClassCastException.
		this.topicListUI = (TopicListUI) mContext;
		this.imageManager = new MultiLineImageManager(mContext);

		datas = new ArrayList();
	}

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
	 * Buckets rows by photo count so the list recycles a row only into one of the same bucket: 1
	 * photo gives 1, 2 to 3 give 2, 4 to 6 give 3, and every other count gives 4; for example 5
	 * photos give 3.
	 */
	@Override
	public int getItemViewType(int position) {
		Topic topic = (Topic) getItem(position);
		int keepertype;
		if (topic.getPhotoCounts() == 1) {
			keepertype = 1;
		} else if (topic.getPhotoCounts() >= 2 && topic.getPhotoCounts( )<= 3) {
			keepertype = 2;
		} else if (topic.getPhotoCounts() >= 4 && topic.getPhotoCounts() <= 6) {
			keepertype = 3;
		} else {
			keepertype = 4;
		}

		return keepertype;
	}

	@Override
	public int getViewTypeCount() {
		// The types returned are 1 to 4, so five slots are needed to cover index 4.
		return 5;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row looks up its child views and sets fixed state; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.topic_item, parent, false);
			holder = new ViewHolder();

			// 头像
			holder.avatarIv = (CircleImageView) convertView
					.findViewById(R.id.topic_item_avatar);
			holder.avatarIv.setDefaultImage(ResUtil.getDrawable(mContext, R.drawable.avatar100));
			
			
			// 精华标识
			holder.fineIv = (ImageView) convertView
					.findViewById(R.id.topic_item_fineicon);

			// 话题分享按钮
			holder.shareIv = (ImageView) convertView
					.findViewById(R.id.topic_item_share_iv);
			
			// 话题标题
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.topic_item_title_tv);

			// 昵称
			holder.nicknameTv = (TextView) convertView
					.findViewById(R.id.topic_item_nickname_tv);

			// 时间
			holder.timerTv = (TextView) convertView
					.findViewById(R.id.topic_item_timer_tv);
			
			// 内容
			holder.contentTv = (MultiLineTextView) convertView
					.findViewById(R.id.topic_item_content_tv);
			// Below Jelly Bean the max line count (5) and extra line spacing (2 dp) go through the
			// custom view's own setters.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				holder.contentTv.setCompMaxLines(5);
				holder.contentTv.setCompLineSpacingExtra(PIUtil.dpToPx(mContext, 2.0F));
			}
			// 话题的评论数和赞的数目
			holder.commentCountTv = (TextView) convertView
					.findViewById(R.id.topic_item_commentcount_tv);
			holder.favoriteCountTv = (TextView) convertView
					.findViewById(R.id.topic_item_favoritecount_tv);
			
			//话题说说中的图片内框
			holder.photoKeeperLy = (LinearLayout) convertView.findViewById(R.id.topic_item_photos_keeper_ly);
			holder.photoKeeper = (ViewStub) convertView.findViewById(R.id.topic_item_photos_keeper_li);
			
			//隐藏话题中的版块信息
			convertView.findViewById(R.id.topic_item_platename_tv).setVisibility(View.GONE);
			convertView.findViewById(R.id.topic_item_platetitle_tv).setVisibility(View.GONE);
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		//**********填充内容**********
		final Topic topic = ((Topic) getItem(position));
		// 头像
		holder.avatarIv.setImageUrl(topic.getAvatarUrl());
		// The listener captures the final topic, so each rebind replaces it with one for the
		// current item.
		holder.avatarIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.browseUserHome(topicListUI, topic.getUsername());
			}
		});
		
		//标题
		String title = "";
		// Essence topics that are not removed show the badge and get six spaces prefixed to the
		// title; removed topics never get either.
		if (topic.isFine() && !topic.isRemoved()) {
			holder.fineIv.setVisibility(View.VISIBLE);
			title +="      ";
		}else
			holder.fineIv.setVisibility(View.GONE);
		
		// A removed topic shows a removal notice instead of its title, with user removal checked
		// before admin removal; if neither flag is set the title stays empty. The title view is
		// disabled in this case.
		if(topic.isRemoved()) {
			if(topic.isUserRemoved()) {
				title += ResUtil.getString(mContext, R.string.topic_removebyuser);
			}else if(topic.isAdminRemoved()) {
				title += ResUtil.getString(mContext, R.string.topic_removebyadmin);
			} 
			holder.titleTv.setEnabled(false);
		}else {
			holder.titleTv.setEnabled(true);
			title += topic.getTitle();
		}
		holder.titleTv.setText(title);

		//昵称
		holder.nicknameTv.setText(topic.getRenderNickname());
		
		//时间
		holder.timerTv.setText(DateUtil.renderTime(topic.getCreationDate()));

		//内容,如果是被删除的话题，则不显示话题的内容
		if(topic.isRemoved()) {
			holder.contentTv.setVisibility(View.GONE);
			holder.photoKeeperLy.setVisibility(View.GONE);
			holder.shareIv.setVisibility(View.GONE);
		}else {
			holder.shareIv.setVisibility(View.VISIBLE);
			holder.shareIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Ewxapi.getInstance().shareTopic(topicListUI, topic);
				}
			});
			
			holder.contentTv.setVisibility(View.VISIBLE);
			// Content is converted at the content view's current text size, so the inline spans
			// match the text.
			SpannableString str =  Text2SpannableString.renderTopicContent(mContext, topic.getContent(), (int) holder.contentTv.getTextSize());
			holder.contentTv.setText(str);
			
			//设置图片内框
			int keepertype;
			// A count of zero hides the grid; otherwise the bucket is worked out as in
			// getItemViewType, so 3 photos give keepertype 2 and the topiclist_photokeeper1
			// layout.
			if(topic.getPhotoCounts() != 0 ) {
				holder.photoKeeperLy.setVisibility(View.VISIBLE);
				
				if (topic.getPhotoCounts() == 1) {
					keepertype = 1;
				} else if (topic.getPhotoCounts() >=1 && topic.getPhotoCounts( )<= 3) {
					keepertype = 2;
				} else if (topic.getPhotoCounts() >= 4 && topic.getPhotoCounts() <= 6) {
					keepertype = 3;
				} else {
					keepertype = 4;
				}
				
				// The layout resource only takes effect before the stub is inflated, so a row
				// keeps the first grid it got; the view type buckets keep that grid matching the
				// later topics bound to the row.
				if(keepertype == 1) {
					holder.photoKeeper.setLayoutResource(R.layout.topiclist_photoskeeper_one);
				}else  if(keepertype == 2) {
					holder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper1);
				}else if(keepertype == 3 ) {
					holder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper2);
				}else if(keepertype == 4 ) {
					holder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper3);
				}
				
				// ViewStub.inflate may be called only once, so the holder flag stops a second call
				// on a recycled row.
				if (!holder.inflated) {
					holder.photosContent = (SnsPhotosContent) holder.photoKeeper.inflate();
					holder.inflated = true;
				}
				
				//为图片内框添加图片，设置图片点击监听
				for (int i = 0; i < MultiLineImageManager.counts[keepertype]; i++) {
					final int index = i; // 供匿名监听器使用的final副本
					WebImageView imageView = (WebImageView) holder.photosContent.findViewById(MultiLineImageManager.nineImage[i]);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.browseTopicPhoto(topicListUI, index, topic.getId(), 1);
						}
					});
					holder.photosContent.addPhotoView(imageView);
				}
				//图片内框绘制图片
				imageManager.drawImages(holder.photosContent, keepertype, AppCore.getDao().getTopicDao().findPhotosByTopic(topic.getId()));
			}else {
				holder.photoKeeperLy.setVisibility(View.GONE);
			}
		}

		//评论次数和赞次数
		holder.commentCountTv.setText(String.valueOf(topic.getCommentCounts()));
		holder.favoriteCountTv.setText(String.valueOf(topic.getFavoriteCounts()));

		//ListView项目点击事件
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				topicListUI.browseTopic(topic.getId());
			}
		});

		return convertView;
	}

	/**
	 * 加载更多
	 * @param lastTime 最后一条话题的时间
	 * @param isFine true为精华帖
	 */
	public void loadData(long plateId, long lastTime, boolean isFine) {
		// Queries one page of PERPAGE_COUNT (20) topics from lastTime with offset 0 and appends
		// it; nothing is replaced here, so clear must come first for a fresh load.
		List needRefreashDatas;
		
		if(isFine) {
			needRefreashDatas = AppCore.getDao().getTopicDao().findFineTopicsByPlate(plateId, lastTime, PERPAGE_COUNT, 0);
		}else {
			needRefreashDatas = AppCore.getDao().getTopicDao().findAllTopicsByPlate(plateId, lastTime, PERPAGE_COUNT,0);
		}
		
		datas.addAll(needRefreashDatas);
		notifyDataSetChanged();
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	/**
	 * With a total of 45 and 40 loaded this returns true; if no total was set it stays false.
	 */
	public final boolean hasMore() {
		return totalCounts > datas.size();
	}

	/**
	 * 清空整个Adapter
	 */
	public void clear() {
		// No notifyDataSetChanged here, so the list view changes only on the next loadData or
		// refreshTopic.
		datas.clear();
	}
	
	/**
	 * Scans in order for the topic with the matching id; only the first match has its counts
	 * updated and the list refreshed, and an id that is not loaded changes nothing.
	 */
	public void refreshTopic(int topicId,int commentCount,int favoriteCount) {
		int index = 0;
		for (Iterator iter = datas.iterator();iter.hasNext();) {
			Topic topic = (Topic) iter.next();
			if(topic.getId() == topicId) {
				topic.setCommentCounts(commentCount);
				topic.setFavoriteCounts(favoriteCount);
				notifyDataSetChanged();
				break;
			}
			index++;
		}
	}
		
	/**
	 * Caches one row's child views; photosContent is set only after the stub has been inflated.
	 */
	class ViewHolder {
		CircleImageView avatarIv;

		TextView nicknameTv;
		MultiLineTextView contentTv;
		ImageView fineIv;		
		TextView titleTv;
		ImageView shareIv;
		TextView timerTv;
		TextView commentCountTv;
		TextView favoriteCountTv;
		
		LinearLayout photoKeeperLy;
		ViewStub photoKeeper;
		SnsPhotosContent photosContent;
		
		//ViewStub是否已经inflated
		boolean inflated;
	}
}
