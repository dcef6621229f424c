/*
 * Shows a child's growth-review screen: the last and next review dates, a list of review notices
 * and a tip image, with buttons that open the history chart and a new-review editor. onCreate
 * loads the child named by the "childId" extra, builds the views, and queues network posters: one
 * that syncs review records, queued only when the child reports needing it, and one that syncs
 * notices. Replies come back through onResponse, which is registered only between onResume and
 * onPause. A notice reply reloads the list and tip image, and a record reply clears the child's
 * sync flag and refreshes the dates.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.reviews.SyncReviewsInfoPoster;
import com.lormezo.phone.android.growing.network.reviews.SyncReviewsRecordPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;
import com.lormezo.phone.android.growing.persistence.bean.ReviewsNotice;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.WebImageView;

import java.util.Date;

public class GrowReviewsUI extends BaseActivity implements NetCallback{

	private Child child;
	private TextView prevTimeTv;
	private TextView nextTimeTv;

	private ListView noteListView;
	private ReviewsNoteAdapter adapter;
	/**
	 * Read from the intent with a default of 0 when the extra is absent, and forwarded to every
	 * screen this one opens.
	 */
	private int childId;
	
	private WebImageView tipImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		childId = getIntent().getIntExtra("childId", 0);
		child = AppCore.getDao().getChildDao().findById(childId);
		initUI();
		Button hisButton = (Button) this.findViewById(R.id.reviews_hisbtn);
		hisButton.setVisibility(View.VISIBLE);
		hisButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("childId", childId);
				intent.setClass(GrowReviewsUI.this, GrowReviewChartUI.class);
				GrowReviewsUI.this.startActivity(intent);
			}
		});
		// The record poster is built from the child's server id; a child that reports no pending
		// records sends no request.
		if (child.needSyncGrowupRecords()) {
			SyncReviewsRecordPoster poster = new SyncReviewsRecordPoster(
					1,
					child.getServerId());
			AppCore.getNetQueue().offer(poster);
		}
		// Notices are requested on every create, whatever the child's sync state.
		syncNotices();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Callbacks are added here and removed in onPause, so a reply that arrives while the
		// screen is in the background never reaches onResponse. The dates are read again from the
		// database on each resume, for example after returning from the review editor.
		AppCore.getNetQueue().registerCallback(NetConstants.SYNCREVIEWSINFO_NETTYPE, this);
		AppCore.getNetQueue().registerCallback(NetConstants.SYNCREVIEWSRECORD_NETTYPE, this);
		DailyData dailyData =  AppCore.getDao().getDailyDataDao().findNewestData(child.getId());
	    // Without any daily data, the previous date shows fixed placeholder text and the next date
	    // shows today. Otherwise the child derives the next date from the newest analysis date.
	    if(dailyData != null) {
	    	 prevTimeTv.setText(DateUtil.formatZHDateWithoutTime(dailyData.getAnalysisiDate()));
			 nextTimeTv.setText(DateUtil.formatZHDateWithoutTime(child.getNextReviewsDate(dailyData.getAnalysisiDate())));
	    } else {
	    	prevTimeTv.setText("还没进行评测");
	    	nextTimeTv.setText(DateUtil.formatZHDateWithoutTime(new java.util.Date()));
	    }
	   
	}

	@Override
	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCREVIEWSINFO_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCREVIEWSRECORD_NETTYPE, this);
	}

	
	private void initUI() {
		this.setTitleRes(R.string.home_growreviews);
		addBackButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tipImageView = (WebImageView)this.findViewById(R.id.reviews_tipimage);
		prevTimeTv = (TextView) this.findViewById(R.id.reviews_prevtime);
		nextTimeTv = (TextView) this.findViewById(R.id.reviews_nexttime);
		findViewById(R.id.reviews_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("childId", childId);
				intent.putExtra("dailyDataId", 0);
				intent.setClass(GrowReviewsUI.this, CreateAndEditDailyDataUI.class);
				GrowReviewsUI.this.startActivity(intent);
			}
		});
		
		noteListView = (ListView)this.findViewById(R.id.reviewsnote_lv);
		adapter = new ReviewsNoteAdapter(this);
		noteListView.setAdapter(adapter);
		noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReviewsNotice rn = (ReviewsNotice)adapter.getItem(position);
				// Rows whose notice is missing or has no content do nothing when tapped.
				if (rn != null && rn.getContent() != null) {
					Intent intent = new Intent();
					intent.putExtra("childId", childId);
					intent.putExtra("reviewsNoticeId", rn.getId());
					intent.setClass(GrowReviewsUI.this, ReviewsNoticeUI.class);
					GrowReviewsUI.this.startActivity(intent);
				}
			}
		});	
		// The tip image spans the full screen width at a 3:1 ratio, using integer division: 1080
		// px wide gives 360 px high.
		ViewGroup.LayoutParams layoutparams = tipImageView.getLayoutParams();
		layoutparams.width = this.getDisplayMetrics().widthPixels;
		layoutparams.height = layoutparams.width / 3;
		tipImageView.setLayoutParams(layoutparams);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.reviewsui;
	}

	private void syncNotices() {
		SyncReviewsInfoPoster poster = new SyncReviewsInfoPoster(
				1,
				AppCore.getDao().getReviewsNoticeDao().findMaxTimestamp(1));
		AppCore.getNetQueue().offer(poster);
	}
	
	@Override
	public final void onResponse(int netCode, int resCode, String msg,
			BaseNetPoster poster) {
		if (poster.getType() == NetConstants.SYNCREVIEWSINFO_NETTYPE) {
			// Success needs both the network code and the result code to be zero; any other reply
			// leaves the screen unchanged.
			if (netCode == 0 && resCode == 0) {
				adapter.loadData();
				adapter.notifyDataSetChanged();
				// The list is resized to fit the rows just loaded.
				setListViewHeightBasedOnChildren(noteListView);
				// The URL is read from the user-info store with an empty default. The image
				// changes only when a non-empty URL is stored, so any earlier image otherwise
				// stays.
				String url = (String)AppCore.getDao().getUserInfoDao().get(UserManager.GROWREVIEWSPHOTOURL_KEY, "");
				if (url != null && url.length() > 0) {
					tipImageView.setImageUrl(url);
				}
			}
		} else if (poster.getType() == NetConstants.SYNCREVIEWSRECORD_NETTYPE) {
			if (netCode == 0 && resCode == 0) {
				// clear the pending review-record sync flag
				int status = child.getSyncStatus() & ~1;
	            AppCore.getDao().getChildDao().updateSyncStatus(child.getId(), status);
	            // The date labels are refreshed the same way as in onResume, now that the synced
	            // records may include a newer entry.
	            DailyData dailyData =  AppCore.getDao().getDailyDataDao().findNewestData(child.getId());
                if(dailyData != null) {
                	  prevTimeTv.setText(DateUtil.formatZHDateWithoutTime(dailyData.getAnalysisiDate()));
                	  nextTimeTv.setText(DateUtil.formatZHDateWithoutTime(child.getNextReviewsDate(dailyData.getAnalysisiDate())));
                } else {
                	prevTimeTv.setText("还没进行评测");
                	nextTimeTv.setText(DateUtil.formatZHDateWithoutTime(new java.util.Date()));
                }
			}
		} 
	}
}
