/*
 * Shows Topic objects as rows, each with a title that carries a fine-topic icon or a removal
 * notice, plus the plate name, author, time, and comment and favorite counts. Rows are appended
 * page by page through addDatas, and hasMore compares the loaded size with the total given to
 * setTotalCounts, so callers must set the total after each load; clear empties both. The hosting
 * context must be a MyTopicUI, whose browsePlate receives plate taps.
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
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.sns.MultiLineTextView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends BaseAdapter {
    /**
     * 每页固定数量
     */
    private static final int PERPAGE_COUNT = 20;

    /**
     * 当前请求页面
     */
    private int currentPage = 0;
    /**
     * 页面最大值
     */
    private int maxPage;
	/** 总条数 */
    private int totalCounts = 0;

    private Context mContext;
    private MyTopicUI activity;
    private List datas;

    /**
     * The cast throws ClassCastException if the context is any other activity.
     */
    public MyCommentAdapter(Context context) {
        this.mContext = context;
        this.activity = (MyTopicUI)context;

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
        // Ids are plain positions, so they do not follow a topic across reloads.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Row views are recycled: child views are looked up once per inflated row and cached in a
        // ViewHolder stored as its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.topicsimple_item, null);

            viewHolder = new ViewHolder();
            viewHolder.fineIv = (ImageView) convertView.findViewById(R.id.topicsimple_item_fineicon);
            viewHolder.titleTv = (MultiLineTextView) convertView.findViewById(R.id.topicsimple_item_title_tv);

            // Below API 16 (JELLY_BEAN), 5dp of extra line spacing, converted to pixels, is
            // applied through MultiLineTextView.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.titleTv.setCompLineSpacingExtra(PIUtil.dpToPx(mContext, 5.0F));
            }

            viewHolder.nicknameLy = (LinearLayout) convertView.findViewById(R.id.topicsimple_item_nickname_lv);
            viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.topicsimple_item_nickname_tv);
            viewHolder.timerTv = (TextView) convertView.findViewById(R.id.topicsimple_item_timer_tv);
            viewHolder.plateTv = (TextView) convertView.findViewById(R.id.topicsimple_item_platename_tv);
            viewHolder.favoriteTv = (TextView) convertView.findViewById(R.id.topicsimple_item_favoritecount_tv);
            viewHolder.commentTv = (TextView) convertView.findViewById(R.id.topicsimple_item_commentcount_tv);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Topic topic = (Topic) getItem(position);

        // The title is a prefix plus a body. Fine topics that are not removed show the icon and
        // get six leading spaces, so a fine topic titled "Sleep" renders as six spaces followed by
        // "Sleep".
        String title = "";
        if (topic.isFine() && !topic.isRemoved()) {
            viewHolder.fineIv.setVisibility(View.VISIBLE);
            title = "      ";
        }
        else {
            viewHolder.fineIv.setVisibility(View.GONE);
        }

        // Removed topics never get the prefix, because the fine branch requires not removed. They
        // show the user or admin removal text, or an empty string if neither flag is set, and
        // their title view is disabled.
        if (topic.isRemoved()) {
            if (topic.isUserRemoved()) {
                title = title + ResUtil.getString(mContext, R.string.topic_removebyuser);
            }
            else if (topic.isAdminRemoved()) {
                title = title + ResUtil.getString(mContext, R.string.topic_removebyadmin);
            }

            viewHolder.titleTv.setEnabled(false);
        }
        else {
            viewHolder.titleTv.setEnabled(true);
            title = title + topic.getTitle();
        }
        viewHolder.titleTv.setText(title);


        // The plate is looked up in the local DAO on every bind. When none matches, the name is
        // blank and the click listener, which is reset on each bind because views are reused, does
        // nothing.
        final Plate plate = AppCore.getDao().getPlateDao().findByServerId(topic.getPlateServerId());
        if (plate != null) {
            viewHolder.plateTv.setText(plate.getName());
        }
        else {
            viewHolder.plateTv.setText("");
        }
        viewHolder.plateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (plate != null) {
            		activity.browsePlate(plate.getServerId());
            	}
            }
        });

        viewHolder.nicknameTv.setText(topic.getRenderNickname());
        viewHolder.timerTv.setText(DateUtil.renderTime(topic.getCreationDate()));
        viewHolder.commentTv.setText(String.valueOf(topic.getCommentCounts()));
        viewHolder.favoriteTv.setText(String.valueOf(topic.getFavoriteCounts()));

        return convertView;
    }

    public int getTotalCounts() {
		return totalCounts;
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	public final void addDatas(List topics) {
        datas.addAll(topics);
        notifyDataSetChanged();
    }

    /**
     * 是否还有更多
     */
    public final boolean hasMore() {
        // For example, totalCounts 45 with 40 rows loaded gives true, and once all 45 are loaded
        // it gives false.
        return totalCounts > datas.size();
    }

    /**
     * 判断是否为空
     */
    @Override
    public final boolean isEmpty() {
        return datas.isEmpty();
    }

    public void clear() {
        // Because totalCounts is reset to 0, hasMore stays false until setTotalCounts is called
        // again.
        datas.clear();

        currentPage = 1;
        totalCounts = 0;
    }

    /**
     * Per-row cache of child views, stored as the row view's tag so getView skips repeated
     * lookups.
     */
    class ViewHolder {
    	/** 精华图标 */
        ImageView fineIv;
        /** 标题 */
        MultiLineTextView titleTv;
        /** 作者 */
        LinearLayout nicknameLy;
        TextView nicknameTv;
        /** 时间 */
        TextView timerTv;
        /** 吧名称 */
        TextView plateTv;
        /** 点赞数 */
        TextView favoriteTv;
        /** 评论数 */
        TextView commentTv;
    }
}
