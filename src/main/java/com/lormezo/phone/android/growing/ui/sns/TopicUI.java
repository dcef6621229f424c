/*
 * Shows one topic loaded from the local database, with its photos, followed by a paged list of its
 * comments fetched from the server. It also lets the user comment with photos, reply, favorite,
 * share, report or delete the topic, and report or delete comments. Each user action shows the
 * shared progress dialog and offers a poster to the app's net queue. Results come back through
 * onResponse, which is registered for five request types only between onResume and onPause.
 * Comment paging is driven by the timestamp field: zero asks for the first page and replaces the
 * list, and each successful sync stores the cursor for the next page.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lormezo.phone.android.growing.network.sns.ModifyPlatePoster;
import com.lormezo.phone.android.growing.network.sns.ModifyTopicPoster;
import com.lormezo.phone.android.growing.network.sns.SyncCommentPoster;
import com.lormezo.phone.android.growing.network.sns.UploadCommentPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Comment;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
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

/**
 * Activity for a single topic. It is also the NetCallback that receives every sync, upload and
 * modify response for the requests it sends.
 */
public class TopicUI extends BaseActivity implements NetCallback
{
    /**
     * Both topic and plate are looked up once in onCreate and then used without null checks, so a
     * topic and its plate must exist locally before this screen opens.
     */
    private Topic topic;
    private Plate plate;
    /**
     * Comment total taken from the first-page sync response. Nothing in this class reads it.
     */
    private int commentCounts;
    /**
     * Favorite total taken from the first-page sync response. Each successful favorite toggle then
     * moves it by one, for example 7 becomes 8 after favoriting.
     */
    private int favoriteCounts;

    private MyScrollView rootScrollView;
    
    /**
     * Paging cursor for comment sync. 0 requests the first page, which replaces the list; any
     * other value is the next-page cursor returned by the last successful sync.
     */
    private long timestamp;
    
    /**
     * The one progress dialog shared by every action. Each new action overwrites it, and the
     * upload, modify-topic, modify-comment and modify-plate responses each dismiss it, success or
     * not.
     */
    private MyProgressDialog dialog;

    private ViewStub photoKeeper;
    /**
     * Created only when the topic has photos; it draws them into the inflated photo views.
     */
    private MultiLineImageManager imageManager;

    private TextView plateNameTv;
    private CircleImageView topicAvatar;
    private TextView topicNicknameTv;
    private TextView topicTimerTv;
    private ImageView topicFineIv;
    private TextView topicTitleTv;
    private TextView topicContentTv;
    private LinearLayout topicPhotosLy;
    private TextView topicCommentCountsTv;
    private TextView topicFavoriteCountsTv;
    private ImageView topicFavoriteIv;
    private ImageView topicDeleteIv;
    
    private ListView commentListView;
    private CommentAdapter adapter;
    private LinearLayout footerLy;
    private CommentFooter commentFooter;
    
    private String replyToUser;
    private String replyToNickname;
    
    /**
     * True from onCreate until the first comment-sync response. While true, responses hide the
     * initial progress instead of ending a pull-to-refresh.
     */
    private boolean firstLoaded;
    
    /**
     * Local file paths of photos chosen for the next comment. Camera and single album picks append
     * to it, a multi-pick replaces it, and a successful submit empties it.
     */
    private ArrayList photos;
    /**
     * Whether the current user has favorited this topic. It is only flipped by a successful
     * favorite response, never at click time.
     */
    private boolean favoriteTopic;
    
    /** 标示上拉是否有在加载数据，防止重复读取数据 */
    private boolean mIsReqMoreing;
    /**
     * The most recent sync request, kept so that onResume can cancel it.
     */
    private SyncCommentPoster syncPoster;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing extra yields 0, and that id is then used for both the topic lookup and the
        // favorite lookup.
        int topicId = getIntent().getIntExtra("topicId", 0);
        topic = AppCore.getDao().getTopicDao().findTopicById(topicId);
        plate = AppCore.getDao().getPlateDao().findByServerId(topic.getPlateServerId());
        firstLoaded = true;
        photos = new ArrayList();
        
