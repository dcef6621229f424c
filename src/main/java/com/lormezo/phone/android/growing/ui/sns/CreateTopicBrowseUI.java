package com.lormezo.phone.android.growing.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Full-screen viewer for the local photos picked for a new topic or comment
 * ("sns_gallery_temp_paths", starting at "sns_gallery_position"). The footer deletes the shown
 * photo; leaving hands the remaining paths back with RESULT_OK.
 */
public class CreateTopicBrowseUI extends SnsBaseGalleryUI {

	private ArrayList<String> paths;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGallery();
	}

	@Override
	public void onDestroy() {
		SnsCore.getImageLoader().releaseActivity(CreateTopicBrowseUI.this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void initGallery() {
		addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		paths = getIntent().getStringArrayListExtra("sns_gallery_temp_paths");
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("sns_gallery_position", 0);
		List photos = SnsCore.localToPhotos(paths);
		// Photos without a topic make the flip label the title "n / count".
		for (Iterator iterator = photos.iterator(); iterator.hasNext();) {
			((TopicPhoto) iterator.next()).setTopicId(-1);
		}
		// Footer type 3 is the delete area.
		addFooter(true, 3);
		getFooter().holder.delTv.setText(R.string.createtopic_delete_photo);
		getFooter().holder.delLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePhoto();
			}
		});
		snsFlip = new SnsFlip(this);
		snsFlip.setData(photos, "", position, getFooter(), this);
		addView(snsFlip);
	}

	private void deletePhoto() {
		paths.remove(snsFlip.getGallery().getSelectedItemPosition());
		if (snsFlip.removeCurrentPhoto() <= 0) {
			goBack();
		}
	}

	private void goBack() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("sns_gallery_temp_paths", paths);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.sns_faded_in, R.anim.sns_faded_out);
	}
}
