/*
 * Backs a grid of media thumbnails with checkboxes and tracks which items the user has selected.
 * Selections are stored as positions into the media list, and getSelectedPaths converts them to
 * keys when needed. setSelectedPaths converts keys back to positions through pathIndexMap. getView
 * binds each row and tags its checkbox with the row position, so the shared CheckBoxListener can
 * toggle that position, enforce maxSelectCount and report the new count to the
 * AlbumImageSelectedListener.
 */
package com.lormezo.phone.android.growing.gallery.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.gallery.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AlbumAdapter extends BaseAdapter {

    private Context mContext;
    private AlbumImageSelectedListener selectedListener;
    /**
     * MediaItem objects in grid order; an index into this list is the "position" used by
     * selectedPositions, getView and the checkbox tags.
     */
    private ArrayList mediaItems = new ArrayList();
    /**
     * Integer positions in the order they were selected, which is also the order of
     * getSelectedPaths; the setters replace the whole list rather than merging.
     */
    private ArrayList selectedPositions = new ArrayList();
    /**
     * Key-to-position lookup, filled only by buildPathIndex and never cleared.
     */
    private HashMap pathIndexMap = new HashMap();
    private int mediaType;
    private View.OnClickListener checkBoxListener = new CheckBoxListener();
    /**
     * Upper bound on selectedPositions.size() enforced in CheckBoxListener; the preview screen
     * overwrites this default.
     */
    private int maxSelectCount = 6;

    public AlbumAdapter(Context context, AlbumImageSelectedListener listener) {
        this.mContext = context;
        this.selectedListener = listener;
    }

    // Maps each media item's path to its position in the list.
    private Integer buildPathIndex() {
        // Always returns null; callers rely only on the side effect of filling pathIndexMap from
        // the current mediaItems.
        int i = 0;
        for (; i < mediaItems.size(); i++) {
            MediaItem mediaItem = (MediaItem) mediaItems.get(i);
            pathIndexMap.put(mediaItem.key, Integer.valueOf(i));
        }

        return null;
    }

    public final ArrayList getSelectedPaths() {
        // Each stored position must be a valid index into mediaItems, or get throws
        // IndexOutOfBoundsException.
        ArrayList list = new ArrayList();
        Iterator iterator = selectedPositions.iterator();
        while (iterator.hasNext()) {
            Integer integer = (Integer) iterator.next();
            list.add(((MediaItem) mediaItems.get(integer.intValue())).getKey());
        }

        return list;
    }

    /**
     * Returns the adapter's own list, so a caller that changes it changes what the grid shows.
     */
    public final ArrayList getMediaItems() {
        return mediaItems;
    }

    public final ArrayList getSelectedPositions() {
        return selectedPositions;
    }

    public final void addMediaItems(ArrayList items) {
        mediaItems.addAll(items);
    }

    /**
     * Keeps the caller's list object itself, so later clicks mutate that same list.
     */
    public final void setSelectedPositions(ArrayList positions) {
        selectedPositions = positions;
    }

    public final void setMediaType(int i) {
        mediaType = i;
    }

    public final void setMaxSelectCount(int i) {
        maxSelectCount = i;
    }

    public final int getMaxSelectCount() {
        return maxSelectCount;
    }

    /**
     * Rebuilds the index, then maps paths to positions, dropping unknown paths; with keys [a, b,
     * c] and paths [c, x] the selection becomes [2].
     */
    public final void setSelectedPaths(ArrayList paths) {
        ArrayList positions = new ArrayList();
        buildPathIndex();
        String s;
        for (Iterator iterator = paths.iterator(); iterator.hasNext(); ) {
            s = (String) iterator.next();
            Integer position = (Integer) pathIndexMap.get(s);
            if (position != null) {
                positions.add(position);
            }
        }
        selectedPositions = positions;
    }

    @Override
    public final int getCount() {
        return mediaItems.size();
    }

    @Override
    public final Object getItem(int i) {
        return mediaItems.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the stable id.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        MediaItem mediaitem = (MediaItem) mediaItems.get(i);
        ViewHolder viewholder;
        // A new row is inflated only when no recycled view is offered; otherwise the cached
        // ViewHolder avoids repeated findViewById calls.
        if (view == null) {
            view = View.inflate(mContext, R.layout.sd_card_media_folder_preview_item, null);
            viewholder = new ViewHolder();
            viewholder.thumbView = (ImageView) view.findViewById(R.id.media_thumb);
            viewholder.videoMaskView = (ImageView) view.findViewById(R.id.video_mask);
            viewholder.checkBox = (CheckBox) view.findViewById(R.id.media_cbx);
            viewholder.checkBox.setOnClickListener(checkBoxListener);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        ImageView imageview = viewholder.videoMaskView;
        int visibility;
        // Type 2 items show the video mask overlay (0 is VISIBLE, 8 is GONE).
        if (mediaitem.getType() == 2) {
            visibility = 0;
        } else {
            visibility = 8;
        }
        imageview.setVisibility(visibility);
        if (mediaitem != null) {
            String s = mediaitem.getDisplayPath();
            String s1 = mediaitem.getKey();
            // If both the display path and the key are empty, the checkbox tag, thumbnail and
            // checked state are left as they were.
            if (!SdkUtil.isEmpty(s) || !SdkUtil.isEmpty(s1)) {
                // The position tag is how CheckBoxListener learns which item a click belongs to.
                viewholder.checkBox.setTag(Integer.valueOf(i));
                ThumbDrawable.setThumbnail(viewholder.thumbView, s, s1, mediaitem.mediaId);
                // Checked state must be set explicitly on every bind, because a recycled row still
                // carries the state of the item it showed before.
                if (selectedPositions.contains(Integer.valueOf(i))) {
                    viewholder.checkBox.setChecked(true);
                } else {
                    viewholder.checkBox.setChecked(false);
                }
            }
        }
        return view;
    }

    /**
     * One instance is shared by every row's checkbox and toggles the position found in the clicked
     * view's tag.
     */
    class CheckBoxListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            if (view instanceof CheckBox) {
                Integer integer = (Integer) view.getTag();
                boolean limitReached;
                // integer is an Integer, so remove(Object) deletes that value rather than the
                // element at that index.
                if (selectedPositions.contains(integer)) {
                    selectedPositions.remove(integer);
                    limitReached = false;
                } else if (selectedPositions.size() < maxSelectCount) {
                    selectedPositions.add(integer);
                    view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pop_up));
                    limitReached = false;
                } else {
                    limitReached = true;
                }
                // With the limit at 6 and six items already selected, tapping a seventh shows the
                // plural limit toast, re-unchecks the box that the click had just checked, and
                // skips the count callback.
                if (limitReached) {
                    // mediaType 1 selects the picture limit text; every other value uses the video
                    // text. The quantity argument picks the plural form, and toast duration 0 is
                    // LENGTH_SHORT.
                    if (mediaType == 1) {
                        int i = R.plurals.gallery_pic_limit;
                        Resources resources = mContext.getResources();
                        int k = maxSelectCount;
                        Object formatArgs[] = new Object[1];
                        formatArgs[0] = Integer.valueOf(maxSelectCount);
                        Toast.makeText(mContext, resources.getQuantityString(i, k, formatArgs), 0).show();
                    } else {
                        int j = R.plurals.gallery_video_limit;
                        Resources resources = mContext.getResources();
                        int l = maxSelectCount;
                        Object formatArgs[] = new Object[1];
                        formatArgs[0] = Integer.valueOf(maxSelectCount);
                        Toast.makeText(mContext, resources.getQuantityString(j, l, formatArgs), 0).show();
                    }
                    ((CheckBox) view).setChecked(false);
                } else if (selectedListener != null) {
                    // Reached only when the selection actually grew or shrank.
                    selectedListener.onSelectedCountChanged(selectedPositions.size());
                }
            }
        }

        CheckBoxListener() {
        }


    }

    /**
     * Holds a row's child views; it is stored as the row's tag so recycled rows can reuse them.
     */
    class ViewHolder {

        public ImageView thumbView;
        public ImageView videoMaskView;
        public CheckBox checkBox;

        ViewHolder() {
        }
    }

}
