/*
 * Lets the user write a topic title and body, attach photos and post them to one plate. onCreate
 * reads the plate id and builds the screen. One SnsInputView serves both text fields and is
 * rebound whenever a field gains focus. PicWidget owns the photo preview, receives every
 * successful activity result and finally sends the topic. doSubmit checks the trimmed text for
 * emptiness and sensitive words before handing over to PicWidget and closing.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyEditText;

/**
 * Posts a new topic with up to PicWidget.MAXPHOTOCOUNTS photos into the plate given by the
 * "plateId" extra (server id). The topic is saved as waiting for upload and sent in the background;
 * RESULT_OK tells TopicListUI to reload.
 */
public class CreateTopicUI extends BaseActivity {
	/**
	 * Maximum lengths enforced by SnsTextLenWatcher, which also updates the input view's counter
	 * for that field: 30 characters for the title, 500 for the content.
	 */
	private static final int TITLE_LIMIT = 30;
	private static final int CONTENT_LIMIT = 500;

	private long plateId;
	private MyEditText titleEt;
	private MyEditText contentEt;
	private SnsInputView inputView;
	private PicWidget picWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 when the extra is missing.
		plateId = getIntent().getLongExtra("plateId", 0);
		initUI();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera (3), crop (4), browse (7) and album (2 and 9) results all go to the photo widget.
		if (resultCode == RESULT_OK) {
			// Cancelled or failed results are dropped here, so PicWidget only sees completed picks
			// and shots.
			picWidget.onActivityResult(requestCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		picWidget.releasePreview();
		super.onDestroy();
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_createtopic);
		addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				// No result is set, so the caller gets the default cancelled result and does not
				// reload.
				finish();
			}
		});
		addTitleButton(R.string.createtopic_send, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});

		titleEt = (MyEditText) findViewById(R.id.createtopic_title_et);
		contentEt = (MyEditText) findViewById(R.id.createtopic_content_et);
		inputView = (SnsInputView) findViewById(R.id.createtopic_inputview);
		// Counter 1 belongs to the title, counter 2 to the content.
		titleEt.addTextChangedListener(new SnsTextLenWatcher(titleEt, inputView.getWordsLimiTextView(1), TITLE_LIMIT));
		contentEt.addTextChangedListener(new SnsTextLenWatcher(contentEt, inputView.getWordsLimiTextView(2), CONTENT_LIMIT));
		// The input bar follows the focused field: the title has no smileys, the content has.
		titleEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputView.bindEditText(titleEt);
					inputView.showModeButton(false);
				}
			}
		});
		contentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputView.bindEditText(contentEt);
					inputView.showModeButton(true);
				}
			}
		});
		// The title field is the starting binding, matching what its focus listener sets.
		inputView.bindEditText(titleEt);
		inputView.showModeButton(false);

		picWidget = new PicWidget(this);
		((LinearLayout) findViewById(R.id.createtopic_preview_ly)).addView(picWidget.createPreviewView());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.createtopicui;
	}

	private void doSubmit() {
		hideSoftKeyboard();
		// Trimmed, so text made only of spaces counts as empty.
		String title = titleEt.getText().toString().trim();
		String content = contentEt.getText().toString().trim();
		// Checks run in order, and the first failure shows its toast and keeps the screen open
		// with the text intact. Only a passing topic reaches PicWidget, and RESULT_OK is set
		// before finish so the caller can reload.
		if (title.length() == 0) {
			Toast.makeText(this, R.string.createtopic_title_empty, Toast.LENGTH_SHORT).show();
		} else if (content.length() == 0) {
			Toast.makeText(this, R.string.createtopic_content_empty, Toast.LENGTH_SHORT).show();
		} else if (AppCore.getDao().getSensitiveWordDao().containSensitiveWord(title)
				|| AppCore.getDao().getSensitiveWordDao().containSensitiveWord(content)) {
			Toast.makeText(this, R.string.createtopic_swcontent, Toast.LENGTH_SHORT).show();
		} else {
			picWidget.submitTopic(title, content, plateId);
			setResult(RESULT_OK);
			finish();
		}
	}
}
