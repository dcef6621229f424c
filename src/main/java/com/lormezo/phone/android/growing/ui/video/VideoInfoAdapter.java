/*
 * List adapter for video rows that also tracks a server-side total for paging. Pages are appended
 * with addData, setTotalCounts records how many exist, and hasMore compares the two.
 */
package com.lormezo.phone.android.growing.ui.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;
import com.lormezo.phone.android.growing.ui.base.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoAdapter extends BaseAdapter
{
    private Context mContext;

    /**
     * Raw list of VideoInfo, cast back in getView.
     */
    private List datas;

    private static final int PERPAGE_COUNT = 20;
    /**
     * Zero until set, so hasMore is false for a new adapter.
     */
    private int totalCounts = 0;

    public VideoInfoAdapter(Context context)
    {
        this.mContext = context;
        datas = new ArrayList();
    }

    public final int getCount()
    {
        return datas.size();
    }

    public final Object getItem(int position)
    {
        return datas.get(position);
    }

    public final long getItemId(int position)
    {
        // The row position doubles as the item id.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // New rows are inflated once and their views are cached in a ViewHolder tag; recycled rows
        // reuse the holder.
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.videoinfo_item, null);
            holder = new ViewHolder();
            holder.imageView = (WebImageView) convertView.findViewById(R.id.videoinfo_item_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.videoinfo_item_titletv);
            holder.speakerTv = (TextView) convertView.findViewById(R.id.videoinfo_item_speakertv);
            holder.tagTv = (TextView) convertView.findViewById(R.id.videoinfo_item_tagtv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoInfo videoInfo = (VideoInfo) getItem(position);
        holder.imageView.setImageUrl(videoInfo.getFrontOverUrl());
        holder.titleTv.setText(videoInfo.getTitle());
        // A null or empty speaker clears the text, so a recycled row shows no speaker left over
        // from an earlier item.
        if(videoInfo.getSpeaker() != null && videoInfo.getSpeaker().length() > 0)
        {
            holder.speakerTv.setText("主讲人："+videoInfo.getSpeaker());
        }
        else
        {
            holder.speakerTv.setText("");
        }
        holder.tagTv.setText(videoInfo.getRenderTag());
        return convertView;
    }

    class ViewHolder
    {
        WebImageView imageView;
        TextView titleTv;
        TextView speakerTv;
        TextView tagTv;
    }

    public final void addData(List infos)
    {
        // Appends the page after the existing items and notifies the list.
        datas.addAll(infos);
        notifyDataSetChanged();
    }

    public void setTotalCounts(int totalCounts)
    {
        this.totalCounts = totalCounts;
    }

    /**
     * True while the total exceeds the loaded count. For example, with a total of 45, 40 loaded
     * gives true and 45 gives false.
     */
    public boolean hasMore()
    {
        return totalCounts > datas.size();
    }

    /**
     * Empties the list without notifying. The view sees the change at the next addData, which
     * notifies.
     */
    public void clear()
    {
        datas.clear();
    }

}
