/*
 * Supplies the rows of a home-screen list. Row 0 is a header with a video icon and title, and the
 * remaining rows are VideoInfo entries that loadData fetches from the DAO. Each entry row shows a
 * cover image and a title. When the entry has a non-empty external URL, tapping the image opens
 * BrowseVideoUI with the entry's server id. The context is cast to HomeUI, so the adapter must be
 * built from that activity. Two view types keep header and entry views from being recycled into
 * each other.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;
import com.lormezo.phone.android.growing.ui.base.ImageTitleItemView;
import com.lormezo.phone.android.growing.ui.base.WebImageView;
import com.lormezo.phone.android.growing.ui.video.BrowseVideoUI;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Same object as mContext, cast once in the constructor and used to start the video screen.
	 */
	private HomeUI homeUI;
	/**
	 * Holds VideoInfo entries. It starts empty, so getCount returns 1 (the header only) until
	 * loadData runs.
	 */
	private List datas;
	private int screenWidth;
	
	public VideoAdapter(Context context) {
		super();
		this.mContext = context;
		// Throws ClassCastException if the context is not a HomeUI.
		homeUI = (HomeUI)this.mContext;
		datas = new ArrayList();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
	}

	// One extra row for the section header at position 0
	@Override
	public final int getCount() {
		return datas.size()+1;
	}

	@Override
	public final Object getItem(int position) {
		// Entry positions are shifted by one for the header: position 1 reads datas index 0.
		return (position == 0)? null : datas.get(position-1);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position){
		// Type 0 is the header and type 1 an entry; both must stay below getViewTypeCount's 2.
		return (position == 0)? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if(position == 0){
			if(view == null){
				// Thanks to the type split, a recycled view for position 0 is always an
				// ImageTitleItemView.
				view = new ImageTitleItemView(mContext);
			}
			((ImageTitleItemView)view).setResources(null,ResUtil.getDrawable(mContext, R.drawable.icon_video),ResUtil.getString(mContext,R.string.itemtitle_video));
			((ImageTitleItemView)view).showMoreImage();
		}else{
			ViewHolder viewHolder;
			if (view == null) {
				view = View.inflate(mContext, R.layout.home_videoinfo, null);
				
				viewHolder = new ViewHolder();
				
				viewHolder.imageView = (WebImageView)view.findViewById(R.id.video_stand_imageview);
				viewHolder.titleTv = (TextView) view.findViewById(R.id.video_stand_titletv);
				viewHolder.playBtn = (Button) view.findViewById(R.id.video_stand_playbtn);
				// Alpha 153 on the 0–255 scale makes the title background about 60% opaque; it is
				// set once per inflated row.
				viewHolder.titleTv.getBackground().setAlpha(153);
				
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			final VideoInfo info = (VideoInfo) getItem(position);
			viewHolder.titleTv.setText(info.getTitle());
			viewHolder.imageView.setImageUrl(info.getFrontOverUrl());
			// The listener is set or cleared on every bind because rows are recycled; otherwise a
			// reused row would keep the previous entry's click.
			if(info != null
					&& info.getExterUrl() != null
					&& info.getExterUrl().length() > 0){
				viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {							
						Intent intent= new Intent();
						intent.putExtra("videoInfoId", info.getServerId());
						intent.setClass(homeUI,BrowseVideoUI.class);
						homeUI.startActivity(intent); 
					}
				});
			}else{
				viewHolder.imageView.setOnClickListener(null);
			}
		}
		return view;
	}
	
	public final void loadData(){
		  // Replaces the whole list rather than updating it in place; notifyDataSetChanged is not
		  // called here.
		  datas = AppCore.getDao().getVideoInfoDao().findHome();
	}

	@Override
	public final boolean isEmpty() {
		// Counts only entries, so a list showing just the header reports empty.
		return datas.isEmpty();
	}
	
	public void clear(){
		datas.clear();
	}
	
	/**
	 * Caches an entry row's child views in its tag so findViewById runs once per inflated view.
	 */
	class ViewHolder{
		WebImageView imageView;
		TextView titleTv;
		Button playBtn;
	}

}
