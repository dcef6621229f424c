/*
 * Full-screen activity that pages through the photos of one topic, chosen from intent extras
 * during onCreate. Gallery mode 1 shows only the topic's own photos. Any other mode shows those
 * followed by the photos found under the topic, and mode 3 also turns a comment id into a start
 * index. The SnsWebFlip pager reports page changes through onResize, which keeps the
 * "current/total" title. The back key and the back button both close with RESULT_OK and a fade.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowseUI extends SnsBaseGalleryUI {

	private int localId = 0;
	private int position = 0;
	private int counts = 0;

	@Override
	public final void onMove(int from, int to) {
		if (snsFlip != null) {
			snsFlip.refresh();
		}
	}

	@Override
	public final void onResize(int left, int top) {
		position = top;
		// top is used as the zero-based page, so page 0 of 5 reads "1/5".
		this.setTitleName(String.valueOf(top + 1) + "/" + counts);
	}

	@Override
	public void onLabel(String label, String extra) {
		setTitleName(label);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Action 0 is ACTION_DOWN, so a press closes the screen once, and returning true stops the
		// default back handling from also running.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			overridePendingTransition(R.anim.sns_faded_in, R.anim.sns_faded_out);
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.sns_browse_img;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGallery();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.snsFlip != null) {
			this.snsFlip.refresh();
		}
	}

	@Override
	public void onDestroy() {
		if (this.snsFlip != null) {
			// The pager is cleaned up first, then the image loader releases everything held for
			// this activity, and only then is the base class destroyed.
			this.snsFlip.onEmptyAction();
		}
		SnsCore.getImageLoader().releaseActivity(PhotoBrowseUI.this);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected final int getTitleLayoutId() {
		return -1;
	}

	protected final void initGallery() {
		super.findViewById(R.id.title_btn1).setVisibility(View.GONE);
		this.addBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setResult(Activity.RESULT_OK, new Intent());
				finish();
				overridePendingTransition(R.anim.sns_faded_in, R.anim.sns_faded_out);
			}
		});
		String titleName = "";
		localId = getIntent().getIntExtra("sns_gallery_localId", 0);
		position = getIntent().getIntExtra("sns_gallery_position", 0);
		int mode = getIntent().getIntExtra("sns_gallery_mode", 0);
		this.snsFlip = new SnsWebFlip(this);
		List<TopicPhoto> photos = new ArrayList<TopicPhoto>();
		if (mode == 1) {
			photos = AppCore.getDao().getTopicDao().findPhotosByTopic(localId);
		} else {
			List<TopicPhoto> photosOfTopic = AppCore.getDao().getTopicDao().findPhotosByTopic(localId);
			photos.addAll(photosOfTopic);
			List<TopicPhoto> photosUnderTopic = AppCore.getDao().getTopicDao().findPhotosUnderTopic(localId);
			photos.addAll(photosUnderTopic);
			if (mode == 3) {
				// the passed position is a comment id; turn it into an index in the combined list
				int index = 0;
				for (TopicPhoto photoUnTopic : photosUnderTopic) {
					if (position == photoUnTopic.getCommentId()) {
						break;
					}
					index++;
				}
				// Under-topic photos follow the topic's own photos, so the index is shifted by
				// that count: 3 topic photos, comment ids 11, 15 and 20, and position 15 give 3 +
				// 1 = 4.
				position = photosOfTopic.size() + index;
			}
		}
		// counts is the total shown after the slash in the title that onResize builds.
		counts = photos.size();
		this.snsFlip.disableWideImageMode();
		this.snsFlip.setData(photos, titleName, position, this.getFooter(), this);
		this.addView(this.snsFlip);
	}

	protected final int getBrowseMode() {
		return 4;
	}
}
