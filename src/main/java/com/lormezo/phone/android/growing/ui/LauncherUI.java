/*
 * Main tab screen that hosts HomeUI, VideoUI, SnsUI and MySelfUI as four TabHost tabs switched by
 * custom radio buttons. onCreate registers with WorkerProfile as an Initable. It then either
 * caches the launch intent or, on the first external launch, shows AppInit instead. setupMainUi
 * builds the tabs when init() runs through MainHandlerThread, or from onResume once the intent is
 * cached and WorkerProfile reports started. startupDone and tabsInitialized stop the tabs from
 * being built twice, and a static field keeps the latest instance for getInstance.
 */
package com.lormezo.phone.android.growing.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.AppInit;
import com.lormezo.phone.android.growing.core.Initable;
import com.lormezo.phone.android.growing.core.MainHandlerThread;
import com.lormezo.phone.android.growing.core.WorkerProfile;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.tools.LocalProxyCallback;
import com.lormezo.phone.android.growing.core.tools.LocalProxyPoster;
import com.lormezo.phone.android.growing.core.utils.AppUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.ui.base.MyToast;
import com.lormezo.phone.android.growing.ui.reviews.HomeUI;
import com.lormezo.phone.android.growing.ui.sns.SnsUI;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;
import com.lormezo.phone.android.growing.ui.user.MySelfUI;
import com.lormezo.phone.android.growing.ui.video.VideoUI;

import java.util.HashSet;

public class LauncherUI extends MyTabActivity implements Initable {
    /**
     * True only until the first onCreate in this process completes.
     */
    private static boolean sFirstLaunch = true;
    private RadioButton homeTabButton;
    private RadioButton snsTabButton;
    private RadioButton videoTabButton;
    private RadioButton myTabButton;
    private LinearLayout mainTabGroup;
    private boolean pendingHomeTab;
    private boolean intentCached;
    private boolean startupDone;
    private HashSet pendingSet = new HashSet();
    /**
     * Selected tab: 0 home, 1 video, 2 sns, 3 my, matching the order in which the tabs are added.
     */
    private int currentTabIndex = 0;
    private TabHost tabHost;
    private RadioButton tabButtonA;
    private RadioButton tabButtonB;
    private RadioButton tabButtonC;
    private RadioButton tabButtonD;
    private boolean unusedFlagA;
    private Intent cachedIntent = null;
    private boolean readyFlag = true;
    private boolean unusedFlagB = false;
    private LayoutInflater inflater;
    private View mainTabView;
    private ImageView myNewBadge;
    private boolean tabsInitialized;
    /**
     * Returned by getInstance; null before the first onCreate.
     */
    private static LauncherUI sInstance;
    private static boolean sTabsReady;
    private static boolean sRestartPending;
    private static int sCreateCount = 0;

    @Override
    public void onCreate(Bundle bundle) {
        // Keeps a single LauncherUI alive: an older instance still held here is finished before
        // this one replaces it.
        if (sInstance != null)
        {
            sInstance.finish();
        }
        sInstance = this;
        sCreateCount  = sCreateCount +1;
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hands this Initable to WorkerProfile; init() below is its entry point.
        WorkerProfile.getInstance().addInitable(this);
        getSharedPreferences(ApplicationContext.getDefaultPreferenceName(), Context.MODE_PRIVATE).getString("login_user_name", "");
        // MyTabActivity.getTabHost throws while this flag is true, so the tab setup in setupMainUi
        // needs it false; setContentView there also resets it to false.
        setCustomContent(sTabsReady);

        // The portrait lock and AppInit branch runs only on the first onCreate in the process, and
        // only when WorkerProfile reports an external launch. Every other case caches the intent
        // so that onResume or init can build the tabs.
        if (sFirstLaunch == false || !WorkerProfile.getInstance().isLaunchedExternally()) {
            cacheLaunchIntent();
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定屏幕转向
            AppInit.getInstance().show(this);
        }

        sFirstLaunch = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume after startup, not only the first; later runs skip the tab build
        // but queue the network poster again.
        if (intentCached && WorkerProfile.getInstance().isStarted()) {
            setupMainUi();
        }
    }

    private void cacheLaunchIntent()
    {
        // Keeps only the first intent; later calls, including the one from init, leave it
        // unchanged.
        if(!intentCached) {
            cachedIntent = getIntent();
            intentCached = true;
        }
    }

