/*
 * Supplies the rows of a comment list for one topic. loadData appends pages of comments read
 * through the topic DAO, and getView binds each comment into a recycled comment_item row. The
 * avatar, reply, report and delete taps are routed back to the hosting QaaTopicUI. Comments with
 * photos inflate a ViewStub once per row holder and pass the comment's photos to
 * MultiLineImageManager for drawing. totalCounts, which is set from outside, is compared with the
 * loaded list size to answer hasMore, and refreshComment swaps a single entry in place after
 * reloading it.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Comment;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.text.Text2SpannableString;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.WebImageView;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QaaCommentAdapter extends BaseAdapter {

	/**
	 * Page size passed as the limit to both DAO queries in loadData, so each call appends at most
	 * 20 comments.
	 */
	private static final int PERPAGE_COUNT = 20;
	/**
	 * Raw list whose entries getItemViewType, getView and refreshComment all cast to Comment.
	 */
	private List datas;
	
	private Context mContext;
	private QaaTopicUI topicUI;
	private MultiLineImageManager imageManager;
	/**
	 * Stays 0 until setTotalCounts is called, so hasMore reports false until the caller supplies
	 * the server total.
	 */
	private int totalCounts = 0;
	
	public QaaCommentAdapter(Context context) {
		this.mContext = context;
		// The context is cast to QaaTopicUI, so the adapter can only be built from that screen;
		// any other Context throws ClassCastException here.
		topicUI = (QaaTopicUI)context;
		imageManager = new MultiLineImageManager(context);
		datas = new ArrayList();
	}
	
	@Override
	public final int getCount() {
		return datas.size();
	}

	@Override
	public final Object getItem(int index) {
		return datas.get(index);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	// two row types: comments without photos and comments with photos
	@Override
	public int getItemViewType(int position) {
		Comment comment = (Comment) this.getItem(position);
		// Type 0 for comments without photos, 1 for the rest; with getViewTypeCount returning 2,
		// ListView only hands a recycled row to a position of the same type, keeping rows with an
		// inflated photo stub apart from plain ones.
		return (comment.getPhotoCounts() == 0) ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder viewHolder = null;
		// A fresh row inflates the layout and caches its child views in a ViewHolder stored as the
		// tag; a recycled row reads the holder back from the tag instead of searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.avatarIv = (CircleImageView) convertView.findViewById(R.id.comment_item_avatar);
			viewHolder.avatarIv.setDefaultImage(ResUtil.getDrawable(mContext, R.drawable.avatar100));
			viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.comment_item_nickname_tv);
			viewHolder.timerTv = (TextView) convertView.findViewById(R.id.comment_item_timer_tv);
			viewHolder.contentTv = (MultiLineTextView) convertView.findViewById(R.id.comment_item_content_tv);
			if (Build.VERSION.SDK_INT < 16) {
				// Below API 16 the extra line spacing is applied through setCompLineSpacingExtra,
				// with 2dp converted to pixels for the current screen.
				viewHolder.contentTv.setCompLineSpacingExtra(PIUtil.dpToPx(mContext, 2.0F));
			}
			viewHolder.photoLy = (LinearLayout) convertView.findViewById(R.id.comment_item_photos_keeper_ly);
			viewHolder.photoKeeper = (ViewStub) convertView.findViewById(R.id.comment_item_photos_keeper_li);
			viewHolder.replyToIv = (ImageView) convertView.findViewById(R.id.comment_item_replytocomment_iv);
			viewHolder.replyToTv = (TextView) convertView.findViewById(R.id.comment_item_replytocomment_tv);
			viewHolder.reportIv = (ImageView) convertView.findViewById(R.id.comment_item_reportcomment_iv);
			viewHolder.reportTv = (TextView) convertView.findViewById(R.id.comment_item_reportcomment_tv);
			viewHolder.deleteIv = (ImageView) convertView.findViewById(R.id.comment_item_deletecomment_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Comment comment = (Comment) this.getItem(position);
		// The topic is looked up by server id on every bind and is only read by the photo tap
		// handler below.
		final Topic topic = AppCore.getDao().getTopicDao().findTopicByServerId(comment.getTopicSerId());
		
		viewHolder.avatarIv.setImageUrl(comment.getAvatarUrl());
		viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ui-helper to browse home
				UIHelper.browseUserHome(topicUI, comment.getUsername());
			}
		});
		
		viewHolder.nicknameTv.setText(comment.getRenderNickname());
		viewHolder.timerTv.setText(
				DateUtil.renderTime(comment.getCreationDate())
		);
		
		// Both branches set every button's visibility and listener explicitly, because a recycled
		// row still carries the state of the comment it showed before; own comments get only
		// delete (hidden once removed), others get reply and report.
		if (comment.isSelf()) {
			viewHolder.replyToIv.setVisibility(View.GONE);
			viewHolder.replyToTv.setVisibility(View.GONE);
			viewHolder.reportIv.setVisibility(View.GONE);
			viewHolder.reportTv.setVisibility(View.GONE);
			if (comment.isRemoved()) {
				viewHolder.deleteIv.setVisibility(View.GONE);
			} else {
				viewHolder.deleteIv.setVisibility(View.VISIBLE);
				viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						topicUI.removeComment(comment);
					}
				});
			}
		} else {
			viewHolder.deleteIv.setVisibility(View.GONE);
			viewHolder.replyToIv.setVisibility(View.VISIBLE);
			viewHolder.replyToTv.setVisibility(View.VISIBLE);
			viewHolder.reportIv.setVisibility(View.VISIBLE);
			viewHolder.reportTv.setVisibility(View.VISIBLE);
			viewHolder.replyToIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topicUI.replyTo(comment);
				}
			});
			viewHolder.replyToTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topicUI.replyTo(comment);
				}
			});
			viewHolder.reportIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topicUI.reportComment(comment);
				}
			});
			viewHolder.reportTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topicUI.reportComment(comment);
				}
			});
		}
		
		// important for content
		// if comment has been removed by admin or user, content must be different with other comment
		// and visibility of images keeper must be gone
		if (comment.isRemoved()) {
			// Removed comments show a disabled placeholder text in place of the content and never
			// show photos, whatever their photo count.
			viewHolder.contentTv.setEnabled(false);
			if (comment.isUserRemoved()) {
				viewHolder.contentTv.setText(ResUtil.getString(mContext, R.string.comment_removebyuser));
			} else if (comment.isAdminRemoved()) {
				viewHolder.contentTv.setText(ResUtil.getString(mContext, R.string.comment_removebyadmin));
			}
			viewHolder.photoLy.setVisibility(View.GONE);
		} else {
			viewHolder.contentTv.setEnabled(true);
			// render content with the reply-to nickname if there is a reply-to username
			if (comment.getReplyToUsername() != null && comment.getReplyToUsername().length() > 0) {
				// The reply target is prefixed to the content; for nickname "Ann" and content "hi"
				// the text is "@Ann hi" and the span end is 3 + 2 = 5, colouring "@Ann " including
				// the space.
				String text = "@" + comment.getRenderReplyToNickname()+ " " + comment.getContent();
				SpannableString ss = Text2SpannableString.renderTopicContent(mContext, 
						text, (int)viewHolder.contentTv.getTextSize());
				ForegroundColorSpan fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.link_color));
				
				ss.setSpan(fcs, 
						0, 
						comment.getRenderReplyToNickname().length() + 2, 
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				viewHolder.contentTv.setText(ss);
			} else {
				SpannableString ss = Text2SpannableString.renderTopicContent(mContext, 
						comment.getContent(), (int)viewHolder.contentTv.getTextSize());
				viewHolder.contentTv.setText(ss);
			}
			
			if (comment.getPhotoCounts() != 0) {
				viewHolder.photoLy.setVisibility(View.VISIBLE);
				// Mode 1 selects the entry of MultiLineImageManager.counts used for both the loop
				// bound and drawImages, alongside the single photo-keeper layout set below.
				final int mode = 1;
				// A ViewStub can only be inflated once, so the inflated flag guards the call and
				// setLayoutResource only matters for the first photo bind of this holder.
				viewHolder.photoKeeper.setLayoutResource(R.layout.topiclist_photoskeeper_one);
				if (!viewHolder.inflated) {
					viewHolder.photosContent = (SnsPhotosContent) viewHolder.photoKeeper.inflate();
					viewHolder.inflated = true;
				}
				// The image views are fetched by the ids in nineImage and registered again with
				// addPhotoView on each bind; each tap opens the photo browser with this comment's
				// id, the topic id and the value 3.
				for (int i = 0; i < MultiLineImageManager.counts[mode]; i++) {
					WebImageView wiv = (WebImageView) viewHolder.photosContent.findViewById(MultiLineImageManager.nineImage[i]);
					viewHolder.photosContent.addPhotoView(wiv);

					wiv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.browseTopicPhoto(topicUI, comment.getId(), topic.getId(), 3);
						}
					});
				}
				// Photos are read by the comment's local id, not its server id, and drawn into the
				// holder's photo container.
				imageManager.drawImages(viewHolder.photosContent, mode, 
						AppCore.getDao().getTopicDao().findPhotosByComment(comment.getId()));
				
			} else {
				// gone the visibility is vital
				viewHolder.photoLy.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Only loadMode 1 (all comments on the topic) and 2 (only the current user's, via
	 * AppCore.getUin()) fetch anything; latestCommentDate is the paging cursor and results are
	 * appended, so a fresh load needs clear first.
	 */
	public final void loadData(long topicId, long latestCommentDate, int loadMode) {
		
		List comments = null;
		if (loadMode == 1) {
			comments = AppCore.getDao().getTopicDao().findCommentsByTopic(
					topicId, latestCommentDate, PERPAGE_COUNT, 0);
		} else if (loadMode == 2) {
			comments = AppCore.getDao().getTopicDao().findCommentsByTopicAndUser(
					topicId, AppCore.getUin(), latestCommentDate, PERPAGE_COUNT, 0);
		}
		this.datas.addAll(comments);
		this.notifyDataSetChanged();
	}
	
	public void setTotalCounts(int counts) {
		this.totalCounts = counts;
	}
	
	public final boolean hasMore() {
		// For example totalCounts 45 with 40 loaded gives true, and 45 loaded gives false.
		return this.totalCounts > this.datas.size();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller must load or notify afterwards before the
	 * list redraws.
	 */
	public void clear() {
		this.datas.clear();
	}
	
	/**
	 * Linear search by server id; on a match the entry is replaced at the same index with a fresh
	 * copy from the DAO and the list redraws, and when nothing matches the list is left untouched.
	 */
	public void refreshComment(long commentServId) {

		boolean hasFound = false;
		int index = 0;
		for (Iterator iter = datas.iterator(); iter.hasNext(); ) {
			Comment comment  = (Comment) iter.next();
			if (comment.getServerId() == commentServId) {
				hasFound = true;
				break;
			}
			index++;
		}
		if (hasFound) {
			Comment comment = AppCore.getDao().getTopicDao().findCommentByServerId(commentServId);
			this.datas.remove(index);
			this.datas.add(index,comment);
			this.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Per-row cache of child views; inflated records whether this row's photo stub has been
	 * inflated, and photosContent is only set once it has.
	 */
	class ViewHolder {
		CircleImageView avatarIv;
		TextView nicknameTv;
		TextView timerTv;
		MultiLineTextView contentTv;
		LinearLayout photoLy;
		boolean inflated;
		ViewStub photoKeeper;
		SnsPhotosContent photosContent;
		ImageView replyToIv;
		TextView replyToTv;
		ImageView reportIv;
		TextView reportTv;
		ImageView deleteIv;
	}
	
}
