/*
 * Inflates weresultui into this LinearLayout and shows one DailyData record's weight, height and
 * hc values along with their percentiles. updateContent fills a value only when it is positive.
 * For gender codes 2 and 3 it fills birth and corrected percentiles from two separate sets of
 * getters; any other gender leaves the percentile fields untouched. Fields it skips keep their old
 * text, so clear should run before the view shows a different record.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;
import com.lormezo.phone.android.growing.tools.GrowTools;

import java.text.DecimalFormat;

public class WEResultView extends LinearLayout {

	/**
	 * Kept for the inflate call in init, which both constructors run.
	 */
	private Context mContext;
	private TextView weightTv;
	private TextView heightTv;
	private TextView hcTv;
	private TextView lwTv;

	private TextView weightBirthPerTv;
	private TextView heightBirthPerTv;
	private TextView hcBirthPerTv;

	private TextView weightCorrPerTv;
	private TextView heightCorrPerTv;
	private TextView hcCorrPerTv;
	
	private TextView lwPerTv;
	
	public WEResultView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public WEResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	private void init(){
		// Passing this as the root attaches the layout to this view, so the findViewById calls
		// below search its children.
		View view = inflate(mContext, R.layout.weresultui, this);
		weightTv = (TextView)view.findViewById(R.id.weresult_weighttv);
		heightTv = (TextView)view.findViewById(R.id.weresult_heighttv);
		hcTv = (TextView)view.findViewById(R.id.weresult_hctv);
		lwTv = (TextView)view.findViewById(R.id.weresult_lwtv);
		
		weightBirthPerTv = (TextView)view.findViewById(R.id.weresult_weightbirthpertv);
		heightBirthPerTv = (TextView)view.findViewById(R.id.weresult_heightbirthpertv);
		hcBirthPerTv = (TextView)view.findViewById(R.id.weresult_hcbirthpertv);
		
		weightCorrPerTv = (TextView)view.findViewById(R.id.weresult_weightcorrpertv);
		heightCorrPerTv = (TextView)view.findViewById(R.id.weresult_heightcorrpertv);
		hcCorrPerTv = (TextView)view.findViewById(R.id.weresult_hccorrpertv);
		
		lwPerTv = (TextView)view.findViewById(R.id.weresult_lwpertv);
	}
	
	public void updateContent(DailyData dailyData,int gender){
		if(dailyData.getWeight() > 0){
			// "#0.###" keeps one integer digit and up to three decimals: 3.25 shows "3.25", 0.5
			// shows "0.5" and 3.0 shows "3".
			weightTv.setText(new DecimalFormat("#0.###").format(dailyData.getWeight()));
			if(gender == 2){
				weightBirthPerTv.setText(GrowTools.percentage(dailyData.getWweightPer()));
		        // The corrected percentile is shown only when a corrected age exists and differs
		        // from the real age. For example, ageInCorrDays 40 with ageInDays 70 shows it,
		        // while -1 or equal ages leave the field unchanged.
		        if(dailyData.getAgeInCorrDays() >= 0 
		        		&& dailyData.getAgeInCorrDays() != dailyData.getAgeInDays()){
		        	weightCorrPerTv.setText(GrowTools.percentage(dailyData.getWcweightPer()));
		        }
			}else if(gender == 3){
				// Gender 3 reads the E-prefixed getters in place of the W-prefixed ones, with the
				// same corrected-age rule.
				weightBirthPerTv.setText(GrowTools.percentage(dailyData.getEweightPer()));
		        if(dailyData.getAgeInCorrDays() >= 0 
		        		&& dailyData.getAgeInCorrDays() != dailyData.getAgeInDays()){
		        	weightCorrPerTv.setText(GrowTools.percentage(dailyData.getEcweightPer()));
		        }
			}
		}
		if(dailyData.getHeight() > 0){
			// "#.##" drops a zero integer part and keeps two decimals: 75.456 shows "75.46" and
			// 0.5 shows ".5".
			heightTv.setText(new DecimalFormat("#.##").format(dailyData.getHeight()));
			if(gender == 2){
				heightBirthPerTv.setText(GrowTools.percentage(dailyData.getWheightPer()));
		        if(dailyData.getAgeInCorrDays() >= 0 
		        		&& dailyData.getAgeInCorrDays() != dailyData.getAgeInDays()){
		        	heightCorrPerTv.setText(GrowTools.percentage(dailyData.getWcheightPer()));
		        }
			}else if(gender == 3){
				heightBirthPerTv.setText(GrowTools.percentage(dailyData.getEheightPer()));
		        if(dailyData.getAgeInCorrDays() >= 0 
		        		&& dailyData.getAgeInCorrDays() != dailyData.getAgeInDays()){
		        	heightCorrPerTv.setText(GrowTools.percentage(dailyData.getEcheightPer()));
		        }
			}
		}
		if(dailyData.getHc() > 0){
			hcTv.setText(new DecimalFormat("#.##").format(dailyData.getHc()));
			if(gender == 2){
				hcBirthPerTv.setText(GrowTools.percentage(dailyData.getWhcPer()));
		        if(dailyData.getAgeInCorrDays() >= 0 
		        		&& dailyData.getAgeInCorrDays() != dailyData.getAgeInDays()){
		        	hcCorrPerTv.setText(GrowTools.percentage(dailyData.getWchcPer()));
		        }
			}else if(gender == 3){
				hcBirthPerTv.setText(GrowTools.percentage(dailyData.getEhcPer()));
		        if(dailyData.getAgeInCorrDays() >= 0 
		        		&& dailyData.getAgeInCorrDays() != dailyData.getAgeInDays()){
		        	hcCorrPerTv.setText(GrowTools.percentage(dailyData.getEchcPer()));
		        }
			}
		}
		// Weight-for-length percentile only applies to heights of 45-110
		if(dailyData.getWeight() > 0 &&
				dailyData.getHeight() > 0){
			// Both bounds are inclusive: heights of 45 and 110 show the value, while 44.9 or 110.1
			// leave lwPerTv unchanged.
			if(gender == 2){
				if(dailyData.getHeight() >= 45
		        		&& dailyData.getHeight() <= 110){
					lwPerTv.setText(GrowTools.percentage(dailyData.getWlwPer()));
				}
			}else if(gender == 3){
				if(dailyData.getHeight() >= 45
		        		&& dailyData.getHeight() <= 110){
					lwPerTv.setText(GrowTools.percentage(dailyData.getElwPer()));
				}
			}
		}
	}
	
	/**
	 * Blanks every field, including lwTv, because updateContent leaves fields alone when a value
	 * is missing or the gender is not 2 or 3.
	 */
	public void clear(){
		weightTv.setText("");
		heightTv.setText("");
		hcTv.setText("");
		lwTv.setText("");
		
		weightBirthPerTv.setText("");
		heightBirthPerTv.setText("");
		hcBirthPerTv.setText("");
		
		weightCorrPerTv.setText("");
		heightCorrPerTv.setText("");
		hcCorrPerTv.setText("");
		
		lwPerTv.setText("");
	}
	
}
