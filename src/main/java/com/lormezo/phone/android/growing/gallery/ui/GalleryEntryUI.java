/*
 * Entry activity with no layout of its own that routes to the right gallery screen and relays that
 * screen's result. onCreate sets the media query service's type and source from the intent,
 * onResume launches one child activity only once, and onActivityResult passes the child's result
 * back and finishes, except for code -2, which reopens the folder list. Destroying it releases the
 * gallery core and ends the process.
 */
package com.lormezo.phone.android.growing.gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.FileUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.gallery.GalleryCore;

import java.util.ArrayList;

public class GalleryEntryUI extends Activity {

    /**
     * Keeps onResume from starting a second child when this activity resumes after the child
     * returns.
     */
    private boolean hasLaunched = false;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults 3 and 1 apply when the caller sends no such extras.
        int source = getIntent().getIntExtra("query_source_type", 3);
        int queryType = getIntent().getIntExtra("query_media_type", 1);

        GalleryCore.getMediaQueryService().setQueryType(queryType);
        GalleryCore.getMediaQueryService().setSourceType(source);
    }

    @Override
    protected final void onResume() {
        super.onResume();

        if (!hasLaunched) {
            Intent intent = getIntent();

            // The launching intent itself is retargeted with setClass, so every extra the caller
            // sent also reaches the child.
            if (!intent.getBooleanExtra("preview_image", false)) {
                // 基于当前的相册ID获取上一次的相册，若不为空则直接显示上一次相册的内容。
                String lastAssumeSd = getSharedPreferences("gallery_last_choose_album", Context.MODE_PRIVATE).getString(String.valueOf(GalleryCore.getMediaQueryService().getQueryType()), "");

                boolean isShowPreBucket = false;
                if (!SdkUtil.isEmpty(lastAssumeSd)) {
                    // The stored value is name|path, keyed by query type; the escape is needed
                    // because a bare | would split between every character. A name that itself
                    // holds | yields more than two parts and falls back to the folder list.
                    String[] sds = lastAssumeSd.split("\\|");
                    if (sds != null && sds.length == 2) {
                        String hintName = sds[0];
                        String hintPath = sds[1];
                        // The remembered album is reopened only while its folder still exists.
                        if (!SdkUtil.isEmpty(hintPath) && !SdkUtil.isEmpty(hintName) && FileUtil.exists(hintPath)) {
                            intent.setClass(this, AlbumPreviewUI.class);
                            intent.putExtra("folder_name", hintName);
                            intent.putExtra("folder_path", hintPath);
                            intent.putExtra("send_btn_string", getIntent().getStringExtra("send_btn_string"));
                            startActivityForResult(intent, 0);
                            isShowPreBucket = true;
                        }
                    }
                }

                if (!isShowPreBucket) {
                    // 上一次不存在或者不满足条件，显示目录。
                    intent.setClass(this, GalleryUI.class);
                    intent.putExtra("send_btn_string", getIntent().getStringExtra("send_btn_string"));
                    startActivityForResult(intent, 0);
                }
            } else {
                // Preview mode starts ImagePreviewUI with a fresh intent carrying only the image
                // list, under request code 1.
                ArrayList<String> imageList = intent.getStringArrayListExtra("preview_image_list");
                Intent imageIntent = new Intent(this, ImagePreviewUI.class);
                imageIntent.putStringArrayListExtra("preview_image_list", imageList);
                startActivityForResult(imageIntent, 1);
            }

            hasLaunched = true;
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean finish = true;

        // Only the result code is checked, so both children share this handling; an OK result
        // without data finishes without setting a result, and any code not listed just finishes.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    setResult(RESULT_OK, data);
                }
                break;
            case Activity.RESULT_CANCELED:
                setResult(RESULT_CANCELED);
                break;
            // The folder list is reopened and this activity stays alive to receive its result.
            case -2:
                Intent intent = getIntent();
                intent.setClass(this, GalleryUI.class);
                intent.putExtra("send_btn_string", getIntent().getStringExtra("send_btn_string"));
                this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                startActivityForResult(intent, 0);
                finish = false;
                break;
        }

        if (finish) {
            finish();
            this.overridePendingTransition(R.anim.push_empty_out, R.anim.push_down_out);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        GalleryCore.release();
        // Killing the process stops everything else running in it, not only the gallery screens.
        Process.killProcess(Process.myPid());
    }

}
