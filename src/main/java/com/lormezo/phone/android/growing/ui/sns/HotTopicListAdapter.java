/*
 * Feeds a list view with a fixed header row followed by hot topics loaded page by page from the
 * local topic DAO. Position 0 is always the header, so every topic index is shifted by one in
 * getCount, getItem and getItemViewType. getView binds each topic row through a cached ViewHolder
 * and, for topics with photos, inflates a photo grid whose layout depends on the photo count
 * before handing it to MultiLineImageManager for drawing. The owner calls clear, loadData and
 * setTotalCounts to fill the list, checks hasMore before asking for the next page, and uses
 * refreshTopic to patch counts in place.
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

/**
 * Expects the Context to be an SnsUI activity, because the constructor casts it and click handlers
 * navigate through it.
 */
public class HotTopicListAdapter extends BaseAdapter {
    
    
    /**
     * Page size passed to the DAO on each loadData call.
     */
    private static final int PERPAGE_COUNT = 20;
    
    
    
    private Context mContext;
    private SnsUI homeUI;
    private MultiLineImageManager imageManager;
    /**
     * Server-reported total used only by hasMore; stays 0 until setTotalCounts is called, so
     * hasMore is false until then.
     */
    private int totalCounts = 0;
    
    /**
     * Raw list of Topic objects in display order; list position p holds datas[p - 1].
     */
    private List datas;
    
    
    
    public HotTopicListAdapter(Context c) {
        this.mContext = c;
        this.homeUI = (SnsUI) c;
        // One manager per adapter, shared by every row it binds.
        imageManager = new MultiLineImageManager(c);
        datas = new ArrayList();
    }
    
    
    
