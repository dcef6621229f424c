/*
 * Activity that shows the media of one album in a grid and lets the user pick up to a maximum
 * number of items, then returns them to its caller. onCreate shows a waiting dialog and builds the
 * UI and adapter from intent extras, then registers for album callbacks and asks the query service
 * to load the folder. onImagesLoaded appends the items and posts refreshRunnable, which refreshes
 * the grid and closes the dialog. Selection changes reach updateSelectedCount from the adapter
 * callback or from the result of ImagePreviewUI. The send, back and cancel paths set result codes
 * -1, -2 and 0. saveLastChoose records the album in preferences once a result has been delivered.
 */
package com.lormezo.phone.android.growing.gallery.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.gallery.AlbumImageChangedListener;
import com.lormezo.phone.android.growing.gallery.GalleryCore;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;

import java.io.File;
import java.util.ArrayList;

public class AlbumPreviewUI extends BaseActivity implements AlbumImageChangedListener {
    private GridView mediaGridView;
    private ProgressDialog loadingDialog;
    private AlbumAdapter adapter;
    private boolean isTimeline = false;
    private boolean resultSet = false;
    private ImageView selectedCountBg;
    private TextView selectedCountView;
    private Button previewButton;
    private Button sendButton;
    private String folderPath;
    private String folderName;
    private String sendBtnText;
    private TextView countTipTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until refreshRunnable runs after the first load.
        loadingDialog = DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
        // initUI must run before loading is requested, because onImagesLoaded drops results while
        // adapter is still null; if folderPath is empty initUI finishes the activity and adapter
        // stays null.
        initUI();
        GalleryCore.getMediaQueryService().addAlbumListener(this);
        // Loading is requested by folder name, while folderPath only gates the screen and is
        // stored by saveLastChoose.
        GalleryCore.getMediaQueryService().loadAlbumImages(folderName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only resultCode is inspected; both preview launches use request code 0.
        switch (resultCode) {
            case -1:
                // -1 means the preview confirmed the choice; if it returned no data, the current
                // grid selection is packaged the same way the send button does for pictures.
                if (intent == null) {
                    intent = new Intent();
                    intent.putExtra("CropImage_Compress_Img", true);
                    intent.putStringArrayListExtra("CropImage_OutputPath_List", adapter.getSelectedPaths());
                }
                setResult(-1, intent);
                saveLastChoose();
                finish();
                break;
            // 0 means the preview closed without sending, so its selection is copied back into the
            // grid.
            case 0:
                if (intent != null) {
                    ArrayList<Integer> selectedPositions = intent.getIntegerArrayListExtra("preview_selected_position");
                    if (selectedPositions != null) {
                        adapter.setSelectedPositions(selectedPositions);
                        adapter.notifyDataSetChanged();
                        updateSelectedCount(selectedPositions.size());
                    }
                    ArrayList<String> imagePaths = intent.getStringArrayListExtra("preview_image_list");
                    // When both extras are present this runs second and replaces the positions set
                    // above, and the count shown comes from the number of paths.
                    if (imagePaths != null) {
                        adapter.setSelectedPaths(imagePaths);
                        adapter.notifyDataSetChanged();
                        updateSelectedCount(imagePaths.size());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addAlbumListener in onCreate.
        GalleryCore.getMediaQueryService().removeAlbumListener(this);
        // The dialog is dismissed here if no load arrived before the activity ended.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Keycode 4 is the Back key; only the first, non-repeated press finishes with -2, matching
        // the title-bar back button.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            setResult(-2);
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending decode and main-thread work is cancelled whenever the screen leaves the
        // foreground.
        GalleryCore.getHandlerThread().cancelDecodeTasks();
        GalleryCore.getHandlerThread().cancelMainTasks();
        // resultSet becomes true only when send delivers a picture or video result, so the album
        // is remembered only then.
        if (resultSet) {
            saveLastChoose();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.sd_card_media_folder_preview;
    }

    protected final void initUI() {
        byte timelineFlag;
        // Source type 4 marks the timeline flow, which only changes the default send button text.
        if (GalleryCore.getMediaQueryService().getSourceType() == 4) {
            timelineFlag = 1;
        } else {
            timelineFlag = 0;
        }
        boolean timeline = false;
        if (timelineFlag != 0) {
            timeline = true;
        }
        isTimeline = timeline;
        folderPath = getIntent().getStringExtra("folder_path");
        folderName = getIntent().getStringExtra("folder_name");
        if (!SdkUtil.isEmpty(folderName)) {
            setTitleName(folderName);
        }
        // Without a folder path the screen finishes with -2 and returns early, leaving the
        // buttons, grid and adapter null.
        if (SdkUtil.isEmpty(folderPath)) {
            setResult(-2);
            finish();
        } else {
            previewButton = (Button) findViewById(R.id.media_preview);
            // Query type 2 never offers preview, either from this button or from grid taps.
            if (GalleryCore.getMediaQueryService().getQueryType() != 2) {
                previewButton.setVisibility(View.VISIBLE);
                previewButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        Intent intent = new Intent(AlbumPreviewUI.this, ImagePreviewUI.class);
                        intent.putStringArrayListExtra("preview_image_list", adapter.getSelectedPaths());
                        startActivityForResult(intent, 0);
                    }
                });
            }
            sendBtnText = getIntent().getStringExtra("send_btn_string");
            sendButton = (Button) findViewById(R.id.media_send);
            // Consumes clicks so they don't reach the grid below the footer.
            findViewById(R.id.album_footer_bar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // A caller-supplied label takes precedence over both built-in strings.
            if (!SdkUtil.isEmpty(sendBtnText)) {
                sendButton.setText(sendBtnText);
            } else {
                Button button = sendButton;
                int i;
                if (isTimeline) {
                    i = R.string.gallery_pic_timeline_send;
                } else {
                    i = R.string.gallery_pic_chatting_send;
                }
                button.setText(getString(i));
            }
            sendButton.setOnClickListener(sendBtnOnClickListener);
            selectedCountBg = (ImageView) findViewById(R.id.media_selected_count_bg);
            selectedCountView = (TextView) findViewById(R.id.media_selected_count);
            mediaGridView = (GridView) findViewById(R.id.media_in_folder_gv);
            // A tap on a cell opens the preview at that position and passes the full item list,
            // the current selection and the limit, so the preview can edit the selection.
            mediaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
                    if (GalleryCore.getMediaQueryService().getQueryType() != 2) {
                        Intent intent = new Intent(AlbumPreviewUI.this, ImagePreviewUI.class);
                        intent.putStringArrayListExtra("preview_image_list", adapter.getSelectedPaths());
                        intent.putIntegerArrayListExtra("preview_selected_position", adapter.getSelectedPositions());
                        intent.putParcelableArrayListExtra("preview_all_media_items", adapter.getMediaItems());
                        intent.putExtra("max_select_count", adapter.getMaxSelectCount());
                        intent.putExtra("preview_position", i);
                        startActivityForResult(intent, 0);
                    }
                }
            });
            adapter = new AlbumAdapter(this, new AlbumImageSelectedListener() {
                @Override
                public void onSelectedCountChanged(int count) {
                    updateSelectedCount(count);
                }


            });
            adapter.setMediaType(GalleryCore.getMediaQueryService().getQueryType());
            // The default of 6 matches the adapter's own default.
            adapter.setMaxSelectCount(getIntent().getIntExtra("max_select_count", 6));
            mediaGridView.setAdapter(adapter);
            countTipTv = (TextView) findViewById(R.id.media_photocounttip);
            Object formatArgs[] = new Object[1];
            formatArgs[0] = Integer.valueOf(adapter.getMaxSelectCount());
            // Before anything is selected the tip shows the full limit.
            countTipTv.setText(getString(R.string.selectphotocounts, formatArgs));
            addBackButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(-2);
                    finish();
                }
            });
            addTitleButton(R.string.app_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel returns 0, unlike the back paths, which return -2.
                    setResult(0);
                    finish();
                }
            });
        }
    }

    @Override
    public final void onImagesLoaded(ArrayList mediaItems) {
        // Results that arrive before the adapter exists are ignored.
        if (adapter != null) {
            adapter.addMediaItems(mediaItems);
            // The list is appended here, but the grid refresh and dialog dismissal happen in
            // refreshRunnable, posted through postMain.
            GalleryCore.getHandlerThread().postMain(refreshRunnable);
        }
    }

    // Remembers the chosen album per query type as "name|path".
    private void saveLastChoose() {
        // For query type 1, folder Camera and path /sdcard/DCIM/Camera, the entry is key "1" with
        // value "Camera|/sdcard/DCIM/Camera"; commit writes it synchronously.
        SharedPreferences preferences = getSharedPreferences("gallery_last_choose_album", Context.MODE_PRIVATE);
        preferences.edit().putString((new StringBuilder())
                .append(GalleryCore.getMediaQueryService().getQueryType()).toString(), (new StringBuilder())
                .append(folderName).append("|").append(folderPath).toString()).commit();
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            // Nulling the dialog after the first dismissal makes later refreshes skip it, and it
            // also lets onDestroy skip it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    };
    private View.OnClickListener sendBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sending with nothing selected behaves like Back.
            if (adapter.getSelectedPaths().size() == 0) {
                setResult(-2);
                finish();
            } else {
                Intent intent = new Intent();
                // Type 1 returns every selected path with the compress flag; type 2 returns only
                // the first selected path as a file Uri; any other type returns -2.
                int i = GalleryCore.getMediaQueryService().getQueryType();
                switch (i) {
                    case 1:
                        intent.putExtra("CropImage_Compress_Img", true);
                        intent.putStringArrayListExtra("CropImage_OutputPath_List",
                                adapter.getSelectedPaths());
                        setResult(-1, intent);
                        resultSet = true;
                        break;
                    case 2:
                        intent.setData(Uri.fromFile(new File((String) adapter.getSelectedPaths()
                                .get(0))));
                        setResult(-1, intent);
                        resultSet = true;
                        break;
                    default:
                        setResult(-2);
                        break;
                }
                finish();
            }
        }
    };

    private void updateSelectedCount(int count) {
        // Preview and send are usable only while at least one item is selected.
        if (count == 0) {
            previewButton.setEnabled(false);
            sendButton.setEnabled(false);
        } else {
            previewButton.setEnabled(true);
            sendButton.setEnabled(true);
        }
        selectedCountView.setText(String.valueOf(count));
        Object formatArgs[] = new Object[1];
        // The tip shows how many picks remain; with a limit of 6 and 2 selected it shows 4.
        formatArgs[0] = Integer.valueOf(adapter.getMaxSelectCount() - count);
        countTipTv.setText(getString(R.string.selectphotocounts, formatArgs));
        // The count badge is hidden at zero and pops in with the animation otherwise.
        if (count == 0) {
            selectedCountBg.setVisibility(View.GONE);
            selectedCountView.setVisibility(View.GONE);
        } else {
            selectedCountBg.setVisibility(View.VISIBLE);
            selectedCountView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pop_up);
            selectedCountBg.setAnimation(animation);
        }
    }
}
