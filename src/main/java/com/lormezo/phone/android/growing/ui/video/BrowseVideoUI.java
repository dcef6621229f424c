/*
 * Shows a video page in a WebView. The VideoInfo is looked up by the server id in the
 * "videoInfoId" extra, and its title and external URL fill the screen.
 */
package com.lormezo.phone.android.growing.ui.video;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;
import com.lormezo.phone.android.growing.ui.BaseActivity;

public class BrowseVideoUI extends BaseActivity
{

    private VideoInfo videoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing extra gives id 0, which is still passed to the lookup.
        long id = getIntent().getLongExtra("videoInfoId", 0);
        videoInfo = AppCore.getDao().getVideoInfoDao().findByServerId(id);
        initUI();
    }

    private void initUI()
    {
        setTitleName(videoInfo.getTitle());
        addBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.browsevideo_wv);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for the loaded page. Overview mode and the wide viewport let the page
        // lay out to its viewport and start zoomed out to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl(videoInfo.getExterUrl());
    }

    private WebView webView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.browsevideoui;
    }

}