        // Anonymous users always start unfavorited; for others, a favorite row found for this id
        // with type 2 means favorited.
        favoriteTopic = !AppCore.isAnonymous() && (AppCore.getDao().getFavoriteDao().findByServerId(topicId, 2) != null ? true : false);
        // Progress is shown before the first sync is sent and is hidden by that sync's response,
        // whether it succeeds or fails.
        showProgress();
        initUI();
        syncComment();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Callbacks exist only while the screen is in the foreground, so the modify and upload
        // responses update this screen only when they arrive before onPause.
        AppCore.getNetQueue().registerCallback(NetConstants.SYNCCOMMENTLIST_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.UPLOADCOMMENT_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.MODIFYTOPIC_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.MODIFYCOMMENT_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.MODIFYPLATE_NETTYPE, this);
        // A page response arriving while paused is dropped, so a page still loading is asked for
        // again, and the earlier request is cancelled so that the page comes only once.
        if (mIsReqMoreing)
        {
            AppCore.getNetQueue().cancelTask(syncPoster);
            mIsReqMoreing = false;
            reqMoreData();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCCOMMENTLIST_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.UPLOADCOMMENT_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYTOPIC_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYCOMMENT_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYPLATE_NETTYPE, this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The request codes match those used by the launchers in this class: 3 for the camera, 2
        // for the single album pick, 9 for the multi-pick and 7 for the photo browser opened from
        // the preview.
        if(resultCode == RESULT_OK)
        {
            String storePath = null;

            switch(requestCode)
            {
                case 3:
                    storePath = TakePhotoUtil.getPhotoPath(getApplicationContext(), data, SnsCore.getTempMediaDir());
                    if (storePath != null)
                    {
                        // Camera photos accumulate in the list, while the preview shows only the
                        // newest path.
                        photos.add(storePath);
                        commentFooter.showPreviewImage(storePath);
                    }
                    break;
                case 2:
                    // The system album's single photo is added as the camera's is.
                    storePath = AsyncObtainImage.resolveImagePath(getApplicationContext(), data, SnsCore.getTempMediaDir());
                    if (storePath != null)
                    {
                        photos.add(storePath);
                        commentFooter.showPreviewImage(storePath);
                    }
                    break;
                case 9:
                    // This local list shadows the field, so the field is assigned through
                    // this.photos. A multi-pick replaces any earlier choices instead of adding to
                    // them, and the preview shows the first path.
                    ArrayList<String> photos = data.getStringArrayListExtra("CropImage_OutputPath_List");
                    if (photos != null && photos.size() > 0)
                    {
                        this.photos = photos;
                        String url = photos.get(0);
                        commentFooter.showPreviewImage(url);
                    }
                    break;
                case 7:
                    ArrayList<String> urls = data.getStringArrayListExtra("sns_gallery_temp_paths");
                    // Only an empty or missing result from the browser changes anything: the
                    // preview and the pending photos are both cleared. A non-empty result leaves
                    // the list as it was.
                    if(urls == null || urls.size() == 0)
                    {
                        commentFooter.showPreviewImage(null);
                        this.photos.clear();
                    }
                    break;
            }
        }

    }
    
