/*
 * Shows one question-and-answer topic, loaded from the local database by the intent's topic id,
 * with its author, title, content and photo grid above a paged comment list, plus a footer for
 * writing comments with optional photos. Comment pages, comment uploads, comment edits and a
 * session-time check all go through the shared network queue as posters, and their results come
 * back to onResponse. Listeners for these results are registered in onResume and removed in
 * onPause, so responses are handled only while the screen is in front. The timestamp field holds
 * the paging position: zero means a fresh first page, and each successful page stores the position
 * of the next one. Writing or replying first runs the time check, and the reply that comes back
 * decides whether the footer opens.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppConstants;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.exterapi.Ewxapi;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.sns.ModifyCommentPoster;
import com.lormezo.phone.android.growing.network.sns.QaaCheckPoster;
import com.lormezo.phone.android.growing.network.sns.SyncCommentPoster;
import com.lormezo.phone.android.growing.network.sns.UploadCommentPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Comment;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.text.Text2SpannableString;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.MyEditText;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.MyToast;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView;
import com.lormezo.phone.android.growing.ui.base.TakePhotoUtil;
import com.lormezo.phone.android.growing.ui.base.WebImageView;
import com.lormezo.phone.android.growing.ui.tools.AsyncObtainImage;
import com.lormezo.phone.android.growing.ui.tools.DialogSelecter;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class QaaTopicUI extends BaseActivity implements NetCallback {
    private MyScrollView rootScrollView;
    private ListView commentListView;

    /**
     * Read from the local topic DAO in onCreate; every other part of the screen uses this topic's
     * local id, server id and status.
     */
    private Topic topic;
    private TextView topicCommentCountsTv;
    private CircleImageView topicAvatar;
    private TextView topicNicknameTv;
    private TextView topicTimerTv;
    private ImageView topicFineIv;
    private TextView topicTitleTv;
    private TextView topicContentTv;
    private LinearLayout topicPhotosLy;
    private ViewStub photoKeeper;
    private MultiLineImageManager imageManager;
    private CommentFooter commentFooter;
    private LinearLayout footerLy;
    private QaaCommentAdapter adapter;
    /**
     * Set just before checkTime: 1 means the comment-count area was tapped and the footer should
     * open, 2 means a reply to replyToComment was asked for. The check response reads it to choose
     * the follow-up.
     */
    private int checkTimeMode;
    /**
     * Taken from the intent, defaulting to 1, and passed unchanged to every comment sync and to
     * the adapter's loadData.
     */
    private int showType;

    /**
     * Paging position sent with each sync: 0 requests the first page and makes the response
     * replace the list, and any other value requests the page after it. Each successful response
     * overwrites it with the poster's next timestamp.
     */
    private long timestamp;

    /**
     * True until the first sync response, success or failure, arrives. While true, that response
     * closes the startup progress instead of ending a pull-to-refresh.
     */
    private boolean firstLoaded;
    private int commentCounts;
    /**
     * True while a next-page request is out. It blocks further page requests until the response,
     * or onResume's reissue, clears it.
     */
    private boolean mIsReqMoreing;
    /**
     * Kept so that onResume can cancel a page request still queued when the screen comes back.
     */
    private SyncCommentPoster syncPoster;

    /**
     * File paths of the photos attached to the comment being written. They come from the camera,
     * the album or the crop picker, and are emptied after a submit or when the preview screen
     * returns none.
     */
    private ArrayList photos;

    /**
     * Username and nickname of the comment being answered. doSubmit resets replyToUser to null
     * when the text no longer starts with "@" plus the nickname.
     */
    private String replyToUser;
    private String replyToNickname;

    /**
     * Progress dialog shared by upload, remove and report requests. It is dismissed by whichever
     * of their responses arrives.
     */
    private MyProgressDialog dialog;

    private Comment replyToComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives id 0, which is passed to the DAO lookup as is.
        int topicId = this.getIntent().getIntExtra("topicId", 0);
        this.topic = AppCore.getDao().getTopicDao().findTopicById(topicId);
        showType = this.getIntent().getIntExtra("qaaShowType", 1);
        firstLoaded = true;
        photos = new ArrayList();
        // The progress shown here is hidden by the first comment-sync response in onResponse.
        showProgress();

        initUI();
        // Runs with timestamp still 0, so the first page replaces the adapter's contents.
        syncComment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // All four request types come back to this one onResponse, which tells them apart by the
        // poster's type.
        AppCore.getNetQueue().registerCallback(NetConstants.SYNCCOMMENTLIST_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.UPLOADCOMMENT_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.MODIFYCOMMENT_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.QAACHECK_NETTYPE, this);
        // A page response arriving while paused is dropped, so a page still loading is asked for
        // again, and the earlier request is cancelled so that the page comes only once.
        if (mIsReqMoreing) {
            AppCore.getNetQueue().cancelTask(syncPoster);
            mIsReqMoreing = false;
            reqMoreData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCCOMMENTLIST_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.UPLOADCOMMENT_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYCOMMENT_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.QAACHECK_NETTYPE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, so photos and the preview stay as they were.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 3 is the camera shot started from the add-photo dialog. A resolved path
                // is appended to photos and shown in the footer preview.
                case 3:
                    String filename = TakePhotoUtil.getPhotoPath(getApplicationContext(), data, SnsCore.getTempMediaDir());
                    if (filename != null) {
                        photos.add(filename);
                        this.commentFooter.showPreviewImage(filename);
                    }
                    break;
                case 2:
                    // The system album's single photo is added as the camera's is.
                    filename = AsyncObtainImage.resolveImagePath(getApplicationContext(), data, SnsCore.getTempMediaDir());
                    if (filename != null) {
                        photos.add(filename);
                        this.commentFooter.showPreviewImage(filename);
                    }
                    break;
                // Request 7 returns from the preview screen opened by tapping the preview. Only an
                // empty or missing path list changes anything, and it removes all attached photos
                // and the preview.
                case 7:
                    ArrayList<String> paths = data.getStringArrayListExtra("sns_gallery_temp_paths");
                    if (paths == null || paths.size() == 0) {
                        commentFooter.showPreviewImage(null);
                        photos.clear();
                    }
                    break;
                // Request 9 comes from the multi-image picker. Its list replaces photos rather
                // than adding to it, and the first path becomes the preview. An empty list leaves
                // everything as it was.
                case 9:
                    ArrayList<String> list = data.getStringArrayListExtra("CropImage_OutputPath_List");
                    if (list != null && list.size() > 0) {
                        photos = list;
                        String first4preview = list.get(0);
                        commentFooter.showPreviewImage(first4preview);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initUI() {
        setTitleRes(R.string.navtitle_qaatopicdetail);
        addBackButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                QaaTopicUI.this.finish();
            }
        });
        this.rootScrollView = (MyScrollView) findViewById(R.id.topicdetail_rootsv);
        setTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ListViewUtil.scrolltoTop(rootScrollView);
            }
        });
        // Pull-to-refresh resets paging so that the response rebuilds the list from the first
        // page.
        rootScrollView.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {
            @Override
            public void onReferesh() {
                timestamp = 0;
                syncComment();
            }
        });
        rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                reqMoreData();
            }
        });
        // Touching the scroll content closes the keyboard and the footer and throws away any typed
        // text.
        rootScrollView.setOnTouchSVListener(new MyScrollView.OnTouchSVListener() {
            @Override
            public void onTouch() {
                hideSoftKeyboard();
                commentFooter.hideAndClearText();
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.qaatopicui_content, null);
        rootScrollView.addContentView(view);
        topicCommentCountsTv = (TextView) findViewById(R.id.topicdetail_commentcounts_tv);
        // Starts from the locally stored count. The first-page response replaces it with the
        // server's total.
        topicCommentCountsTv.setText(String.valueOf(topic.getCommentCounts()));
        topicAvatar = (CircleImageView) view.findViewById(R.id.topicdetail_avatar);
        topicAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.browseUserHome(QaaTopicUI.this, topic.getUsername());
            }
        });
        topicNicknameTv = (TextView) view.findViewById(R.id.topicdetail_nickname_tv);
        topicTimerTv = (TextView) view.findViewById(R.id.topicdetail_timer_tv);
        topicFineIv = (ImageView) view.findViewById(R.id.topicdetail_fineicon);
        topicTitleTv = (TextView) view.findViewById(R.id.topicdetail_topictitle_tv);
        topicContentTv = (TextView) view.findViewById(R.id.topicdetail_content_tv);
        topicPhotosLy = (LinearLayout) view.findViewById(R.id.topicdetail_photos_keeper_ly);
        photoKeeper = (ViewStub) view.findViewById(R.id.topicdetail_photos_keeper_li);
        topicAvatar.setDefaultImage(ResUtil.getDrawable(this, R.drawable.avatar100));
        topicAvatar.setImageUrl(topic.getAvatarUrl());
        topicNicknameTv.setText(topic.getRenderNickname());
        topicTimerTv.setText(DateUtil.renderTime(topic.getCreationDate()));
        String title = "";
        // The fine icon and the six leading spaces are both added only for a fine topic that is
        // not removed.
        if (topic.isFine() && !topic.isRemoved()) {
            topicFineIv.setVisibility(View.VISIBLE);
            title = "      ";
        }
        // A removed topic shows a removal notice instead of its title, chosen by who removed it.
        // Neither notice is added if the topic is removed but neither flag is set. The title view
        // is disabled, and content and photos are hidden below.
        if (topic.isRemoved()) {
            if (topic.isUserRemoved()) {
                title += ResUtil.getString(QaaTopicUI.this, R.string.topic_removebyuser);
            } else if (topic.isAdminRemoved()) {
                title += ResUtil.getString(QaaTopicUI.this, R.string.topic_removebyadmin);
            }
            topicTitleTv.setEnabled(false);
        } else {
            topicTitleTv.setEnabled(true);
            title += topic.getTitle();
        }
        topicTitleTv.setText(title);
        if (topic.isRemoved()) {
            topicContentTv.setVisibility(View.GONE);
            topicPhotosLy.setVisibility(View.GONE);
        } else {
            SpannableString string1 = Text2SpannableString.renderTopicContent(QaaTopicUI.this, topic.getContent(), (int) topicContentTv.getTextSize());
            topicContentTv.setText(string1);
            // The photo count picks a grid layout: 1 photo gives type 1, 2 to 3 give type 2, 4 to
            // 6 give type 3, and anything more gives type 4. For example, 5 photos pick type 3 and
            // topiclist_photokeeper2.
            if (topic.getPhotoCounts() != 0) {
                int type;
                if (topic.getPhotoCounts() == 1) {
                    type = 1;
                } else if (topic.getPhotoCounts() >= 2 && topic.getPhotoCounts() <= 3) {
                    type = 2;
                } else if (topic.getPhotoCounts() >= 4 && topic.getPhotoCounts() <= 6) {
                    type = 3;
                } else {
                    type = 4;
                }

                if (type == 1) {
                    photoKeeper.setLayoutResource(R.layout.topiclist_photoskeeper_one);
                } else if (type == 2) {
                    photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper1);
                } else if (type == 3) {
                    photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper2);
                } else if (type == 4) {
                    photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper3);
                }

                // The stub can be inflated only once, which holds here because initUI runs once
                // from onCreate.
                SnsPhotosContent view2 = (SnsPhotosContent) photoKeeper.inflate();
                // MultiLineImageManager.counts, read at this type, sets how many image views are
                // wired. Each tap opens the topic's photo browser at that view's position.
                for (int i = 0; i < MultiLineImageManager.counts[type]; i++) {
                    WebImageView xx = (WebImageView) view2.findViewById(MultiLineImageManager.nineImage[i]);
                    view2.addPhotoView(xx);
                    final int index = i;
                    xx.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.browseTopicPhoto(QaaTopicUI.this, index, topic.getId(), 2);
                        }
                    });
                }
                imageManager = new MultiLineImageManager(this);
                // The views are wired first and then filled with the topic's photos read from the
                // local DAO.
                imageManager.drawImages(view2, type, AppCore.getDao().getTopicDao().findPhotosByTopic(topic.getId()));
            } else {
                topicPhotosLy.setVisibility(View.GONE);
            }
        }
        this.commentListView = (ListView) view.findViewById(R.id.commentlist_lv);
        adapter = new QaaCommentAdapter(this);
        commentListView.setAdapter(adapter);
        this.footerLy = (LinearLayout) findViewById(R.id.topicdetail_footer_ly);
        this.commentFooter = (CommentFooter) findViewById(R.id.topicdetail_inputview);
        commentFooter.setAddPhotoClickListener(addPhotoClickListener);
        commentFooter.setPhotoPreviewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(QaaTopicUI.this, CreateTopicBrowseUI.class);
                intent.putExtra("sns_gallery_position", 0);
                // The current attachment paths go to the preview screen, and its reply arrives as
                // request 7 in onActivityResult.
                intent.putExtra("sns_gallery_temp_paths", photos);
                QaaTopicUI.this.startActivityForResult(intent, 7);
            }
        });
        commentFooter.setSendClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        // Tapping the comment count checks login and profile and the no-speak status, then asks
        // the server for the session time. The footer opens only from the check response, with
        // mode 1.
        this.findViewById(R.id.topicdetail_commentcounts_ly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIHelper.checkUserAndPersonInfo(QaaTopicUI.this, true)) {
                    if (UserManager.getInstance().isNoSpeak()) {
                        DialogUtil.showMessageDialogWithButton(QaaTopicUI.this, QaaTopicUI.this.getResources().getString(R.string.nospeak_createcomment), "", R.string.app_know);
                    } else {
                        checkTimeMode = 1;
                        checkTime();
                    }
                }
            }
        });
        // Only success gives feedback, a short toast. Error and cancel do nothing.
        Ewxapi.getInstance().setShareListener(new Ewxapi.ShareListener() {

            @Override
            public void shareSuccess() {
                Toast.makeText(QaaTopicUI.this,"分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareError() {

            }

            @Override
            public void shareCancel() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qaatopicui;
    }

    private void checkTime() {
        // Keyed by the topic's server id. The reply is handled in the QAACHECK branch of
        // onResponse, which reads checkTimeMode.
        QaaCheckPoster poster = new QaaCheckPoster(topic.getServerId());
        AppCore.getNetQueue().offer(poster);
    }

    /**
     * Entry point for replying to a comment. After the same login and no-speak checks as the count
     * tap, it stores the target comment and starts a mode-2 time check, so replyToAction runs only
     * if the session is open.
     */
    public void replyTo(Comment comment) {
        if (UIHelper.checkUserAndPersonInfo(this, true)) {
            if (UserManager.getInstance().isNoSpeak()) {
                DialogUtil.showMessageDialogWithButton(this, getResources().getString(R.string.nospeak_createcomment), "", R.string.app_know);
            } else {
                this.replyToComment = comment;
                checkTimeMode = 2;
                checkTime();
            }
        }
    }

    private void replyToAction() {
        if (replyToUser != null) {
            MyEditText et = commentFooter.getEditText();
            String content = et.getText().toString();
            if (content.startsWith("@" + replyToNickname)) {
                et.getText().clearSpans();
                content = content.substring(("@" + replyToNickname).length()).trim();
                et.setText(content);
                et.setReplyPrefix("");
            }
        }
        this.replyToUser = replyToComment.getUsername();
        this.replyToNickname = replyToComment.getNickname();
        this.commentFooter.replyToUser("@" + replyToNickname);
        // The keyboard is toggled only when the footer was hidden and has just been shown.
        if (this.commentFooter.showIfHidden()) {
            this.toggleSoftKeyboard();
        }
    }

    /**
     * A comment already marked reported gets a toast and no request. Otherwise the chosen report
     * reason is sent, and the response refreshes that comment.
     */
    public void reportComment(final Comment comment) {
        if (UIHelper.checkUserAndPersonInfo(this, false)) {
            if (comment.getReported() == 1) {
                Toast.makeText(this, R.string.reportcomment_already, Toast.LENGTH_SHORT).show();
            } else {
                DialogUtil.showListDialog(this, "", this.getResources().getStringArray(R.array.snsreport), "", new DialogSelecter() {
                    @Override
                    public final void onItemSelected(int position) {
                        // List position 4 sends nothing. Every other position is sent as reason
                        // position + 1, so the first item sends reason 1.
                        if (position != 4) {
                            dialog = DialogUtil.showProgressDialog(QaaTopicUI.this, QaaTopicUI.this.getString(R.string.app_waiting), true, new EmptyOnCancelListener());
                            ModifyCommentPoster poster = new ModifyCommentPoster(comment.getServerId(), 2, position + 1);
                            AppCore.getNetQueue().offer(poster);
                        }
                    }
                });
            }
        }
    }

    /**
     * Only the positive button sends the removal, as modify type 1 with a zero third argument. The
     * response in onResponse shows the removal toast and refreshes the comment.
     */
    public void removeComment(final Comment comment) {
        DialogUtil.showResTwoButtonDialog(this, R.string.comment_remove_confirm, R.string.app_empty, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QaaTopicUI.this.dialog = DialogUtil.showProgressDialog(QaaTopicUI.this, QaaTopicUI.this.getString(R.string.app_waiting), true, new EmptyOnCancelListener());
                ModifyCommentPoster poster = new ModifyCommentPoster(comment.getServerId(), 1, 0);
                AppCore.getNetQueue().offer(poster);
            }
        }, null);
    }

    private void doSubmit() {
        // A press that arrives while the activity is closing is dropped.
        if (isFinishing()) {
            return;
        }
        hideSoftKeyboard();
        MyEditText cet = commentFooter.getEditText();
        String content = cet.getText().toString().trim();
        String showStr = content;
        // The text no longer starting with the reply prefix means the user edited it away, so the
        // comment is sent as a plain comment. Otherwise the prefix is stripped, for example "@Ann
        // ok" gives "ok".
        if (replyToUser != null) {
            if (content.startsWith("@" + replyToNickname)) {
                content = content.substring(("@" + replyToNickname).length()).trim();
            } else {
                replyToUser = null;
            }
        }
        // Limits apply to the text after the prefix is removed: it must be 1 to 500 characters and
        // free of words in the local sensitive-word list.
        if (content.length() == 0) {
            Toast.makeText(this, R.string.createcomment_content_empty, Toast.LENGTH_SHORT).show();
            return;
        } else if (content.length() > 500) {
            Toast.makeText(this, R.string.createcomment_content_large, Toast.LENGTH_SHORT).show();
            return;
        } else if (AppCore.getDao().getSensitiveWordDao().containSensitiveWord(content)) {
            Toast.makeText(this, R.string.createcomment_swcontent, Toast.LENGTH_SHORT).show();
            return;
        }
        // The footer is cleared only once the text passes the checks, so rejected text stays in
        // the input box. Photos are kept until a comment is actually saved.
        commentFooter.hideAndClearText();
        // Dismissed by the UPLOADCOMMENT response, or by cancelling, because the listener does
        // nothing.
        dialog = DialogUtil.showProgressDialog(this, getString(R.string.createcomment_uploading), true, new EmptyOnCancelListener());
        SaveTopicHelper helper = new SaveTopicHelper();
        helper.setTopicSerId(topic.getServerId());
        helper.setContent(content);
        if (replyToUser != null) {
            helper.setReplyToUser(replyToUser);
            helper.setReplyToNickname(replyToNickname);
        }
        // Each attached path becomes a TopicPhoto of type 1, in the order the photos were added.
        LinkedList photoDatas = new LinkedList();
        for (Iterator iterator = photos.iterator(); iterator.hasNext(); ) {
            String photoFileName = (String) iterator.next();
            TopicPhoto commentPhoto = new TopicPhoto();
            commentPhoto.setFilename(photoFileName);
            commentPhoto.setType(1);
            photoDatas.add(commentPhoto);
        }
        helper.saveComment(photoDatas);
        // Emptying the list after saving means the next comment starts with no photos. The footer
        // preview is not reset here.
        photos.clear();
        Text2SpannableString.remove(showStr, (int) cet.getTextSize());
        // Starts the upload manager. Its result reaches onResponse as an UPLOADCOMMENT response.
        SnsCore.getUploadManager().uploadComment();
    }

    /**
     * Uses the current timestamp: 0 for a first page, otherwise the stored next-page position.
     */
    private void syncComment() {
        syncPoster = new SyncCommentPoster(timestamp, topic.getServerId(), topic.getId(), showType);
        AppCore.getNetQueue().offer(syncPoster);
    }

    private void reqMoreData() {
        // Does nothing when the adapter reports no further pages or a page request is already out,
        // so repeated bottom scrolls send at most one request.
        if (!adapter.hasMore() || mIsReqMoreing) {
            return;
        }
        mIsReqMoreing = true;
        rootScrollView.getMoreStart();
        syncComment();
    }

    @Override
    public final void onResponse(int netCode, int resCode, String msg, BaseNetPoster poster) {
        if (poster.getType() == NetConstants.SYNCCOMMENTLIST_NETTYPE) {
            // The startup progress is hidden on the first response whether or not it succeeded.
            if (firstLoaded) {
                hideProgress();
            }
            if (netCode == 0 && resCode == 0) {
                SyncCommentPoster syncPoster = (SyncCommentPoster) poster;
                // timestamp still holds the value sent with this request, so 0 means a first page
                // or refresh. The server's total count and topic status are taken and the old rows
                // cleared. Any other value is a next page, whose loading footer is ended.
                if (timestamp == 0) {
                    commentCounts = syncPoster.getTotalCounts();
                    topicCommentCountsTv.setText(String.valueOf(syncPoster.getTotalCounts()));
                    topic.setStatus(syncPoster.getTopicStatus());
                    adapter.setTotalCounts(syncPoster.getTotalCounts());
                    adapter.clear();
                } else {
                    mIsReqMoreing = false;
                    rootScrollView.getMoreOver();
                }
                // The next position is stored before loadData and read by the next page request.
                timestamp = syncPoster.getNextTimestamp();
                adapter.loadData(topic.getServerId(), syncPoster.getCurrTimestamp(), showType);
                // The list sits inside a scroll view, so its height is recomputed from its rows
                // after each load.
                setListViewHeightBasedOnChildren(commentListView);
                if (!adapter.hasMore()) {
                    rootScrollView.hideFootView();
                } else {
                    rootScrollView.showFootView();
                }
                if (!firstLoaded) {
                    rootScrollView.refreshOver();
                }
                if (firstLoaded) {
                    firstLoaded = false;
                }
            } else {
                // A failed next-page request only clears its flag and loading footer. A failed
                // refresh ends the pull animation, and a failed first load leaves firstLoaded
                // false.
                if (mIsReqMoreing) {
                    mIsReqMoreing = false;
                    rootScrollView.getMoreOver();
                } else if (!firstLoaded) {
                    rootScrollView.refreshOver();
                }
                firstLoaded = false;
            }
        } else if (poster.getType() == NetConstants.UPLOADCOMMENT_NETTYPE) {
            if (dialog != null) dialog.dismiss();
            if (netCode == 0 && resCode == 0) {
                UploadCommentPoster uPoster = (UploadCommentPoster) poster;
                Object[] x = new Object[1];
                // The returned grow point is formatted into the success message.
                x[0] = uPoster.getGrowPoint();
                Toast.makeText(this, getString(R.string.createcomment_uploadover, x), Toast.LENGTH_LONG).show();
                // 开始同步数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timestamp = 0;
                        syncComment();
                    }
                }, 1000);
            }
        } else if (poster.getType() == NetConstants.MODIFYCOMMENT_NETTYPE) {
            if (dialog != null) dialog.dismiss();
            if (netCode == 0 && resCode == 0) {
                ModifyCommentPoster uPoster = (ModifyCommentPoster) poster;
                if (uPoster.getModifyType() == 1) {
                    Object[] x = new Object[1];
                    // The absolute value is shown, so a negative grow point from a removal appears
                    // as a positive number.
                    x[0] = Math.abs(uPoster.getGrowPoint());
                    Toast.makeText(this, getString(R.string.removecomment_over, x), Toast.LENGTH_LONG).show();
                    adapter.refreshComment(uPoster.getCommentId());
                } else if (uPoster.getModifyType() == 2) {
                    Toast.makeText(this, R.string.reportcomment_over, Toast.LENGTH_SHORT).show();
                    adapter.refreshComment(uPoster.getCommentId());
                }
            }
        } else if (poster.getType() == NetConstants.QAACHECK_NETTYPE) {
            if (netCode == 0 && resCode == 0) {
                QaaCheckPoster cPoster = (QaaCheckPoster) poster;
                // If bit 0x4 of the flag is clear, a toast shows the topic's start and end dates
                // and nothing opens. If bit 0x8 is set, a short toast says the session has ended.
                // Only when neither applies does checkTimeMode pick the follow-up.
                if ((cPoster.getFlag() & 0x4) == 0) {
                    String sstr = "本次答疑还未开始，请稍后再试。\n答疑将于" + DateUtil.formatDateWithoutYear(topic.getStartDate()) + "开始，\n" + DateUtil.formatDateWithoutYear(topic.getEndDate()) + "结束。";
                    Toast.makeText(this, sstr, Toast.LENGTH_LONG).show();
                } else if ((cPoster.getFlag() & 0x8) != 0) {
                    Toast.makeText(this, "本次答疑已经结束", Toast.LENGTH_SHORT).show();
                } else if (checkTimeMode == 1) {
                    if (this.commentFooter.showIfHidden()) {
                        this.toggleSoftKeyboard();
                    }
                } else if (checkTimeMode == 2) {
                    replyToAction();
                }
            }
        }
    }

    /**
     * Shared by the footer's add-photo button. Without an available SD card only a state toast is
     * shown.
     */
    private OnClickListener addPhotoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppCore.getDao().isSdCardAvailable()) {
                String[] items = new String[]{getString(R.string
                        .sns_choose_image_from_take_photo),
                        getString(R.string.sns_choose_image_from_album)
                };
                DialogUtil.showListDialog(QaaTopicUI.this, "", items, "",
                        new DialogSelecter() {
                            @Override
                            public void onItemSelected(int item) {
                                if (item == 0) {
                                    // The camera result comes back as request 3. The file name is
                                    // built from the current time in milliseconds, and a toast is
                                    // shown when no camera app can take the request.
                                    if (!TakePhotoUtil.takePhoto(QaaTopicUI.this,
                                            AppConstants.cameraDir,
                                            "growing" + "." + System.currentTimeMillis() + ".jpg",
                                            3)) {
                                        Toast.makeText(QaaTopicUI.this,
                                                getString(R.string.selectcameraapp_none),
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else if (item == 1) {
                                    SharedPreferences preferences = getSharedPreferences(ApplicationContext.getDefaultPreferenceName(), Context.MODE_PRIVATE);
                                    // The "gallery" preference, defaulting to "1", chooses the
                                    // picker: "0" opens the single-image album with request 2, and
                                    // anything else opens the multi-image picker with request 9.
                                    String type = preferences.getString("gallery", "1");
                                    if (type.equalsIgnoreCase("0")) {
                                        TakePhotoUtil.pickFromAlbum(QaaTopicUI.this, 2);
                                    } else {
                                        TakePhotoUtil.pickImages(QaaTopicUI.this, 9, 1, 4);
                                    }
                                }
                            }
                        });
            } else {
                MyToast.showSdCardStateToast(QaaTopicUI.this);
            }
        }
    };
}
