/*
 * Shows a full-screen, swipeable preview of images and lets the user pick a subset to send back to
 * the caller. It runs in one of two modes. In path-list mode only `preview_image_list` arrives,
 * and every path starts selected. In all-media mode `preview_all_media_items` arrives, and the
 * selected positions and start position come from the intent. Swiping the gallery fires the
 * item-selected listener, which sets `currentPosition` and re-syncs both checkboxes and the date
 * text. The select checkbox listener edits `selectedPositions` up to `maxSelectedCount`. Send
 * returns the chosen paths with `RESULT_OK`, while back returns the selection with
 * `RESULT_CANCELED`.
 */
package com.lormezo.phone.android.growing.gallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.DelayedCallback;
import com.lormezo.phone.android.growing.core.DelayedHandler;
import com.lormezo.phone.android.growing.gallery.GalleryCore;
import com.lormezo.phone.android.growing.gallery.MediaItem;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyGestureGallery;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 游览图片界面.
 */
public class ImagePreviewUI extends BaseActivity {
	// 指定的图片列表
	private ArrayList previewImagePaths;
	// 全部图片列表
	private ArrayList mediaItems;

	/**
	 * Holds the pending title-bar toggle from a gallery tap; a second tap while it reports not
	 * idle cancels it instead of scheduling another.
	 */
	private DelayedHandler delayedHandler;
	// 已选Media Item的指定
	private ArrayList selectedPositions;
	// 当前选定的图片
	private Integer currentPosition;
	// 显示列表Gallery
	private MyGestureGallery gallery;
	private TextView photosInfoView;
	private CheckBox selectCheckBox;
	private CheckBox originalCheckBox;
	/**
	 * Kept across swipes so `onItemSelected` can re-apply the original-size choice to each newly
	 * shown image.
	 */
	private boolean originalChecked;
	private TextView originalTipView;
	/**
	 * True only when the intent carried media items; it picks the adapter source, where the date
	 * text comes from, and what `goBack` returns.
	 */
	private boolean allMediaMode;
	private ImageAdapter adapter;
	private ImageButton goBackButton;
	private Button sendButton;
	private ImageView selectedCountBackground;
	private TextView selectedCountText;
	private View titleBar;

	/**
	 * 最大可选择图片张数
	 */
	private int maxSelectedCount;

	@Override
	protected final int getLayoutId() {
		return R.layout.image_gallery_plugin;
	}

