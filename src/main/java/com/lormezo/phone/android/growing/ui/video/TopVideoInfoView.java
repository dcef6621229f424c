/*
 * View form of the video card: it inflates the same card layout into itself and fills it from a
 * VideoInfo through updateContent. The play button is hidden when the view is built and shown when
 * the cover image loads.
 */
package com.lormezo.phone.android.growing.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;
import com.lormezo.phone.android.growing.ui.base.WebImageView;

public class TopVideoInfoView extends LinearLayout
{
	private Context mContext;
	private WebImageView imageView;
	
	private View contentView;
	private Button playButton;
	private TextView titleTv;
	private ProgressBar progressBar;
	 
	public TopVideoInfoView(Context context)
	{
		super(context);
		mContext = context;
		init();
	}
	public TopVideoInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init()
	{
		// Passing this as root attaches the layout to this view, so contentView is this view
		// itself.
		contentView = LayoutInflater.from(mContext).inflate(R.layout.stand_videoinfo, this);
        imageView = (WebImageView)contentView.findViewById(R.id.video_stand_imageview);
        progressBar = (ProgressBar)contentView.findViewById(R.id.video_stand_progressbar);
        playButton = (Button)contentView.findViewById(R.id.video_stand_playbtn);
        titleTv = (TextView)contentView.findViewById(R.id.video_stand_titletv);
        // Alpha 153 of 255 makes the title background about 60% opaque.
        titleTv.getBackground().setAlpha(153);
        playButton.setVisibility(View.GONE);
	}
	
	/**
	 * Loads the front cover URL into the image and sets the title at once. Only a successful image
	 * load swaps the spinner for the play button, and a failure leaves the spinner showing.
	 */
	public void updateContent(VideoInfo info)
	{
	    imageView.setImageUrl(info.getFrontOverUrl(), new Callback(){

            @Override
            public void onError()
            {
                
            }

            @Override
            public void onSuccess()
            {
                progressBar.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
	        
        });
        titleTv.setText(info.getTitle());
	}
	
}
