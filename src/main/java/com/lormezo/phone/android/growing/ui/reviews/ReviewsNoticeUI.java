/*
 * Shows one growth-report notice in a WebView and offers a button that opens the daily data
 * editor. onCreate looks up the notice by the reviewsNoticeId extra before initUI runs, because
 * initUI reads the notice's content. The childId extra is passed on unchanged to the editor.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.persistence.bean.ReviewsNotice;
import com.lormezo.phone.android.growing.ui.BaseActivity;

/**
 * 成长报告相关信息
 * 
 *
 */
public class ReviewsNoticeUI extends BaseActivity {

    private WebView      webView;
    private ReviewsNotice notice;
    private int          childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras default to 0 when they are absent.
        childId = getIntent().getIntExtra("childId", 0);
        int reviewsNoticeId = getIntent().getIntExtra("reviewsNoticeId", 0);
        notice = AppCore.getDao().getReviewsNoticeDao().findById(reviewsNoticeId);
        initUI();

    }

    /**
     * init ui
     */
    private void initUI() {

        // init title
        setTitleRes(R.string.home_growreviews);

        addBackButton(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.reviewsnotice_wv);
        WebSettings webSettings = webView.getSettings();
        // A wide viewport together with overview mode lays the page out at its own width and then
        // scales it out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The notice's content is loaded as a URL, not rendered as HTML text.
        webView.loadUrl(notice.getContent());
       
        findViewById(R.id.reviews_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("childId", childId);
                // This screen never picks a record: dailyDataId is always 0, and only the child id
                // varies.
                intent.putExtra("dailyDataId", 0);
                intent.setClass(ReviewsNoticeUI.this, CreateAndEditDailyDataUI.class);
                startActivity(intent);

            }

        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.reviewsnoticeui;
    }

   


}
