/*
 * Feeds a list of gallery items into rows with a thumbnail, a folder label, a video mark and a
 * file count. getView reuses row views through a ViewHolder stored in each view's tag, then fills
 * them from the GalleryItemModel at that position. The mode fixed at construction picks the label
 * layout: 1 shows the path and count apart, any other value folds the count into the label and
 * hides the count row.
 */
package com.lormezo.phone.android.growing.gallery.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.gallery.GalleryItemModel;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    class ViewHolder {
        public ImageView  thumb;
        public TextView   folderName;
        public ImageView  videoMask;
        public TextView   filesCount;
    }

    private Context         mContext;
    private int             mode;
    /**
     * Untyped list whose entries getView casts to GalleryItemModel, so any other entry type makes
     * getView throw ClassCastException.
     */
    private ArrayList       items;

    public GalleryAdapter(Context cxt, int mode) {
        this.mContext   = cxt;
        this.items      = new ArrayList();
        this.mode       = mode;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever the list changes.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the reference only; observers are not told, so the list does not redraw until
     * notifyDataSetChanged is called.
     */
    public final void setItems(ArrayList list) {
        items = list;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder      holder          = null;
        GalleryItemModel    item        = (GalleryItemModel) items.get(position);

        // 仅在传参数为null时才进行创建view操作
        if (convertView == null) {
            v = View.inflate(mContext, R.layout.sd_card_medial_folder_item, null);
            holder = new ViewHolder();
            holder.thumb        = (ImageView) v.findViewById(R.id.folder_thumb);
            holder.folderName   = (TextView)  v.findViewById(R.id.folder_name);
            holder.videoMask    = (ImageView) v.findViewById(R.id.video_mask);
            holder.filesCount   = (TextView)  v.findViewById(R.id.media_files_count);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // 针对holder做内容填充
        holder.videoMask.setVisibility(item.getMediaItem().getType() == 2 ? View.VISIBLE : View.GONE);
        holder.thumb.setVisibility(View.VISIBLE);
        holder.folderName.setVisibility(View.VISIBLE);

        // For a mode other than 1, an item with path Camera and index 12 is labeled Camera(12).
        if (mode != 1) {
            // 将记数相关的父视图隐藏
            ((View)holder.filesCount.getParent()).setVisibility(View.GONE);
            holder.folderName.setText(item.path + "(" + item.index + ")");
        } else {
            holder.folderName.setText(item.path);
            holder.filesCount.setText(String.valueOf(item.index));
        }

        // 针对图片缩略图进行加载
        String path = item.getDisplayPath();
        if (!SdkUtil.isEmpty(path)) {
            ThumbDrawable.setThumbnail(holder.thumb, path, item.getMediaItem().getKey(), item.getMediaId());
        } else {
            // A video with no display path still gets a thumbnail looked up by key and media id
            // alone; any other item without a path hides its thumbnail and label.
            if (item.getMediaItem().getType() == 2) {
                ThumbDrawable.setThumbnail(holder.thumb, null, item.getMediaItem().getKey(), item.getMediaId());
            } else {
                holder.thumb.setVisibility(View.GONE);
                holder.folderName.setVisibility(View.GONE);
            }
        }

        return v;
    }

}