    @Override
    public final int getCount() {
        // One extra slot for the header row, so an empty adapter still reports a count of 1.
        return datas.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for the header, so callers must handle position 0 before casting.
        return position == 0 ? null : datas.get(position - 1);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Header is type 0; topics get 1 to 5 from their photo count, banded the same way as styleType
     * in getView so recycled rows keep a matching photo grid.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            Topic t = (Topic) getItem(position);
            int ret = 0;
            if (t.getPhotoCounts() == 1) {
                ret = 1;
            } else if (t.getPhotoCounts() >= 2 && t.getPhotoCounts() <= 3) {
                ret = 2;
            } else if (t.getPhotoCounts() >= 4 && t.getPhotoCounts() <= 6) {
                ret = 3;
            } else {
                ret = 4;
            }
            return ret + 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Header plus the five photo-count bands returned by getItemViewType.
        return 6;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                convertView = new ImageTitleItemView(mContext);
            }
            ImageTitleItemView rowView = (ImageTitleItemView) convertView;
            rowView.setResources(ResUtil.getDrawable(mContext, R.drawable.subscript_hot), 
                    ResUtil.getDrawable(mContext, R.drawable.icon_hottopic), 
                    ResUtil.getString(mContext, R.string.itemtitle_hottopic));
        } else {
            ViewHolder holder = null;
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
                // getMaxLines and getLineSpacingExtra exist only from API 16, so older devices get
                // the same values through the view's own setters, which MultiLineTextView then
                // uses when measuring.
                if (Build.VERSION.SDK_INT < 16) {
                    holder.contentTv.setCompMaxLines(5);
                    holder.contentTv.setCompLineSpacingExtra(PIUtil.dpToPx(mContext, 2f));
                }
                holder.platetitleTv = (TextView) convertView.findViewById(R.id.topic_item_platetitle_tv);
                holder.platenameTv = (TextView) convertView.findViewById(R.id.topic_item_platename_tv);
                holder.commentCountTv = (TextView) convertView.findViewById(R.id.topic_item_commentcount_tv);
                holder.favoriteCountTv = (TextView) convertView.findViewById(R.id.topic_item_favoritecount_tv);
                holder.photoKeeperLy = (LinearLayout) convertView.findViewById(R.id.topic_item_photos_keeper_ly);
                holder.photoKeeper = (ViewStub) convertView.findViewById(R.id.topic_item_photos_keeper_li);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Topic topic = (Topic) getItem(position);
            holder.avatarIv.setImageUrl(topic.getAvatarUrl());
            // Listeners are set on every bind, not once per holder, so a recycled row always acts
            // on the topic it is now showing.
            holder.avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.browseUserHome(homeUI, topic.getUsername());
                }
            });
            String title = "";
            // A fine topic that is also removed shows no icon and gets no blank prefix.
            if (topic.isFine() && !topic.isRemoved()) {
                holder.fineIv.setVisibility(View.VISIBLE);
                // Leaves blank space at the start of the title while the fine icon is visible.
                title = "      ";
            } else {
                holder.fineIv.setVisibility(View.GONE);
            }
            // A removed topic shows only the removal reason in a disabled title; if neither the
            // user nor admin flag is set, the title stays empty or blank.
            if (topic.isRemoved()) {
                if (topic.isUserRemoved()) {
                    title += ResUtil.getString(mContext, R.string.topic_removebyuser);
                } else if (topic.isAdminRemoved()) {
                    title += ResUtil.getString(mContext, R.string.topic_removebyadmin);
                }
                holder.titleTv.setEnabled(false);
            } else {
                holder.titleTv.setEnabled(true);
                title += topic.getTitle();
            }
            holder.titleTv.setText(title);
            holder.nicknameTv.setText(topic.getRenderNickname());
            holder.timerTv.setText(DateUtil.renderTime(topic.getCreationDate()));
            
            // Removed topics hide content, photos and sharing, leaving title, author, time, plate
            // and counts visible.
            if (topic.isRemoved()) {
                // 已删
                holder.contentTv.setVisibility(View.GONE);
                holder.photoKeeperLy.setVisibility(View.GONE);
                holder.shareIv.setVisibility(View.GONE);
            } else {
                holder.shareIv.setVisibility(View.VISIBLE);
                holder.shareIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Ewxapi.getInstance().shareTopic(homeUI, topic);
                    }
                });
                holder.contentTv.setVisibility(View.VISIBLE);
                // Passes the current text size so the renderer can size any inline spans to match
                // the body text.
                SpannableString renderContent = Text2SpannableString.renderTopicContent(mContext, topic.getContent(), (int) holder.contentTv.getTextSize());
                holder.contentTv.setText(renderContent);
                
                if (topic.getPhotoCounts() == 0) {
                    holder.photoKeeperLy.setVisibility(View.GONE);
                } else {
                    holder.photoKeeperLy.setVisibility(View.VISIBLE);
                    
                    // Uses the same bands as getItemViewType, e.g. 5 photos gives styleType 3 and
                    // view type 4.
                    int styleType = 0;
                    if (topic.getPhotoCounts() == 1) {
                        styleType = 1;
                    } else if (topic.getPhotoCounts() >= 2 && topic.getPhotoCounts() <= 3) {
                        styleType = 2;
                    } else if (topic.getPhotoCounts() >= 4 && topic.getPhotoCounts() <= 6) {
                        styleType = 3;
                    } else {
                        styleType = 4;
                    }
                    // 根据图片数量设置layout
                    if (styleType == 1) {
                        holder.photoKeeper.setLayoutResource(R.layout.topiclist_photoskeeper_one);
                    } else if (styleType == 2) {
                        holder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper1);
                    } else if (styleType == 3) {
                        holder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper2);
                    } else if (styleType == 4) {
                        holder.photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper3);
                    }
                    
                    // A ViewStub can be inflated only once; the flag stops later binds of this
                    // recycled row from inflating it again, so the layout picked on the first bind
                    // stays in place.
                    if (!holder.inflated) {
                        holder.photosContent = (SnsPhotosContent) holder.photoKeeper.inflate();
                        holder.inflated = true;
                    }
                    
                    // 设置点击查看大图
                    for (int i = 0; i < MultiLineImageManager.counts[styleType]; i++) {
                        WebImageView webImageView = (WebImageView) holder.photosContent.findViewById(MultiLineImageManager.nineImage[i]);
                        holder.photosContent.addPhotoView(webImageView);
                        final int index = i;
                        webImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIHelper.browseTopicPhoto(homeUI, index, topic.getId(), 1);
                            }
                        });
                    }
                    
                    // Photos come from the DAO, not from the topic, so the number drawn may differ
                    // from getPhotoCounts.
                    imageManager.drawImages(holder.photosContent, styleType, AppCore.getDao().getTopicDao().findPhotosByTopic(topic.getId()));
                }
            }
            
            // Looked up on every bind; an unknown plate id leaves the name blank but the click
            // still navigates by id.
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
     * Appends rather than replaces, so call clear first when reloading from the start.
     */
    public final void loadData(long cursor) {
        List moreData = AppCore.getDao().getTopicDao().findHotTopics(cursor, PERPAGE_COUNT, 0);
        datas.addAll(moreData);
        notifyDataSetChanged();
    }
    
    public void setTotalCounts(int total) {
        this.totalCounts = total;
    }
    
    /**
     * True while fewer topics are loaded than the total, e.g. total 45 with 40 loaded.
     */
    public final boolean hasMore() {
        return totalCounts > datas.size();
    }
    
    /**
     * Does not notify the list view; the next loadData call does.
     */
    public void clear() {
        datas.clear();
    }
    
    /**
     * Matches on getId, updates the first matching topic in place and notifies only when a match
     * is found.
     */
    public void refreshTopic(int topicServerId, int commentCounts, int favoriteCounts) {
        int index = 0;
        for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
            Topic topic = (Topic) iterator.next();
            if (topic.getId() == topicServerId) {
                topic.setCommentCounts(commentCounts);
                topic.setFavoriteCounts(favoriteCounts);
                notifyDataSetChanged();
                break;
            }
            ++index;
        }
    }
    
    /**
     * Caches row views so recycled rows skip findViewById; inflated and photosContent persist with
     * the row across rebinds.
     */
    class ViewHolder {
        CircleImageView avatarIv;
        ImageView fineIv;// 精华
        ImageView shareIv;
        TextView titleTv;
        TextView nicknameTv;
        TextView timerTv;// 发帖时间
        MultiLineTextView contentTv;
        TextView platetitleTv;// 版块标题
        TextView platenameTv;// 版块名字
        TextView commentCountTv;
        TextView favoriteCountTv;
        LinearLayout photoKeeperLy;
        ViewStub photoKeeper;
        SnsPhotosContent photosContent;
        boolean inflated;
    }
    
}