    private void setupMainUi()
    {
        // Set first, so an init() runnable that runs later sees the build as done.
        startupDone = true;
        SharedPreferences prefences = getSharedPreferences(com.lormezo.phone.android.growing.core.tools.ApplicationContext.getDefaultPreferenceName(), Context.MODE_PRIVATE);
        // Network work is queued only when a uin is known or a saved login user name is non-empty;
        // it posts a LocalProxyPoster labelled "launch normal" whose callback does nothing.
        if(AppCore.hasUin()|| !SdkUtil.isEmpty(prefences.getString("login_user_name", "")))
        {
             if(!AppCore.isDbReady())
             AppCore.hasDao();
             AppCore.getNetQueue().offer(new LocalProxyPoster(new LocalProxyCallback(){
                 @Override
                 public void onNetworkReady(INetwork network)
                 {
                 }}, "launch normal"));
        }
        readyFlag = true;
        // After the first build only the pending home-tab switch runs; the views and listeners are
        // not rebuilt.
        if(tabsInitialized) {
            showPendingHomeTab();
        }else{
            if(AppUtil.isSdCardFull())
            MyToast.showSdCardFullToast(this);
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mainTabView = inflater.inflate(R.layout.main_tab, null);
            // Goes through MyTabActivity.setContentView, which clears the custom-content flag.
            // onContentChanged then finds R.id.tabhost and sets it up with the
            // LocalActivityManager, so getTabHost below returns a host that is ready for tabs.
            setContentView(mainTabView);
            myNewBadge = (ImageView)findViewById(R.id.main_tab_my_new_tv);
            videoTabButton=(RadioButton)findViewById(R.id.main_tab_video);
            snsTabButton=((RadioButton)findViewById(R.id.main_tab_sns));
            homeTabButton=((RadioButton)findViewById(R.id.main_tab_home));
            myTabButton=((RadioButton)findViewById(R.id.main_tab_my));

            myNewBadge.setVisibility(View.GONE);
            mainTabGroup = ((LinearLayout)findViewById(R.id.main_tab_group));
            // Each tab button checks itself and unchecks the other three, keeping exactly one
            // checked, then shows its tab by index.
            homeTabButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    homeTabButton.setChecked(true);
                    videoTabButton.setChecked(false);
                    snsTabButton.setChecked(false);
                    myTabButton.setChecked(false);
                    currentTabIndex = 0;
                    tabHost.setCurrentTab(currentTabIndex);
                }});

            videoTabButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    videoTabButton.setChecked(true);
                    homeTabButton.setChecked(false);
                    snsTabButton.setChecked(false);
                    myTabButton.setChecked(false);
                    currentTabIndex = 1;
                    tabHost.setCurrentTab(currentTabIndex);
                }});

            snsTabButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    snsTabButton.setChecked(true);
                    homeTabButton.setChecked(false);
                    videoTabButton.setChecked(false);
                    myTabButton.setChecked(false);
                    currentTabIndex = 2;
                    tabHost.setCurrentTab(currentTabIndex);
                }});

            myTabButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    // Switches only when the user check passes; otherwise the button, already
                    // checked by the click, is unchecked and the current tab stays.
                    if (UIHelper.checkUserAndPersonInfo(LauncherUI.this, false))
                    {
                        myTabButton.setChecked(true);
                        homeTabButton.setChecked(false);
                        videoTabButton.setChecked(false);
                        snsTabButton.setChecked(false);
                        currentTabIndex = 3;
                        tabHost.setCurrentTab(currentTabIndex);
                        return;
                    }
                    myTabButton.setChecked(false);
                }});

            //homeTab
            tabHost = getTabHost();
            // Tabs are added in index order 0 to 3, and the buttons' currentTabIndex values rely
            // on that order; each tab runs its activity from an intent.
            Intent homeIntent = new Intent(this, HomeUI.class);
            TabHost.TabSpec tabSpec1 = this.tabHost.newTabSpec("tab_home").setIndicator("Tab1", getResources().getDrawable(R.drawable.icon)).setContent(homeIntent);
            tabHost.addTab(tabSpec1);

            //videoTab
            Intent videoIntent = new Intent(this, VideoUI.class);
            TabHost.TabSpec tabSpec2 = this.tabHost.newTabSpec("tab_video").setIndicator("Tab2", getResources().getDrawable(R.drawable.icon)).setContent(videoIntent);
            tabHost.addTab(tabSpec2);

            //snsTab
            Intent snsIntent = new Intent(this, SnsUI.class);
            TabHost.TabSpec tabSpec3 = this.tabHost.newTabSpec("tab_sns").setIndicator("Tab3", getResources().getDrawable(R.drawable.icon)).setContent(snsIntent);
            tabHost.addTab(tabSpec3);


            //myTab
            Intent myIntent = new Intent(this, MySelfUI.class);
            TabHost.TabSpec tabSpec4 = this.tabHost.newTabSpec("tab_my").setIndicator("Tab4", getResources().getDrawable(R.drawable.icon)).setContent(myIntent);
            tabHost.addTab(tabSpec4);


            // Shows the tab held in currentTabIndex, which is 0 on a new instance.
            tabHost.setCurrentTab(currentTabIndex);
            showPendingHomeTab();
            tabsInitialized = true;

        }
        // A pending home-tab request is dropped after every run, even when the tabs were already
        // built.
        pendingHomeTab = false;
    }

    private void showPendingHomeTab()
    {
        if(pendingHomeTab) {
            pendingHomeTab = false;
            switchTabByTag("tab_home");
        }
    }

    public final void switchTabByTag(String tag)
    {
        // Skips null, empty and already-current tags. Only the TabHost changes; the radio buttons
        // and currentTabIndex keep their previous state.
        if(tag != null && !tag.equals("") && !tag.equals(this.tabHost.getCurrentTabTag()))
        {
            this.tabHost.setCurrentTabByTag(tag);
        }
    }

    public void setCurrentTag(String tag) {
        // tag must not be null. "tab_home" and unknown tags do nothing. The clicks go through the
        // listeners, so the my-tab check still applies.
        if(tag.equals("tab_my"))
        {
            this.myTabButton.performClick();
        }
        else if(tag.equals("tab_video"))
        {
            this.videoTabButton.performClick();
        }
        else
        if(tag.equals("tab_sns"))
            this.snsTabButton.performClick();
    }

    @Override
    public final void init()
    {
        // The build is wrapped in a Runnable for MainHandlerThread; startupDone prevents a second
        // build when onResume has already run setupMainUi.
        MainHandlerThread.postToMainThread(new Runnable(){
            @Override
            public final void run()
            {
                cacheLaunchIntent();
                if(!startupDone)
                {
                    setupMainUi();
                }
            }
        });
    }
    /**
     * myNewBadge exists only after setupMainUi has built the tabs; before that it is still null.
     */
    public void showMyBadge(boolean visible)
    {
        if(visible)
        {
            myNewBadge.setVisibility(View.VISIBLE);
        }
        else
        {
            myNewBadge.setVisibility(View.GONE);
        }
    }

    public static LauncherUI getInstance()
    {
        return sInstance;
    }
}