	@Override
	protected final int getTitleLayoutId() {
		return -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	protected final void initUI() {
		setTitleBarVisibility(View.GONE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		timelineMode = GalleryCore.getMediaQueryService().getSourceType() == 4;
		Intent intent = getIntent();
		previewImagePaths = intent
				.getStringArrayListExtra("preview_image_list");
		mediaItems = intent
				.getParcelableArrayListExtra("preview_all_media_items");

		// Falls back to 6 when the caller sends no limit.
		maxSelectedCount = getIntent().getIntExtra(
				"max_select_count",
				6);

		// Path-list mode: every path is preselected, so three paths give positions [0, 1, 2], and
		// the preview starts at the first.
		if (mediaItems == null) {
			selectedPositions = new ArrayList();
			for (int pos = 0; pos < previewImagePaths.size(); pos++) {
				selectedPositions.add(Integer.valueOf(pos));
			}
			currentPosition = 0;
		} else {
			allMediaMode = true;
			// Taken as is from the intent; the checkbox listeners later add to and remove from
			// this same list.
			selectedPositions = intent
					.getIntegerArrayListExtra("preview_selected_position");
			currentPosition = intent.getIntExtra(
					"preview_position", 0);
		}

		// The UI is built only in all-media mode or when at least one path is preselected; an
		// empty path list finishes the activity straight away.
		if (allMediaMode || (selectedPositions != null && selectedPositions.size() != 0)) {
			// 绑定所有控件
			originalCheckBox = (CheckBox) findViewById(R.id.orignal_image);
			originalTipView = (TextView) findViewById(R.id.orignal_image_tip);
			originalCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking shows the current image's file size next to the label, in
							// the unit `Formatter.formatFileSize` picks. If nothing is selected
							// yet, it also checks the select box, which runs
							// `CxbOnCheckedChangeListener` and adds the current image.
							if (isChecked) {
								int position = currentPosition;
								originalSizeText = Formatter.formatFileSize(ImagePreviewUI.this,
										new File((String) adapter.getItem(position)).length());
								originalTipView.setText(getHostActivity()
										.getString(R.string.gallery_pic_orignal)
										+ "(" + originalSizeText + ")");
								if (selectedPositions.size() == 0) {
									selectCheckBox.setChecked(true);
								}
							} else {
								originalTipView
										.setText(getHostActivity()
												.getString(
														R.string.gallery_pic_orignal));
							}
							// Stored so that later swipes keep the same choice.
							originalChecked = isChecked;

						}
					});
			// Tapping the label toggles the checkbox, so the listener above runs just as for a
			// direct tap.
			originalTipView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					originalCheckBox.toggle();
				}
			});
			selectedCountBackground = (ImageView) findViewById(R.id.media_selected_count_bg);
			selectedCountText = (TextView) findViewById(R.id.media_selected_count);
			
			sendButton = (Button) findViewById(R.id.send_btn);
			sendButton
					.setText(getString(timelineMode ? R.string.gallery_pic_timeline_send
							: R.string.gallery_pic_chatting_send));
			
			// Sets the badge for the initial selection before any user action.
			updateSelectedCount(selectedPositions.size());
			sendButton.setOnClickListener(new SendBtnOnClickListener());
			
			goBackButton = (ImageButton) findViewById(R.id.go_back_btn);
			goBackButton
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View arg0) {
							goBack();
						}
					});
			photosInfoView = (TextView) findViewById(R.id.photos_info);
			selectCheckBox = (CheckBox) findViewById(R.id.photos_select_checkbox);
			selectCheckBox
					.setOnCheckedChangeListener(new CxbOnCheckedChangeListener());
			titleBar = findViewById(R.id.photo_preview_title);
			// Returning true consumes every touch on the title bar, so those events are not passed
			// on.
			titleBar.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			// The original-size controls are shown only outside timeline mode.
			if (!timelineMode) {
				originalCheckBox.setVisibility(View.VISIBLE);
				originalTipView.setVisibility(View.VISIBLE);
			}
			gallery = (MyGestureGallery) findViewById(R.id.gallery);
			gallery.setVerticalFadingEdgeEnabled(false);
			gallery.setHorizontalFadingEdgeEnabled(false);
			gallery.setOnItemSelectedListener(itemSelectedListener);
			gallery.setOnItemClickListener(itemClickListener);

			adapter = new ImageAdapter(this);
			if (!allMediaMode) {
				adapter.setPathList(previewImagePaths);
				adapter.setMediaMode(false);
			} else {
				adapter.setMediaItems(mediaItems);
				adapter.setMediaMode(true);
			}

			gallery.setAdapter(adapter);
			// Jumps to the start position; the item-selected listener then fills the checkbox and
			// date state for it.
			gallery.setSelection(currentPosition);
		} else {
			finish();
		}
	}

	/**
	 * 更新选中的图片张数.
	 */
	private void updateSelectedCount(int newCount) {
		// Hides the badge at zero; any other count shows it and replays the pop-up animation on
		// each change.
		selectedCountText.setText(String.valueOf(newCount));
		if (newCount == 0) {
			selectedCountBackground.setVisibility(View.GONE);
			selectedCountText.setVisibility(View.GONE);
		} else {
			selectedCountBackground.setVisibility(View.VISIBLE);
			selectedCountText.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.pop_up);
			selectedCountBackground.setAnimation(animation);
		}
	}

	private AdapterView.OnItemSelectedListener itemSelectedListener = new GalleryOnItemSelectedListener();
	/**
	 * The first tap schedules a bar toggle 350 ms later. A tap arriving before then cancels it, so
	 * a quick double tap leaves the bars as they were.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterview, View view, int i,
				long l) {
			if (delayedHandler != null && !delayedHandler.isIdle()) {
				delayedHandler.cancel();
			} else {
				delayedHandler = new DelayedHandler(new DelayedCallback() {
					@Override
					public boolean shouldRepeat() {
						// The title bar and the function bar are always flipped together, so they
						// stay in the same state.
						titleVisible = !titleVisible;
						if (titleVisible) {
							titleBar.setVisibility(View.VISIBLE);
							setFunctionBarVisible(true);
						} else {
							titleBar.setVisibility(View.GONE);
							setFunctionBarVisible(false);
						}
						return false;
					}
				}, false);
				delayedHandler
						.scheduleAfter(350L);
			}
		};
	};
	private boolean timelineMode = true;
	private boolean titleVisible = true;
	private String originalSizeText = "";
	/**
	 * Runs on the decode thread's looper, so reading a file's modification time stays off the main
	 * thread. The formatted date is then posted back to the main thread for the TextView. Message
	 * `what` 1 carries the file path.
	 */
	private Handler messageHandler = new Handler(GalleryCore.getHandlerThread()
			.getDecodeHandler().getLooper()) {
		public final void handleMessage(Message message) {
			if (message.what == 1 && (message.obj instanceof String)) {
				String fileName = (String) message.obj;
				if (fileName == null) {
					return;
				}

				File file = new File(fileName);
				if (!file.exists()) {
					return;
				}
				final long lastModified = file.lastModified();
				if (lastModified > 0) {
					GalleryCore.getHandlerThread().postMain(new Runnable() {
						public void run() {
							photosInfoView.setText(formatDate(lastModified));
						}
					});
				}
			}
		};
	};

	class SendBtnOnClickListener implements View.OnClickListener {
		public final void onClick(View view) {
			// If the current image is unchecked, it is checked first. That runs the select
			// listener synchronously, so it is added unless the cap is hit, and the result is
			// delayed 300 ms. The compress flag is always true in timeline mode; otherwise it is
			// true unless original is checked, so chat mode with original checked sends false.
			boolean whenlist = ImagePreviewUI.this.timelineMode;
			final Intent intent = new Intent();
			int through = 0;
			if (!ImagePreviewUI.this.selectCheckBox.isChecked()) {
				selectCheckBox.setChecked(true);
				through = 300;
			}
			
			boolean flag = !originalCheckBox.isChecked();
			final boolean img = whenlist ? true : flag;
			// Read after the `setChecked` above, so the list already holds the current image if
			// the listener accepted it.
			final ArrayList paths = getSelectedImagePaths();
			final boolean z = img;
			GalleryCore.getHandlerThread().postMainDelayed(new Runnable() {
				@Override
				public void run() {
					intent.putExtra("CropImage_Compress_Img", z);
					intent.putStringArrayListExtra(
							"CropImage_OutputPath_List", paths);
					setResult(RESULT_OK, intent);
					finish();
				}
			}, through);
		}
	}

	class GalleryOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public final void onItemSelected(AdapterView adapterview, View view,
				int position, long id) {
			// `contains` compares by `equals`, so the boxed `int` matches stored `Integer`
			// positions.
			boolean selected = selectedPositions.contains(position);
			currentPosition = position;
			selectCheckBox.setChecked(selected);
			// Recomputes the size label for the new image, since file sizes differ between images.
			if (originalChecked) {
				originalSizeText = Formatter.formatFileSize(ImagePreviewUI.this,
						new File((String) adapter.getItem(position)).length());
				originalCheckBox.setChecked(true);
				originalTipView
						.setText(getHostActivity().getString(
								R.string.gallery_pic_orignal)
								+ "(" + originalSizeText + ")");
			} else {
				originalCheckBox.setChecked(false);
				originalTipView.setText(getHostActivity().getString(
						R.string.gallery_pic_orignal));
			}
			// Clears the previous image's date so no stale value shows while the new one is
			// fetched.
			photosInfoView.setText("");
			// In path-list mode the date is read from the file on the decode thread after 1000 ms.
			// Any pending request is removed first, so fast swipes only query the image the user
			// stops on.
			if (!allMediaMode) {
				String fileName = null;
				if (!allMediaMode) {
					fileName = (String) previewImagePaths.get(position);
				} else {
					MediaItem item = (MediaItem) mediaItems.get(position);
					fileName = item.getKey();
				}
				if (fileName != null) {
					messageHandler.removeMessages(1);
					Message msg = messageHandler.obtainMessage(1, fileName);
					messageHandler.sendMessageDelayed(msg, 1000);
				}
			} else {
				// In all-media mode the date comes from the item's `dateAdded`, so no file access
				// is needed.
				long dateAdded = ((MediaItem) mediaItems.get(position)).dateAdded;
				photosInfoView.setText(formatDate(dateAdded));
			}
		}

		public final void onNothingSelected(AdapterView adapterview) {

		}
	}

	class CxbOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Adds `currentPosition` only when it is absent and under the cap. With a cap of 6 and
			// 6 chosen, a toast appears and the box is unchecked again. That re-enters this
			// listener on the uncheck branch, which finds nothing to remove.
			if (isChecked) {
				if (!selectedPositions.contains(currentPosition)) {
					if (selectedPositions.size() >= maxSelectedCount) {
						Toast.makeText(
								ImagePreviewUI.this,
								getResources().getQuantityString(
										R.plurals.gallery_pic_limit,
										maxSelectedCount,
										maxSelectedCount),
								Toast.LENGTH_SHORT).show();
						selectCheckBox.setChecked(false);
					} else {
						selectedPositions.add(currentPosition);
						Animation animation = AnimationUtils.loadAnimation(
								ImagePreviewUI.this, R.anim.pop_up);
						selectCheckBox.startAnimation(animation);
					}
				}
			} else {
				// `currentPosition` is an `Integer`, so this calls `remove(Object)` rather than
				// removing by index. The loop drops every copy of it.
				while (selectedPositions.remove(currentPosition)) {
				}
			}
			// Runs on every change, including a rejected add, so the badge always matches the list
			// size.
			updateSelectedCount(selectedPositions.size());
		}

	}

	/**
	 * A value of 13 or more digits is taken as milliseconds; a shorter one is taken as seconds, so
	 * a 10-digit value is multiplied by 1000. Any formatting exception yields an empty string.
	 */
	private String formatDate(long date) {
		boolean longBit = (String.valueOf(date).length() >= 13) ? true : false;
		String result = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					getString(R.string.gallery_date_format));
			result = format.format(new java.util.Date(date
					* (longBit ? 1L : 1000L)));
		} catch (Exception e) {
		}

		return result;
	}

	private void setFunctionBarVisible(boolean visible) {
		View functionBar = findViewById(R.id.cropimage_function_bar);
		// 如果功能条已经与指定的状态符合，则不进行操作.
		if (visible && functionBar.getVisibility() == View.VISIBLE) {
			return;
		}
		if (!visible && functionBar.getVisibility() == View.GONE) {
			return;
		}

		functionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Both branches return `RESULT_CANCELED`, so the caller can tell a back press from a send
	 * while still receiving the edited selection. All-media mode returns positions; path-list mode
	 * returns paths.
	 */
	private void goBack() {
		Intent intent = new Intent();
		if (allMediaMode) {
			intent.putIntegerArrayListExtra("preview_selected_position",
					selectedPositions);
			setResult(RESULT_CANCELED, intent);
		} else {
			intent.putStringArrayListExtra("preview_image_list",
					getSelectedImagePaths());
			setResult(RESULT_CANCELED, intent);
		}
		finish();
	}
	
	/**
	 * 获取已选图片文件路径列表.
	 */
	private ArrayList getSelectedImagePaths() {
		// Paths come out in the order the positions were selected, with each one resolved through
		// the adapter.
		ArrayList paths = new ArrayList();
		Iterator intIlterator = selectedPositions.iterator();
		while(intIlterator.hasNext()){
			Integer position = (Integer) intIlterator.next();
			paths.add((String) adapter.getItem(position));
		}
		return paths;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is null when `initUI` finished early without building the UI.
		if (adapter != null) {
			adapter.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Only the first back press event calls `goBack`; repeats from a held key and all other
		// keys go to the superclass.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& keyEvent.getRepeatCount() == 0) {
			goBack();
		} else {
			result = super.onKeyDown(keyCode, keyEvent);
		}
		return result;
	}
}
