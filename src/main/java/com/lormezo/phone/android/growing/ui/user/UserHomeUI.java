/*
 * Shows another user's home page, whose uin comes from the "tahome_uin" extra: profile header,
 * follow buttons, follow and fan counts, and a paged list of that user's topics. Loading is
 * chained: getMember queues a UserHomePoster, and its response reads the member from the local
 * DAO, fills the header and calls syncTopic, whose response fills the topic list. Pull-to-refresh
 * resets the timestamps and starts this chain again, and scrolling to the bottom asks for the next
 * topic page. Net responses reach onResponse only between onResume and onPause, while the three
 * net types are registered. The follow buttons queue a ModifyAttentionPoster, and its response
 * redraws the buttons and adjusts the fan count.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.exterapi.Ewxapi;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.sns.SyncTopicPoster;
import com.lormezo.phone.android.growing.network.user.ModifyAttentionPoster;
import com.lormezo.phone.android.growing.network.user.UserHomePoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Member;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.base.PullRefreshScrollView;
import com.lormezo.phone.android.growing.ui.sns.TopicListUI;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.ListViewUtil;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

public class UserHomeUI extends BaseActivity implements NetCallback
{

    /**
     * Passed to UserHomePoster and reset to 0 on pull-to-refresh.
     */
    private long    timestamp;
    /**
     * True until the first topic response, so that this response hides the opening progress and
     * every later one ends a pull-to-refresh instead.
     */
    private boolean firstLoaded;
    private Member  member;
    /**
     * Target user's id, passed on to the attention and fans screens under the same extra key.
     */
    private String  uin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initUI must run before getMember so that the views exist when the member response fills
        // them.
        firstLoaded = true;
        uin = getIntent().getStringExtra("tahome_uin");
        showProgress();
        initUI();
        getMember();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each net type registered here is unregistered in onPause; responses are routed to this
        // activity only while it is in the foreground.
        AppCore.getNetQueue().registerCallback(NetConstants.USERHOME_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);
        AppCore.getNetQueue().registerCallback(NetConstants.MODIFYATTENTION_NETTYPE, this);
        // A page response arriving while paused is dropped, so a page still loading is asked for
        // again, and the earlier request is cancelled so that the page comes only once.
        if (mIsReqMoreing)
        {
            AppCore.getNetQueue().cancelTask(mLastTopicPoster);
            mIsReqMoreing = false;
            reqMoreData();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AppCore.getNetQueue().unregisterCallback(NetConstants.USERHOME_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCTOPICLIST_NETTYPE, this);
        AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYATTENTION_NETTYPE, this);
    }

    private MyScrollView rootScrollView;
    private CircleImageView  avatar;
    private TextView         nicknameTv;
    private LinearLayout     sendmsgLy;
    private LinearLayout     addattenLy;
    private LinearLayout     alreadyattenLy;
    private LinearLayout     eachotherattenLy;
    private TextView         attenCountsTv;
    private TextView         fansCountsTv;

    private ListView             topicListView;
    private UserHomeTopicAdapter topicAdapter;
    /**
     * Cursor for the next topic page. Zero means the next response is a first page (see
     * onResponse).
     */
    private long                 topicTimestamp;

    private void initUI()
    {
        setTitleRes(R.string.navtitle_tahome);
        addBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        rootScrollView = (MyScrollView) findViewById(R.id.tahome_rootsv);
        setTitleClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ListViewUtil.scrolltoTop(rootScrollView);
            }
        });
        // The inflated content goes inside the pull-to-refresh scroll view, so the later lookups
        // search contentView rather than the activity.
        View contentView = LayoutInflater.from(this).inflate(R.layout.userhomeui_content, null);
        rootScrollView.addContentView(contentView);
        rootScrollView.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener()
        {
            @Override
            public void onReferesh()
            {
                timestamp = 0;
                topicTimestamp = 0;
                // Clearing the latest poster makes onResponse ignore any topic reply still in
                // flight until the new chain's syncTopic sets a fresh one.
                mLastTopicPoster = null;
                getMember();
            }
        });

        rootScrollView.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener()
        {
            @Override
            public void onScrollBottom()
            {
                reqMoreData();
            }
        });

        avatar = (CircleImageView) contentView.findViewById(R.id.tahome_avatar);
        nicknameTv = (TextView) contentView.findViewById(R.id.tahome_nickname_tv);
        sendmsgLy = (LinearLayout) contentView.findViewById(R.id.tahome_sendmsg_ly);
        addattenLy = (LinearLayout) contentView.findViewById(R.id.tahome_addatten_ly);
        alreadyattenLy = (LinearLayout) contentView.findViewById(R.id.tahome_alreadyatten_ly);
        eachotherattenLy = (LinearLayout) contentView.findViewById(R.id.tahome_eachotheratten_ly);
        attenCountsTv = (TextView) contentView.findViewById(R.id.tahome_attencounts_tv);
        fansCountsTv = (TextView) contentView.findViewById(R.id.tahome_fanscounts_tv);
        // Drawable alpha runs from 0 to 255, so 20 leaves the background about 8% opaque.
        findViewById(R.id.tahome_attenfans_ly).getBackground().setAlpha(20);

        topicListView = (ListView) contentView.findViewById(R.id.tahome_topic_lv);
        topicAdapter = new UserHomeTopicAdapter(this);
        topicListView.setAdapter(topicAdapter);
        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The adapter maps the tapped row to its Topic, and the topic's id is passed on to
                // browse it.
                Topic topic = (Topic)topicAdapter.getItem(position);
                if (topic != null)
                    UIHelper.browseTopic(UserHomeUI.this, topic.getId());
            }
        });

        avatar.setDefaultImage(ResUtil.getDrawable(this, R.drawable.avatar120));

        // All three follow layouts call atten(), which follows or unfollows depending on the
        // member's current state.
        addattenLy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                atten();
            }
        });
        
        alreadyattenLy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                atten();
            }
        });
        
        eachotherattenLy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                atten();
            }
        });
        
        contentView.findViewById(R.id.userhome_atten_ly).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("tahome_uin", uin);
                intent.setClass(UserHomeUI.this, UserAttentionUI.class);
                startActivity(intent);
            }
        });

        contentView.findViewById(R.id.userhome_fans_ly).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("tahome_uin", uin);
                intent.setClass(UserHomeUI.this, UserFansUI.class);
                startActivity(intent);
            }
        });
        
        // Registers this screen's listener with the shared Ewxapi instance: a successful share
        // shows a short toast, and error or cancel does nothing.
        Ewxapi.getInstance().setShareListener(new Ewxapi.ShareListener()
        {
            @Override
            public void shareSuccess()
            {
                Toast.makeText(UserHomeUI.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareError()
            {

            }

            @Override
            public void shareCancel()
            {

            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.userhomeui;
    }

    /**
     * Opens the topic list for a plate, passing its id as the "plateId" extra.
     */
    public void browseTopicList(long plateId)
    {
        Intent intent = new Intent();
        intent.putExtra("plateId", plateId);
        intent.setClass(this, TopicListUI.class);
        startActivity(intent);
    }

    /**
     * Asks for the page that starts at topicTimestamp and records this poster as the latest, so
     * replies to older posters are dropped.
     */
    private void syncTopic()
    {
        SyncTopicPoster poster = new SyncTopicPoster(topicTimestamp, 0, 3, uin);
        mLastTopicPoster = poster;
        AppCore.getNetQueue().offer(poster);
    }

    private SyncTopicPoster mLastTopicPoster;

    private boolean mIsReqMoreing;

    /**
     * Starts at most one load-more at a time, and only while the adapter reports more topics. The
     * flag is cleared by the matching topic response or by onResume.
     */
    private void reqMoreData()
    {
        if (topicAdapter.hasMore() && !mIsReqMoreing)
        {
            mIsReqMoreing = true;
            rootScrollView.getMoreStart();
            syncTopic();
        }
    }

    /**
     * Only queues the request. The header is filled from the DAO when the USERHOME response
     * arrives.
     */
    private void getMember()
    {
        UserHomePoster poster = new UserHomePoster(uin, 1, timestamp);
        AppCore.getNetQueue().offer(poster);
    }

    /**
     * Fills the header from member. An empty nickname or avatar URL falls back to a placeholder
     * string or the default avatar.
     */
    private void updateMemberInfo()
    {
        if(SdkUtil.isEmpty(member.getNickname()))
        {
            nicknameTv.setText(ResUtil.getString(this, R.string.userhome_nonickname));
        }
        else
        {
            nicknameTv.setText(member.getRenderNickname());
        }
        fansCountsTv.setText(String.valueOf(member.getFansCount()));
        attenCountsTv.setText(String.valueOf(member.getAttenCount()));
        if (SdkUtil.isEmpty(member.getAvatarUrl()))
        {
            avatar.setImageDrawable(ResUtil.getDrawable(this, R.drawable.avatar120));
        }
        else
        {
            avatar.setImageUrl(member.getAvatarUrl());
        }
        
        // Hides all three layouts first, so exactly one is visible afterwards: mutual if both
        // flags are set, already-following if only isAttentionTa, add otherwise.
        addattenLy.setVisibility(View.GONE);
        alreadyattenLy.setVisibility(View.GONE);
        eachotherattenLy.setVisibility(View.GONE);
        
        if(member.isAttentionTa() && member.isMyFans())
        {
            eachotherattenLy.setVisibility(View.VISIBLE);
        }
        else
        {
            if(member.isAttentionTa())
            {
                alreadyattenLy.setVisibility(View.VISIBLE);
            }
            else
            {
                addattenLy.setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    public final void onResponse(int netCode, int resCode, String resDesc, BaseNetPoster poster)
    {
        if (poster.getType() == NetConstants.USERHOME_NETTYPE)
        {
            // The member is read back from local storage by uin rather than from the poster.
            member = AppCore.getDao().getMemberDao().findByUsername(uin);
            if (member != null)
                updateMemberInfo();
            // The topic list is requested whatever the result codes are and even when no member
            // was found.
            syncTopic();
        }
        else if (poster.getType() == NetConstants.SYNCTOPICLIST_NETTYPE)
        {
            // Only the latest topic request is answered here; a refresh overtakes a pending
            // load-more.
            if (poster != mLastTopicPoster)
                return;
            // The progress and footer steps below run on failed responses too, so the spinners
            // stop either way.
            if (firstLoaded)
                hideProgress();
            if (mIsReqMoreing)
            {
                rootScrollView.getMoreOver();
                mIsReqMoreing = false;
            }
            if (netCode == 0 && resCode == 0)
            {
                SyncTopicPoster poster1 = (SyncTopicPoster) poster;
                // A zero timestamp marks a first page: clear the list and take the total.
                if (topicTimestamp == 0)
                {
                    topicAdapter.clear();
                    topicAdapter.setTotalCounts(poster1.getTotalCounts());
                }

                // Each successful page moves the cursor forward, and the adapter loads the entries
                // for the current page's timestamp.
                topicTimestamp = poster1.getNextTimestamp();
                topicAdapter.loadData(uin, poster1.getCurrTimestamp());
                // Called after every page, once the adapter holds the new entries.
                this.setListViewHeightBasedOnChildren(topicListView);
            }

            // The footer stays only while hasMore is true, for example when the total is 30 and 20
            // topics are loaded.
            if(!topicAdapter.hasMore())
                rootScrollView.hideFootView();
            else
                rootScrollView.showFootView();
            
            if (!firstLoaded)
                rootScrollView.refreshOver();
            if (firstLoaded)
                firstLoaded = false;
        }
        else if(poster.getType() == NetConstants.MODIFYATTENTION_NETTYPE)
        {
            // The waiting dialog from atten() is closed whether the request succeeded or failed.
            if(dialog != null)
            {
                dialog.dismiss();
                dialog = null;
            }
            if (netCode == 0 && resCode == 0)
            {
                ModifyAttentionPoster poster1 = (ModifyAttentionPoster)poster;
                // The member is reloaded so that the button choice below reflects the follow state
                // after the change.
                member = AppCore.getDao().getMemberDao().findByUsername(uin);
                addattenLy.setVisibility(View.GONE);
                alreadyattenLy.setVisibility(View.GONE);
                eachotherattenLy.setVisibility(View.GONE);
                
                if(member.isAttentionTa() && member.isMyFans())
                {
                    eachotherattenLy.setVisibility(View.VISIBLE);
                }
                else
                {
                    if(member.isAttentionTa())
                    {
                        alreadyattenLy.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        addattenLy.setVisibility(View.VISIBLE);
                    }
                }
                // The flag pairs with atten(): 1 when the user was not followed, 2 when they were.
                // Unfollowing a user with 10 fans therefore shows 9.
                if(poster1.getFlag() == 1)
                {
                    member.setFansCount(member.getFansCount()+1);
                }
                else if(poster1.getFlag() == 2)
                {
                    member.setFansCount(member.getFansCount()-1);
                }
                fansCountsTv.setText(String.valueOf(member.getFansCount()));
            }
        }

    }

    /**
     * Waiting dialog opened by atten() and cleared by the MODIFYATTENTION response.
     */
    private MyProgressDialog dialog;
    
    private void atten()
    {
        // Nothing is sent unless UIHelper's check passes.
        if(UIHelper.checkUserAndPersonInfo(this, true))
        {
            dialog = DialogUtil.showProgressDialog(this, getString(R.string.app_waiting), true,
                    new EmptyOnCancelListener());
            // The last argument toggles the follow state: 2 if the member is already followed
            // (isAttentionTa), otherwise 1.
            ModifyAttentionPoster poster = new ModifyAttentionPoster(member.getUsername(), 1, member.isAttentionTa()?2:1);
            AppCore.getNetQueue().offer(poster);
        }
    }
}
