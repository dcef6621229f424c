/*
 * Backs a list of review notices and shows only each notice's title, in rows that are reused.
 * loadData replaces the contents with every type-1 notice from the notice DAO. Neither loadData
 * nor clear refreshes the list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.persistence.bean.ReviewsNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长报告list adapter
 * 
 *
 */
public class ReviewsNoteAdapter extends BaseAdapter {
    private static final int   PERPAGE_COUNT = 20;
    private Context            mContext;
    private List               datas;

    private int                currentPage   = 0;
    private int                totalCounts   = 0;
    private int                maxPage;

    public ReviewsNoteAdapter(Context context) {
        this.mContext = context;
        this.datas = new ArrayList();
    }

    public final int getCount() {
        return datas.size();
    }

    public final Object getItem(int index) {
        return datas.get(index);
    }

    /**
     * Row ids are list positions, not notice ids.
     */
    public final long getItemId(int index) {
        return index;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no view is offered for reuse; the holder kept in the tag
        // saves a findViewById on reused rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.reviewsnote_item, parent,
                    false);
            holder = new ViewHolder();

            holder.titleTv = (TextView) convertView.findViewById(R.id.reviewsnote_item_title_tv);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReviewsNotice reviewsNotice = (ReviewsNotice) datas.get(position);

        holder.titleTv.setText(reviewsNotice.getTitle());

        return convertView;
    }

  

    public final void loadData() {

        // Replaces rather than appends: the earlier rows are dropped before the DAO result is
        // added.
        datas.clear();

        List ds = AppCore.getDao().getReviewsNoticeDao()
                .findByType(1);

        datas.addAll(ds);

    }

    public void clear(){
    	datas.clear();
    }
    class ViewHolder {
        TextView titleTv;
    }

}