    /**
     * Wires the title bar, the pull-to-refresh scroll view, the topic header, the photo grid, the
     * comment list and the input footer. It reads topic and plate, so it must run after onCreate
     * loads them.
     */
    private void initUI()
    {
        setTitleRes(R.string.navtitle_topicdetail);
        addBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideSoftKeyboard();
                finish();
            }
        });
        
        addTitleLeftButton(R.drawable.share_btn, new View.OnClickListener() {
            public void onClick(View v)
            {
            	Ewxapi.getInstance().shareTopic(TopicUI.this, topic);
            }
        });
        
        rootScrollView = (MyScrollView)findViewById(R.id.topicdetail_rootsv);
        setTitleClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ListViewUtil.scrolltoTop(rootScrollView);
            }
        });
        // Pull-to-refresh resets the cursor to 0, so the response is treated as a first page:
        // counts and status are replaced and the adapter is cleared before reloading.
        rootScrollView.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener()
        {
            @Override
            public void onReferesh()
            {
                timestamp = 0l;
                syncComment();
            }
        });
        // Loading at the bottom goes through reqMoreData, which ignores the call when there are no
        // more pages or a page is already loading.
        rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener()
        {
            public void onScrollBottom()
            {
                reqMoreData();   
            }
        });
        // Touching the list closes the keyboard and hides the footer, discarding any typed text.
        rootScrollView.setOnTouchSVListener(new MyScrollView.OnTouchSVListener()
        {
            @Override
            public void onTouch()
            {
                hideSoftKeyboard();
                commentFooter.hideAndClearText();
            }
        });
        
        
        // The inflated content has no parent until it is added to the scroll view. The topic views
        // are looked up on this content, while the count and footer views below are looked up on
        // the whole window.
        View content = LayoutInflater.from(this).inflate(R.layout.topicui_content, null);
        rootScrollView.addContentView(content);
        
        topicCommentCountsTv = (TextView)findViewById(R.id.topicdetail_commentcounts_tv);
        topicFavoriteCountsTv = (TextView)findViewById(R.id.topicdetail_favoritecounts_tv);
        topicFavoriteIv = (ImageView)findViewById(R.id.topicdetail_favoritecounts_iv);
        // Must come after topicFavoriteIv is assigned, because it sets that view's image.
        refreshFavoriteStatus();
        findViewById(R.id.topicdetail_favoritecounts_ly).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                favoriteTopic();
            }
        });
        // The counts first show the values stored with the local topic. The first successful sync
        // replaces them with the server's totals.
        topicCommentCountsTv.setText(String.valueOf(topic.getCommentCounts()));
        topicFavoriteCountsTv.setText(String.valueOf(topic.getFavoriteCounts()));
        
        plateNameTv = (TextView)content.findViewById(R.id.topicdetail_platename_tv);
        topicAvatar = (CircleImageView)content.findViewById(R.id.topicdetail_avatar);
        topicAvatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UIHelper.browseUserHome(TopicUI.this, topic.getUsername());
            }
        });
        
        topicNicknameTv = (TextView)content.findViewById(R.id.topicdetail_nickname_tv);
        topicTimerTv = (TextView)content.findViewById(R.id.topicdetail_timer_tv);
        topicFineIv = (ImageView)content.findViewById(R.id.topicdetail_fineicon);
        topicTitleTv = (TextView)content.findViewById(R.id.topicdetail_topictitle_tv);
        topicContentTv = (TextView)content.findViewById(R.id.topicdetail_content_tv);
        topicPhotosLy = (LinearLayout)content.findViewById(R.id.topicdetail_photos_keeper_ly);
        photoKeeper = (ViewStub)content.findViewById(R.id.topicdetail_photos_keeper_li);
        
        TextView reportTv = (TextView)content.findViewById(R.id.topicdetail_reporttopic_tv);
        ImageView reportIv = (ImageView)content.findViewById(R.id.topicdetail_reporttopic_iv);
        topicDeleteIv = (ImageView)content.findViewById(R.id.topicdetail_deletetopic_iv);
        // The author sees a delete icon instead of the report controls, and only while the topic
        // is not already removed. Other users get the report text and icon, both of which open the
        // same report dialog.
        if(topic.isSelf())
        {
            reportTv.setVisibility(View.GONE);
            reportIv.setVisibility(View.GONE);

            if(topic.isRemoved())
            {
                topicDeleteIv.setVisibility(View.GONE);
            }
            else
            {
                topicDeleteIv.setVisibility(View.VISIBLE);
                topicDeleteIv.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v)
                    {
                        removeTopic();
                    }
                });
            }
        }
        else
        {
            reportTv.setVisibility(View.VISIBLE);
            reportIv.setVisibility(View.VISIBLE);

            topicDeleteIv.setVisibility(View.GONE);
            
            reportTv.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v)
                {
                   reportTopic();
                }
            });

            reportIv.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v)
                {
                    reportTopic();
                }
            });
        }
        
        
        plateNameTv.setText(plate.getName());
        topicAvatar.setDefaultImage(ResUtil.getDrawable(this, R.drawable.avatar100));
        topicAvatar.setImageUrl(topic.getAvatarUrl());
        topicNicknameTv.setText(topic.getRenderNickname());
        topicTimerTv.setText(DateUtil.renderTime(topic.getCreationDate()));
        
        
        content.findViewById(R.id.topicdetail_platename_ly).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(TopicUI.this, TopicListUI.class);
                intent.putExtra("plateId", plate.getServerId());
                startActivity(intent);
            }
        });
        
        
        // A fine topic that is not removed shows the fine icon, and six spaces are put before the
        // title text. A removed topic never gets the icon or the spaces.
        String titleSnsc = "";
        if(topic.isFine() && !topic.isRemoved())
        {
            topicFineIv.setVisibility(View.VISIBLE);
            titleSnsc = titleSnsc + "      ";
        }
        
        // A removed topic shows the removal reason instead of its title, and the title view is
        // disabled. If neither the user flag nor the admin flag is set, the title text is left
        // empty.
        if(topic.isRemoved())
        {
            if(topic.isUserRemoved())
            {
                titleSnsc = titleSnsc + ResUtil.getString(TopicUI.this, R.string.topic_removebyuser);
            }
            else if(topic.isAdminRemoved())
            {
                titleSnsc = titleSnsc + ResUtil.getString(TopicUI.this, R.string.topic_removebyadmin);
            }
            
            topicTitleTv.setEnabled(false);
        }
        else
        {
            topicTitleTv.setEnabled(true);
            titleSnsc = titleSnsc + topic.getTitle();
        }
        topicTitleTv.setText(titleSnsc);
        
        // A removed topic hides both its content and its photos, whatever the photo count.
        if(topic.isRemoved())
        {
            topicContentTv.setVisibility(View.GONE);
            topicPhotosLy.setVisibility(View.GONE);
        }
        else
        {
            SpannableString spannableString = Text2SpannableString.renderTopicContent(this, topic.getContent(), (int)topicContentTv.getTextSize());
            topicContentTv.setText(spannableString);
            
            if(topic.getPhotoCounts() != 0)
            {
                // Maps the photo count to a grid type: 1 gives 1, 2 to 3 give 2, 4 to 6 give 3,
                // and anything larger gives 4. For example, 5 photos pick type 3 and the
                // topiclist_photokeeper2 layout.
                int layoutType = 0;
                if(topic.getPhotoCounts() == 1)
                    layoutType = 1;
                else if(topic.getPhotoCounts() >= 2 && topic.getPhotoCounts() <= 3)
                    layoutType = 2;
                else if(topic.getPhotoCounts() >= 4 && topic.getPhotoCounts() <= 6)
                    layoutType = 3;
                else
                    layoutType = 4;
                
                
                if(layoutType == 1)
                {
                    photoKeeper.setLayoutResource(R.layout.topiclist_photoskeeper_one);
                }
                else if(layoutType == 2)
                {
                    photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper1);
                }
                else if(layoutType == 3)
                {
                    photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper2);
                }
                else if(layoutType == 4)
                {
                    photoKeeper.setLayoutResource(R.layout.topiclist_photokeeper3);
                }
                // The stub is inflated only when there are photos; with no photos it stays
                // uninflated and its wrapper is hidden.
                SnsPhotosContent view = (SnsPhotosContent)photoKeeper.inflate();
                
                for(int i = 0; i < MultiLineImageManager.counts[layoutType]; i++)
                {
                    WebImageView iv = (WebImageView)view.findViewById(MultiLineImageManager.nineImage[i]);
                    view.addPhotoView(iv);
                    
                    // The loop counter cannot be captured by the anonymous listener, so setIndex
                    // stores each view's own index and returns the listener. Tapping the third
                    // image therefore opens the photo browser at index 2.
                    iv.setOnClickListener(new View.OnClickListener()
                    {
                        private int index;
                        
                        public View.OnClickListener setIndex(int index)
                        {
                            this.index = index;
                            return this;
                        }
                        
                        public void onClick(View v)
                        {
                            UIHelper.browseTopicPhoto(TopicUI.this, index, topic.getId(), 2);
                        }
                    }.setIndex(i));
                }
                
                imageManager = new MultiLineImageManager(this);
                // Photos are read by the topic's local id, and the manager fills the views
                // registered above according to the grid type.
                imageManager.drawImages(view, layoutType, AppCore.getDao().getTopicDao().findPhotosByTopic(topic.getId()));
            }
            else
            {
                topicPhotosLy.setVisibility(View.GONE);
            }
        }

        commentListView = (ListView)content.findViewById(R.id.commentlist_lv);
        adapter = new CommentAdapter(this);
        commentListView.setAdapter(adapter);
        
        footerLy = (LinearLayout)findViewById(R.id.topicdetail_footer_ly);
        
        commentFooter = (CommentFooter)findViewById(R.id.topicdetail_inputview);
        commentFooter.setAddPhotoClickListener(addPhotoClickListener);
        // Opens the photo browser on the pending photos with request code 7. Its result can only
        // clear the list, as handled in onActivityResult.
        commentFooter.setPhotoPreviewClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(TopicUI.this, CreateTopicBrowseUI.class);
                intent.putExtra("sns_gallery_position", 0);
                intent.putExtra("sns_gallery_temp_paths", photos);
                startActivityForResult(intent, 7);
            }
        });
        
        commentFooter.setSendClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doSubmit();
            }
        });
        
        // The comment-count area is the entry point for writing a comment. In order, it checks the
        // signed-in user and profile, the no-speak state and membership of the plate.
        findViewById(R.id.topicdetail_commentcounts_ly).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                if(!UIHelper.checkUserAndPersonInfo(TopicUI.this, true))
                    return;
                
                if(UserManager.getInstance().isNoSpeak())
                {
                    DialogUtil.showMessageDialogWithButton(TopicUI.this, getResources().getString(R.string.nospeak_createcomment), "", R.string.app_know);
                    return;
                }
                
                // A user who has not joined the plate is asked to join first. The MODIFYPLATE
                // response then marks the plate as joined and opens the footer, so the user
                // continues straight into writing.
                if (!plate.isAttention())
                {
                    DialogUtil.showResTwoButtonDialog(TopicUI.this, R.string.joinplate_confirm, R.string.createcomment_joinplate_title, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            TopicUI.this.dialog = DialogUtil.showProgressDialog(TopicUI.this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
                            ModifyPlatePoster poster = new ModifyPlatePoster(plate.getServerId(), 1, 1);
                            AppCore.getNetQueue().offer(poster);
                        }
                    }, null);
                    return;
                }
                // The keyboard is toggled only when showIfHidden returns true, so tapping while
                // the footer is already open does not toggle it.
                if(commentFooter.showIfHidden())
                    toggleSoftKeyboard();
            }
        });
        
        
        /*****************微信功能注册***********************/
        Ewxapi.getInstance().setShareListener(new Ewxapi.ShareListener() {
			
			@Override
			public void shareSuccess() {
				Toast.makeText(TopicUI.this, "分享成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void shareError() {
			}
			
			@Override
			public void shareCancel() {
			}
		});
    }

    /**
     * Field initializers run when the activity is constructed, so this listener already exists
     * when initUI hands it to the footer. It requires an available SD card, otherwise it shows the
     * card-state toast.
     */
    private View.OnClickListener addPhotoClickListener = new View.OnClickListener(){
        public void onClick(View v)
        {
            if(AppCore.getDao().isSdCardAvailable())
            {
                String[] contentList = new String[2];
                contentList[0] = getString(R.string.sns_choose_image_from_take_photo);
                contentList[1] = getString(R.string.sns_choose_image_from_album);

                DialogUtil.showListDialog(TopicUI.this, "", contentList, "",
                        new DialogSelecter()
                        {
                            @Override
                            public final void onItemSelected(int index)
                            {
                                if (index == 0)
                                {
                                    boolean nRet = false;
                                    // The photo file name is built from the current time in
                                    // milliseconds, so each capture gets a new file. The result
                                    // comes back with request code 3.
                                    nRet = TakePhotoUtil.takePhoto(TopicUI.this, AppConstants.cameraDir, "growing." + System.currentTimeMillis() + ".jpg", 3);
                                    if (!nRet)
                                    {
                                        String alertMsg = getString(R.string.selectcameraapp_none);
                                        Toast.makeText(TopicUI.this, alertMsg, Toast.LENGTH_LONG).show();
                                    }
                                }
                                else if (index == 1)
                                {
                                    
                                    // The "gallery" preference defaults to "1". Only "0", compared
                                    // without regard to case, selects the single-photo album pick
                                    // (code 2); any other value uses the multi-pick (code 9).
                                    SharedPreferences preferences = getSharedPreferences(ApplicationContext.getDefaultPreferenceName(), MODE_PRIVATE);
                                    String phone = preferences.getString(
                                            "gallery", "1");
                                    if (phone
                                            .equalsIgnoreCase("0"))
                                    {

                                        TakePhotoUtil.pickFromAlbum(TopicUI.this,
                                                2);
                                    }
                                    else
                                    {
                                        TakePhotoUtil.pickImages(TopicUI.this, 9, 1,
                                                4);
                                    }

                                }
                            }
                        });
            }
            else
            {
                MyToast.showSdCardStateToast(TopicUI.this);
            }
        }
    };

    @Override
    protected int getLayoutId()
    {
        return R.layout.topicui;
    }
    
    private void refreshFavoriteStatus()
    {
        if(favoriteTopic)
            topicFavoriteIv.setImageResource(R.drawable.icon_favorite_on);
        else
            topicFavoriteIv.setImageResource(R.drawable.icon_favorite_off);
    }
    /**
     * Asks for the opposite of the current favorite state. The local flag, icon and count change
     * only when the matching modify response succeeds.
     */
    private void favoriteTopic()
    {
        if(!UIHelper.checkUserAndPersonInfo(this, true))
            return;
        
        UIHelper.favoriteTopic(this, topic.getServerId(), !favoriteTopic, new UIHelper.ActionListener(){
            public void beforeAction()
            {
                dialog = DialogUtil.showProgressDialog(TopicUI.this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
            }
            
            public void cancelAction(){}
        });
    }
    
    public void replyTo(Comment comment)
    {
        if(!UIHelper.checkUserAndPersonInfo(this, true))
            return;
        
        if(UserManager.getInstance().isNoSpeak())
        {
            DialogUtil.showMessageDialogWithButton(this, getResources().getString(R.string.nospeak_createcomment), "", R.string.app_know);
            return;
        }
        
        // Strips an earlier reply prefix that still starts the text, so the new one replaces it
        // instead of stacking. For example, with "@Ann hello" in the box, replying to Bob leaves
        // "hello" before the "@Bob" prefix is set.
        if(replyToUser != null)
        {
            MyEditText editText = commentFooter.getEditText();
            String content = editText.getText().toString();
            if(content.startsWith("@" + replyToNickname))
            {
                editText.getText().clearSpans();
                content = content.substring(("@" + replyToNickname).length()).trim();
                editText.setText(content);
                editText.setReplyPrefix("");
            }
        }
        
        replyToUser = comment.getUsername();
        replyToNickname = comment.getNickname();
        
        commentFooter.replyToUser("@" + replyToNickname);
        
        if(commentFooter.showIfHidden())
            toggleSoftKeyboard();
    }
    
    /**
     * Reporting needs a signed-in user but not a complete profile (false is passed). A topic
     * already marked as reported only gets a toast.
     */
    private void reportTopic()
    {
        if(!UIHelper.checkUserAndPersonInfo(this, false))
            return;
        
        if(topic.getReported() == 1)
        {
            Toast.makeText(this, R.string.reporttopic_already, Toast.LENGTH_SHORT).show();
            return;
        }
        
        DialogUtil.showListDialog(this, "", getResources().getStringArray(R.array.snsreport), "", new DialogSelecter()
        {
            @Override
            public void onItemSelected(int position)
            {
                // Item 4 of the report list sends nothing. Any other item is sent as reason
                // position + 1, so the first item sends 1, with modify type 3.
                if (position != 4)
                {
                    dialog = DialogUtil.showProgressDialog(TopicUI.this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
                    ModifyTopicPoster poster = new ModifyTopicPoster(topic.getServerId(), 3, position + 1);
                    AppCore.getNetQueue().offer(poster);
                }
            }
        });
    }
    
    /**
     * Same flow as reportTopic, but for a comment: modify type 2, and the comment row is refreshed
     * when the response succeeds.
     */
    public void reportComment(final Comment comment)
    {
        if(!UIHelper.checkUserAndPersonInfo(TopicUI.this, false))
            return;
        
        if(comment.getReported() == 1)
        {
            Toast.makeText(TopicUI.this, R.string.reportcomment_already, Toast.LENGTH_SHORT).show();
            return;
        }
        
        DialogUtil.showListDialog(TopicUI.this, "", getResources().getStringArray(R.array.snsreport), "", new DialogSelecter()
        {
            @Override
            public void onItemSelected(int position)
            {
                if (position != 4)
                {
                    dialog = DialogUtil.showProgressDialog(TopicUI.this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
                    ModifyCommentPoster poster = new ModifyCommentPoster(comment.getServerId(), 2, position + 1);
                    AppCore.getNetQueue().offer(poster);
                }
            }
        });
    }
    
    private void removeTopic()
    {
        // allowRemoved is checked before confirmation. On success, the response shows the points
        // change as a positive number and hides the delete icon.
        if(!topic.allowRemoved())
        {
            Toast.makeText(this, R.string.topic_remove_notallow, Toast.LENGTH_SHORT).show();
            return;
        }
        
        DialogUtil.showResTwoButtonDialog(this, R.string.topic_remove_confirm, R.string.app_empty, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                TopicUI.this.dialog = DialogUtil.showProgressDialog(TopicUI.this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
                ModifyTopicPoster poster = new ModifyTopicPoster(topic.getServerId(), 1, 0);
                AppCore.getNetQueue().offer(poster);
            }
        }, null);
    }
    
    /**
     * Unlike the other actions, this makes no sign-in check before confirmation. Success refreshes
     * the comment row by its id.
     */
    public void removeComment(final Comment comment)
    {
        DialogUtil.showResTwoButtonDialog(this, R.string.comment_remove_confirm, R.string.app_empty, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                TopicUI.this.dialog = DialogUtil.showProgressDialog(TopicUI.this, getString(R.string.app_waiting), true, new EmptyOnCancelListener());
                ModifyCommentPoster poster = new ModifyCommentPoster(comment.getServerId(), 1, 0);
                AppCore.getNetQueue().offer(poster);
            }
        }, null);
    }
    
    /**
     * Validates the typed text, hands the comment and its pending photos to SaveTopicHelper and
     * starts the upload manager. The result arrives as an UPLOADCOMMENT response.
     */
    private void doSubmit()
    {
        if(isFinishing()) return;
        
        hideSoftKeyboard();
        MyEditText editText = commentFooter.getEditText();
        String displayContent = editText.getText().toString().trim();
        String realContent = displayContent;
        
        // A reply stays a reply only while the text still starts with "@nickname". For "@Ann
        // great" the sent content is "great". If the prefix was deleted, replyToUser is cleared
        // and a plain comment is posted.
        if(replyToUser != null)
        {
            if(realContent.startsWith("@" + replyToNickname))
                realContent = realContent.substring(("@" + replyToNickname).length()).trim();
            else
                replyToUser = null;
        }
        
        
        // Limits apply to the content after trimming and after the prefix is removed: it must be 1
        // to 500 characters and free of sensitive words. Each failure only shows a toast and keeps
        // the text.
        if(realContent.length() == 0)
            Toast.makeText(this, R.string.createcomment_content_empty, Toast.LENGTH_SHORT).show();
        else if(realContent.length() > 500)
            Toast.makeText(this, R.string.createcomment_content_large, Toast.LENGTH_SHORT).show();
        else if(AppCore.getDao().getSensitiveWordDao().containSensitiveWord(realContent))
            Toast.makeText(this, R.string.createcomment_swcontent, Toast.LENGTH_SHORT).show();
        else
        {
            commentFooter.hideAndClearText();
            dialog = DialogUtil.showProgressDialog(TopicUI.this, getString(R.string.createcomment_uploading), true, new EmptyOnCancelListener());
            
            SaveTopicHelper saveHelper = new SaveTopicHelper();
            saveHelper.setTopicSerId(topic.getServerId());
            saveHelper.setContent(realContent);
            
            if(replyToUser != null)
            {
                saveHelper.setReplyToUser(replyToUser);
                saveHelper.setReplyToNickname(replyToNickname);
            }
            
            // Each pending path becomes a TopicPhoto of type 1, in the order the photos were
            // chosen.
            LinkedList imageDatas = new LinkedList();
            Iterator ic = photos.iterator();
            while(ic.hasNext())
            {
                String storePath = (String)ic.next();
                TopicPhoto imageData = new TopicPhoto();
                imageData.setFilename(storePath);
                imageData.setType(1);
                imageDatas.add(imageData);
            }
            
            saveHelper.saveComment(imageDatas);
            // Pending photos are cleared once the helper has them, so the next comment starts with
            // none.
            this.photos.clear();
            Text2SpannableString.remove(displayContent, (int)editText.getTextSize());
            
            SnsCore.getUploadManager().uploadComment();
        }
    }
    
    /**
     * Sends a sync for the current cursor, 0 for the first page, and keeps the poster so that
     * onResume can cancel it.
     */
    private void syncComment()
    {
        syncPoster = new SyncCommentPoster(timestamp, topic.getServerId(), topic.getId(), 1);
        AppCore.getNetQueue().offer(syncPoster);
    }

    /**
     * mIsReqMoreing guards against duplicate page requests. It is cleared by the page response or
     * by onResume.
     */
    private void reqMoreData()
    {
        if (adapter.hasMore() && !mIsReqMoreing)
        {
            mIsReqMoreing = true;
            rootScrollView.getMoreStart();
            syncComment();
        }
        
    }
    
    @Override
    public final void onResponse(int flag, int statusCode, String responseBody, BaseNetPoster netPoster)
    {
        if (netPoster.getType() == NetConstants.SYNCCOMMENTLIST_NETTYPE)
        {
            // The progress indicator is hidden on every sync response while firstLoaded is still
            // true, failed ones included. firstLoaded is cleared by the first response.
            if (firstLoaded)
            {
                hideProgress();
            }
            if (flag == 0 && statusCode == 0)
            {
                SyncCommentPoster responser = (SyncCommentPoster) netPoster;
                // A cursor of 0 means this response answers a first-page request. Counts and topic
                // status are replaced, and the adapter is cleared before the new page is loaded.
                if(timestamp == 0l)
                {
                    commentCounts = responser.getTotalCounts();
                    favoriteCounts = responser.getTopicFavoriteCount();
                    topicCommentCountsTv.setText(String.valueOf(responser.getTotalCounts()));
                    topicFavoriteCountsTv.setText(String.valueOf(responser.getTopicFavoriteCount()));
                    topic.setStatus(responser.getTopicStatus());
                    
                    adapter.setTotalCounts(responser.getTotalCounts());
                    adapter.clear();
                   
                }
                else
                {
                    // A next-page response, successful or not, clears the in-progress flag and ends
                    // the load-more footer.
                    mIsReqMoreing = false;
                    rootScrollView.getMoreOver();
                }
                // The next cursor is stored before the page is loaded, so the next bottom scroll
                // asks for the following page.
                timestamp = responser.getNextTimestamp();
                adapter.loadData(topic.getServerId(), responser.getCurrTimestamp());
                setListViewHeightBasedOnChildren(commentListView);
                
                // The footer that triggers load-more is shown only while the adapter reports more
                // pages.
                if(!adapter.hasMore())
                    rootScrollView.hideFootView();
                else
                    rootScrollView.showFootView();
                
                // The first load used the progress indicator rather than pull-to-refresh, so
                // refreshOver is called only for later responses.
                if(!firstLoaded)
                    rootScrollView.refreshOver();
                
                if(firstLoaded)
                    firstLoaded = false;
            }
            else if (timestamp == 0l)
            {
                if(!firstLoaded)
                    rootScrollView.refreshOver();
                firstLoaded = false;
            }
            else
            {
                mIsReqMoreing = false;
                rootScrollView.getMoreOver();
            }
        }
        else if (netPoster.getType() == NetConstants.UPLOADCOMMENT_NETTYPE)
        {
            // The dialog is dismissed whatever the result. A failed upload gives no other
            // feedback.
            if(dialog != null) dialog.dismiss();
            
            if (flag == 0 && statusCode == 0)
            {
                UploadCommentPoster responser = (UploadCommentPoster) netPoster;
                Object[] params = { responser.getGrowPoint() };
                Toast.makeText(this, getString(R.string.createcomment_uploadover, params), Toast.LENGTH_LONG).show();
                
                // Waits 1000 ms before resetting the cursor and reloading the first page, so the
                // new comment appears with fresh counts.
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        timestamp = 0l;
                        syncComment();
                    }
                }, 1000);
            }
        }
        else if(netPoster.getType() == NetConstants.MODIFYTOPIC_NETTYPE)
        {
            if(dialog != null) dialog.dismiss();
            
            if (flag == 0 && statusCode == 0)
            {
                ModifyTopicPoster poster = (ModifyTopicPoster) netPoster;
                // Modify type 2 is the favorite toggle sent by favoriteTopic. The flag flips and
                // the count moves with it, for example 7 becomes 6 when unfavoriting.
                if(poster.getModifyType() == 2)
                {
                    favoriteTopic = !favoriteTopic ? true : false;
                    refreshFavoriteStatus();
                    favoriteCounts = favoriteCounts + (favoriteTopic ? 1 : -1);
                    topicFavoriteCountsTv.setText(String.valueOf(favoriteCounts));
                }
                else if(poster.getModifyType() == 1)
                {
                    // The points change is shown as an absolute value, so a change of -5 is shown
                    // as 5.
                    Object[] params = { Math.abs(poster.getGrowPoint()) };
                    Toast.makeText(TopicUI.this, getString(R.string.removetopic_over, params), Toast.LENGTH_LONG).show();
                    topicDeleteIv.setVisibility(View.GONE);
                }
                else if(poster.getModifyType() == 3)
                {
                    Toast.makeText(TopicUI.this, R.string.reporttopic_over, Toast.LENGTH_SHORT).show();
                    // Marking the topic as reported makes a second report attempt show a toast
                    // instead of the dialog.
                    topic.setReported(1);
                }
            }
        }
        else if(netPoster.getType() == NetConstants.MODIFYCOMMENT_NETTYPE)
        {
            if(dialog != null) dialog.dismiss();
            
            if (flag == 0 && statusCode == 0)
            {
                ModifyCommentPoster poster = (ModifyCommentPoster) netPoster;
                if(poster.getModifyType() == 1)
                {
                    Object[] params = {Math.abs(poster.getGrowPoint()) };
                    Toast.makeText(TopicUI.this, getString(R.string.removecomment_over, params), Toast.LENGTH_LONG).show();
                    // Both comment removal and comment report refresh only the affected row,
                    // looked up by its comment id.
                    adapter.refreshComment(poster.getCommentId());
                }
                else if(poster.getModifyType() == 2)
                {
                    Toast.makeText(TopicUI.this, R.string.reportcomment_over, Toast.LENGTH_SHORT).show();
                    adapter.refreshComment(poster.getCommentId());
                }
            }
        }
        else if(netPoster.getType() == NetConstants.MODIFYPLATE_NETTYPE)
        {
            if(dialog != null) dialog.dismiss();
            if (flag == 0 && statusCode == 0)
            {
                // The join is recorded only in memory on this plate object. The footer then opens
                // as it would have from the comment-count tap.
                plate.setAttention(true);
                if(commentFooter.showIfHidden())
                    toggleSoftKeyboard();
            }
        }
    }
}
