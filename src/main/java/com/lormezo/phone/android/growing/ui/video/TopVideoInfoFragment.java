/*
 * Fragment showing one video card: a web image with a progress spinner, a hidden play button and a
 * title bar. The image URL and the title are fixed in onActivityCreated, and the play button
 * appears only after the image loads.
 */
package com.lormezo.phone.android.growing.ui.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.ui.base.BaseFragment;
import com.lormezo.phone.android.growing.ui.base.WebImageView;

public class TopVideoInfoFragment extends BaseFragment
{
	private WebImageView imageView;
	
	private View contentView;
	private Button playButton;
	private TextView titleTv;
	private ProgressBar progressBar;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		contentView = inflater.inflate(R.layout.stand_videoinfo, container, false);
        imageView = (WebImageView)contentView.findViewById(R.id.video_stand_imageview);
        progressBar = (ProgressBar)contentView.findViewById(R.id.video_stand_progressbar);
        playButton = (Button)contentView.findViewById(R.id.video_stand_playbtn);
        titleTv = (TextView)contentView.findViewById(R.id.video_stand_titletv);
        // Alpha 153 of 255 makes the title background about 60% opaque.
        titleTv.getBackground().setAlpha(153);
        // The play button stays hidden until the image callback reports success.
        playButton.setVisibility(View.GONE);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The card is sized as full screen width by half that height. A 1080-pixel-wide display
        // gives 1080 × 540.
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        lp.width = getDisplayMetrics().widthPixels;
        lp.height = lp.width/2;
        contentView.setLayoutParams(lp);
        imageView.setImageUrl("http://p16.qhimg.com/bdm/1440_900_85/d/_open360/fengjing0416/19.jpg", new Callback(){

			// On a load error the spinner stays and the play button stays hidden.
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
        titleTv.setText("视频标题");
    }

}
