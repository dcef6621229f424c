/*
 * Adapts a topic's comments, read from the local topic DAO, to list rows and forwards each row
 * action to the hosting TopicUI. loadData appends one page of up to 20 comments. setTotalCounts
 * records the full count, so hasMore can tell whether another page exists. refreshComment swaps
 * one loaded comment for a fresh copy in place. getView binds each row through a recycled
 * ViewHolder: the user's own comments get a delete button unless removed, and other comments get
 * reply and report buttons. Removed comments show a notice in place of text and photos, and photos
 * come from a stub inflated the first time a row needs it.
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

public class CommentAdapter extends BaseAdapter {

    /**
     * Page size passed to the DAO on each loadData call.
     */
    private static final int PERPAGE_COUNT = 20;
    private List datas;
    private Context mContext;
    private TopicUI topicUI;
    private MultiLineImageManager imageManager;
    /**
     * Set from outside through setTotalCounts and compared with the loaded size in hasMore.
     */
    private int totalCounts = 0;

    public CommentAdapter(Context context) {
        mContext = context;
        // The context must be a TopicUI, since every row action is sent to it; any other context
        // fails here with ClassCastException.
        topicUI = (TopicUI) context;
        imageManager = new MultiLineImageManager(context);
        datas = new ArrayList();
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Comment comment = (Comment) getItem(position);
        // Rows with photos and rows without are kept in separate recycle pools, so a row whose
        // photo stub is already inflated is reused for another photo row.
        return comment.getPhotoCounts() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row looks up its views once and keeps them in its tag; recycled rows read them
        // back from there.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.avatarIv = (CircleImageView) convertView.findViewById(R.id.comment_item_avatar);
            viewHolder.avatarIv.setDefaultImage(ResUtil.getDrawable(mContext, R.drawable.avatar100));
            viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.comment_item_nickname_tv);
            viewHolder.timerTv = (TextView) convertView.findViewById(R.id.comment_item_timer_tv);
            viewHolder.contentTv = (MultiLineTextView) convertView.findViewById(R.id.comment_item_content_tv);
            if (Build.VERSION.SDK_INT < 16) {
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
        final Comment comment = (Comment) getItem(position);
        // The topic is used only by the photo click handler below.
        final Topic topic = AppCore.getDao().getTopicDao().findTopicByServerId(comment.getTopicSerId());
        viewHolder.avatarIv.setImageUrl(comment.getAvatarUrl());
        // Listeners and visibilities are set again on every bind because a recycled row still
        // carries those of the comment it showed before.
        viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.browseUserHome(topicUI, comment.getUsername());
            }
        });
        viewHolder.nicknameTv.setText(comment.getRenderNickname());
        viewHolder.timerTv.setText(DateUtil.renderTime(comment.getCreationDate()));

        // 点击入口
        if (comment.isSelf()) {
            viewHolder.replyToIv.setVisibility(View.GONE);
            viewHolder.replyToTv.setVisibility(View.GONE);
            viewHolder.reportIv.setVisibility(View.GONE);
            viewHolder.reportTv.setVisibility(View.GONE);
            // A removed own comment can no longer be deleted, so its delete button is hidden.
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

        // 删除后
        if (comment.isRemoved()) {
            // Removed comments get a disabled content view and hidden photos; the notice depends
            // on whether the user or an admin removed the comment.
            viewHolder.contentTv.setEnabled(false);
            if (comment.isUserRemoved()) {
                viewHolder.contentTv.setText(ResUtil.getString(mContext, R.string.comment_removebyuser));
            } else if (comment.isAdminRemoved()) {
                viewHolder.contentTv.setText(ResUtil.getString(mContext, R.string.comment_removebyadmin));
            }
            viewHolder.photoLy.setVisibility(View.GONE);
        } else {
            viewHolder.contentTv.setEnabled(true);

            if (comment.getReplyToUsername() != null && comment.getReplyToUsername().length() > 0) {
                // The prefix is "@", the nickname and a space, so the colored span runs to the
                // nickname length + 2; for the nickname "Ann" it covers the 5 characters "@Ann ".
                String str = "@" + comment.getRenderReplyToNickname() + " " + comment.getContent();
                SpannableString displayReplyNickname = Text2SpannableString.renderTopicContent(mContext, str, (int) viewHolder.contentTv.getTextSize());
                displayReplyNickname.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.link_color)),
                        0, comment.getRenderReplyToNickname().length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.contentTv.setText(displayReplyNickname);
            } else {
                SpannableString displayContent = Text2SpannableString.renderTopicContent(mContext, comment.getContent(),
                        (int) viewHolder.contentTv.getTextSize());
                viewHolder.contentTv.setText(displayContent);
            }

            if (comment.getPhotoCounts() != 0) {
                viewHolder.photoLy.setVisibility(View.VISIBLE);
                // Type 1 selects how many image views are taken from the photo layout set below.
                int type = 1;
                // The layout must be set before the stub inflates. A ViewStub leaves the hierarchy
                // once it has inflated, so it is inflated at most once per row, and later binds
                // reuse the kept photosContent.
                viewHolder.photoKeeper.setLayoutResource(R.layout.topiclist_photoskeeper_one);
                if (viewHolder.inflated == false) {
                    viewHolder.photosContent = (SnsPhotosContent) viewHolder.photoKeeper.inflate();
                    viewHolder.inflated = true;
                }
                // Looks up the first counts[type] image views by id and points each one at the
                // photo browser for this comment and its topic.
                for (int i = 0; i < MultiLineImageManager.counts[type]; i++) {
                    WebImageView imageView = (WebImageView) viewHolder.photosContent.findViewById(MultiLineImageManager.nineImage[i]);
                    viewHolder.photosContent.addPhotoView(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UIHelper.browseTopicPhoto(topicUI, comment.getId(), topic.getId(), 3);
                        }
                    });
                }
                // Photo ids are read from the DAO for each comment, and the image manager draws
                // them into the image views.
                List photoIds = AppCore.getDao().getTopicDao().findPhotosByComment(comment.getId());
                imageManager.drawImages(viewHolder.photosContent, type, photoIds);
            } else {
                viewHolder.photoLy.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public final void loadData(long topicId, long longId) {
        // Appends rather than replaces, so clear must run first to reload; the DAO is asked for
        // PERPAGE_COUNT rows, with topicId and longId passed through.
        List comments = AppCore.getDao().getTopicDao().findCommentsByTopic(topicId, longId, PERPAGE_COUNT, 0);
        datas.addAll(comments);
        notifyDataSetChanged();
    }

    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
    }

    /**
     * True while fewer comments are loaded than the total. Example: a total of 45 with 40 loaded
     * gives true; with the total left at 0 it is always false.
     */
    public final boolean hasMore() {
        return totalCounts > datas.size();
    }

    /**
     * Does not notify the list; the change shows on the next loadData, which does notify.
     */
    public void clear() {
        datas.clear();
    }

    class ViewHolder {
        CircleImageView avatarIv;
        TextView nicknameTv;
        TextView timerTv;
        MultiLineTextView contentTv;
        LinearLayout photoLy;
        ViewStub photoKeeper;
        SnsPhotosContent photosContent;
        ImageView replyToIv;
        TextView replyToTv;
        ImageView reportIv;
        TextView reportTv;
        ImageView deleteIv;
        /**
         * Whether photoKeeper has already been inflated into photosContent for this row.
         */
        boolean inflated;
    }

    public void refreshComment(long commentServerId) {
        // Finds the index of the first loaded comment with this server id; counts ends as that
        // index when a match is found.
        Iterator iterator = datas.iterator();
        int counts = 0;
        boolean flag = false;
        while (iterator.hasNext()) {
            Comment comment = (Comment) iterator.next();
            if (comment.getServerId() == commentServerId) {
                flag = true;
                break;
            }
            counts++;
        }
        // 出现在列表上的
        if (flag) {
            // The fresh copy is read from the DAO and put back at the same index, which keeps the
            // list order; an id that is not in the list changes nothing.
            Comment comment = AppCore.getDao().getTopicDao().findCommentByServerId(commentServerId);
            datas.remove(counts);
            datas.add(counts, comment);
            notifyDataSetChanged();
        }
    }
}
