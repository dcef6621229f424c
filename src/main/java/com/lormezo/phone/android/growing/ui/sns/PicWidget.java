/*
 * Collects up to nine photos for a new topic and hands them on for saving and upload.
 * showPhotoChooser offers the camera or an album, and the results come back through
 * onActivityResult by request code. Camera shots go to the crop/filter screen first, and every
 * accepted path is added to uploadImages and redrawn in the preview. Tapping a preview photo opens
 * a browse screen whose returned path list replaces the current one. submitTopic turns the
 * collected paths into TopicPhoto entries, saves them with the title, text and plate id, and
 * schedules the upload only after the save. createPreviewView must run before results arrive,
 * because most result cases redraw previewView.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppConstants;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.utils.FileUtil;
import com.lormezo.phone.android.growing.gallery.ui.CropImageNewUI;
import com.lormezo.phone.android.growing.gallery.util.MyAsyncTask;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.security.MD5Util;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyToast;
import com.lormezo.phone.android.growing.ui.base.TakePhotoUtil;
import com.lormezo.phone.android.growing.ui.tools.AsyncObtainImage;
import com.lormezo.phone.android.growing.ui.tools.DialogSelecter;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PicWidget {

	public static final int MAXPHOTOCOUNTS = 9;
	private PreviewImageView previewView;
	private boolean hasCropped = false;
	/**
	 * Holds the chosen image paths with their filter ids; the preview, the browse screen and
	 * submitTopic all read this one list.
	 */
	private UploadImages uploadImages = new UploadImages();
	private BaseActivity activity;

	public PicWidget(BaseActivity activity) {
		this.activity = activity;
	}

	public final View createPreviewView() {
		previewView = new PreviewImageView(activity);
		previewView.setImageViewOnClickListener(listener);
		previewView.setImagePaths(uploadImages.getImages());
		return previewView;
	}

	/**
	 * Frees the preview's bitmaps if a preview was built; the result is always false.
	 */
	public final boolean releasePreview() {
		if (previewView != null) {
			previewView.recycleBitmaps();
		}
		return false;
	}

	// A negative tag marks the "add photo" item; otherwise the tag is the photo position.
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getTag() != null) {
				int position = (Integer) view.getTag();
				if (position < 0) {
					showPhotoChooser();
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, CreateTopicBrowseUI.class);
					intent.putExtra("sns_gallery_position", position);
					intent.putExtra("sns_gallery_temp_paths", uploadImages.getImages());
					// With request 7, the browse screen gets the current paths and returns the
					// edited list, which onActivityResult picks up.
					activity.startActivityForResult(intent, 7);
				}
			}
		}
	};

	protected final boolean showPhotoChooser() {
		// Returns false without a dialog when storage is unavailable or nine photos are already
		// chosen, and true once the two-item camera/album dialog is shown.
		if (!AppCore.getDao().isSdCardAvailable()) {
			MyToast.showSdCardStateToast(activity);
			return false;
		}
		if (uploadImages.getImageCount() >= MAXPHOTOCOUNTS) {
			DialogUtil.showResMessageDialog(activity, R.string.createtopic_upload_litmit, R.string.app_tip);
			return false;
		}
		String[] items = { activity.getString(R.string.sns_choose_image_from_take_photo),
				activity.getString(R.string.sns_choose_image_from_album) };
		DialogUtil.showListDialog(activity, null, items, null, photoSelecter);
		return true;
	}

	private DialogSelecter photoSelecter = new DialogSelecter() {
		@Override
		public void onItemSelected(int which) {
			if (which == 0) {
				// Item 0 is the camera: the shot is saved in the camera dir under a time-stamped
				// name and returns as request 3; false means no camera app could be started.
				if (!TakePhotoUtil.takePhoto(activity, AppConstants.cameraDir, "growing."
						+ System.currentTimeMillis() + ".jpg", 3)) {
					Toast.makeText(activity,
							activity.getString(R.string.selectcameraapp_none),
							Toast.LENGTH_LONG).show();
				}
			} else if (which == 1) {
				int counts;
				try {
					// Remaining slots: 6 chosen leaves 3, and with none left the picker is not
					// opened.
					counts = MAXPHOTOCOUNTS - uploadImages.getImageCount();
					if (counts <= 0) {
						return;
					}
				} catch (Exception e) {
					return;
				}
				SharedPreferences msp = activity.getSharedPreferences(
						ApplicationContext.getDefaultPreferenceName(),
						Context.MODE_PRIVATE);
				// The "gallery" preference defaults to "1"; only "0" picks a single album image
				// with request 2, and any other value opens the multi-picker capped at the
				// remaining slots.
				String configValue = msp.getString("gallery", "1");
				if (configValue.equalsIgnoreCase("0")) {
					TakePhotoUtil.pickFromAlbum(activity, 2);
				} else {
					TakePhotoUtil.pickImages(activity, MAXPHOTOCOUNTS, counts, 4);
				}
			}
		}
	};

	public final boolean onActivityResult(int requestCode, Intent intent) {
		switch (requestCode) {
		case 4:
			// Request 4 is the crop/filter result; a missing intent, a missing output path or a
			// full list drops it.
			String filename = null;
			if (intent == null)
				return true;
			filename = intent.getStringExtra("CropImage_OutputPath");
			if (filename == null) {
				return true;
			}
			if (uploadImages.getImageCount() >= MAXPHOTOCOUNTS) {
				return true;
			}
			int filterId = intent.getIntExtra("CropImage_filterId", 0);
			// The result is copied into the temp media dir under a name hashed from its path and
			// the current time, so repeated crops of the same file get distinct copies; the copy's
			// path is the one stored.
			String tempFilename = "pre_temp_sns_pic"
					+ MD5Util.getMD5((filename + System.currentTimeMillis()).getBytes());
			FileUtil.copyFile(filename, SnsCore.getTempMediaDir() + tempFilename);
			filename = SnsCore.getTempMediaDir() + tempFilename;
			uploadImages.addImage(filename, filterId);
			previewView.setImagePaths(uploadImages.getImages());
			return true;
		case 7:
			if (intent == null)
				return true;
			// The browse screen's list replaces the current one wholesale, so removals made there
			// take effect here.
			uploadImages.setImages(intent.getStringArrayListExtra("sns_gallery_temp_paths"));
			previewView.setImagePaths(uploadImages.getImages());
			return true;
		case 3:
			Context appContext = activity.getApplicationContext();
			// Request 3 is the camera result: it goes to the crop screen in filter mode with an
			// output path in the temp media dir, and that screen's result comes back as request 4.
			String pathString = TakePhotoUtil.getPhotoPath(appContext, intent,
					SnsCore.getTempMediaDir());
			if (pathString == null)
				return true;
			Intent intent2 = new Intent();
			intent2.putExtra("CropImageMode", 4);
			intent2.putExtra("CropImage_Filter", true);
			intent2.putExtra("CropImage_DirectlyIntoFilter", true);
			intent2.putExtra("CropImage_ImgPath", pathString);
			String name = MD5Util.getMD5((pathString + System.currentTimeMillis()).getBytes());
			intent2.putExtra("CropImage_OutputPath", SnsCore.getTempMediaDir()
					+ name);
			intent2.setClass(activity, CropImageNewUI.class);
			activity.startActivityForResult(intent2, 4);
			hasCropped = true;
			return true;
		// The system album's photo is added with its path as given.
		case 2:
			String albumPath = AsyncObtainImage.resolveImagePath(activity, intent, SnsCore.getTempMediaDir());
			if (albumPath == null || uploadImages.getImageCount() >= MAXPHOTOCOUNTS) {
				return true;
			}
			uploadImages.addImage(albumPath, 0);
			previewView.setImagePaths(uploadImages.getImages());
			return true;
		case 9:
			ArrayList<String> pathList = intent
					.getStringArrayListExtra("CropImage_OutputPath_List");
			if (pathList == null || pathList.size() == 0) {
				return true;
			}
			if (uploadImages.getImageCount() >= PicWidget.MAXPHOTOCOUNTS) {
				return true;
			}
			int filterId2 = intent.getIntExtra("CropImage_filterId", 0);
			for (String pathString2 : pathList) {
				uploadImages.addImage(pathString2, filterId2);
				previewView.setImagePaths(uploadImages.getImages());
			}
			return true;
		}
		// Unknown request codes return false so the caller can handle them itself.
		return false;
	}

	public final boolean submitTopic(String title, String text, long serverId) {
		List<TopicPhoto> photoList = new LinkedList<TopicPhoto>();
		int i = 0;
		for (String path : uploadImages.getImages()) {
			TopicPhoto entity = new TopicPhoto();
			entity.setFilename(path);
			// Each path becomes a TopicPhoto of type 1.
			entity.setType(1);
			photoList.add(entity);
			i++;
		}
		SaveTopicHelper saveTopicHelper = new SaveTopicHelper();
		saveTopicHelper.setTitle(title);
		saveTopicHelper.setContent(text);
		saveTopicHelper.setPlateSerId(serverId);
		// with several photos, saving runs in the background
		if (photoList.size() <= 1) {
			// With zero or one photo, the save runs on the calling thread and the upload is
			// scheduled right after it.
			saveTopicHelper.save(photoList);
			startUpload();
		} else {
			new SaveTopicTask(saveTopicHelper, photoList).execute(new String[] { "" });
		}
		return true;
	}

	private void startUpload() {
		SnsCore.getUploadManager().scheduleTopicUpload();
	}

	/**
	 * Runs helper.save in doInBackground and schedules the upload in onPostExecute, so the upload
	 * starts only after the save.
	 */
	class SaveTopicTask extends MyAsyncTask {

		private SaveTopicHelper helper;
		private List photos;

		public SaveTopicTask(SaveTopicHelper helper, List photos) {
			this.helper = helper;
			this.photos = photos;
		}

		@Override
		public final Object doInBackground() {
			helper.save(photos);
			return true;
		}

		@Override
		public final void onPostExecute(Object result) {
			super.onPostExecute((Boolean) result);
			startUpload();
		}

		@Override
		public final Handler getHandler() {
			// Supplies the shared SNS task handler to MyAsyncTask.
			return SnsCore.getTaskHandler();
		}
	}

}
