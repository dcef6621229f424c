/*
 * Displays one record's Fenton results as nine labels: the measured weight, height and head
 * circumference, their percentiles, and the gap to the expected weekly value. init inflates
 * fentonresultui directly into this LinearLayout and caches the labels. updateContent writes only
 * the labels whose measurement is positive, so callers reuse the view by calling clear() before
 * showing another record.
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

public class FentonResultView extends LinearLayout {
	
	private Context mContext;
	private TextView weightTv;
	private TextView heightTv;
	private TextView hcTv;
	private TextView weightPerTv;
	private TextView heightPerTv;
	private TextView hcPerTv;
	private TextView weightWeeklyTv;
	private TextView heightWeeklyTv;
	private TextView hcWeeklyTv;

	public FentonResultView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public FentonResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		// Passing this as the root attaches the inflated layout as this view's children.
		View view = View.inflate(mContext, R.layout.fentonresultui, this);
		
		weightTv = (TextView) view.findViewById(R.id.fentonresult_weighttv);
		heightTv = (TextView) view.findViewById(R.id.fentonresult_heighttv);
		hcTv = (TextView) view.findViewById(R.id.fentonresult_hctv);
		weightPerTv = (TextView) view.findViewById(R.id.fentonresult_weightpertv);
		heightPerTv = (TextView) view.findViewById(R.id.fentonresult_heightpertv);
		hcPerTv = (TextView) view.findViewById(R.id.fentonresult_hcpertv);
		weightWeeklyTv = (TextView) view.findViewById(R.id.fentonresult_weightweeklytv);
		heightWeeklyTv = (TextView) view.findViewById(R.id.fentonresult_heightweeklytv);
		hcWeeklyTv = (TextView) view.findViewById(R.id.fentonresult_hcweeklytv);
	}
	
	public void updateContent(DailyData data){
		
		if(data.getWeight() > 0){
			// Weight is stored in kilograms but shown in whole grams, so 3.25 displays as 3250.
			weightTv.setText(new DecimalFormat("#").format(data.getWeight() * 1000));
			
			// Percentiles are shown only when the analysis age is at most 350; above that, the
			// percentile labels keep their previous text.
			if(data.getAnalysisAge() <= 350){
				weightPerTv.setText(GrowTools.percentage(data.getFweightPer()));
			}
			
			if(data.getWeightExpWeekly() > 0){
				// The expected weekly weight is in grams, so the current weight is scaled by 1000
				// before subtracting. For example, an expected 3400 and a weight of 3.25 give 150.
				double value = data.getWeightExpWeekly() - data.getWeight() * 1000;
				weightWeeklyTv.setText(new DecimalFormat("#").format(value));
			}
		}
		
		if(data.getHeight() > 0){
			heightTv.setText(new DecimalFormat("#.##").format(data.getHeight()));
			
			if(data.getAnalysisAge() <= 350){
				heightPerTv.setText(GrowTools.percentage(data.getFheightPer()));
			}
			
			if(data.getHeightExpWeekly() > 0){
				// Height and head circumference are compared in their stored units and shown with
				// two decimals, so an expected 50.5 and a measured 49.8 show 0.70.
				double value = data.getHeightExpWeekly() - data.getHeight();
				heightWeeklyTv.setText(new DecimalFormat("#0.00").format(value));
			}
		}
		
		if(data.getHc() > 0){
			hcTv.setText(new DecimalFormat("#.##").format(data.getHc()));
			
			if(data.getAnalysisAge() <= 350){
				hcPerTv.setText(GrowTools.percentage(data.getFhcPer()));
			}
			
			if(data.getHcExpWeekly() > 0){
				double value = data.getHcExpWeekly() - data.getHc();
				hcWeeklyTv.setText(new DecimalFormat("#0.00").format(value));
			}
		}
	}
	
	/**
	 * Empties every label, including those updateContent skips for zero measurements or larger
	 * ages.
	 */
	public void clear(){
		weightTv.setText("");
		heightTv.setText("");
		hcTv.setText("");
		weightPerTv.setText("");
		heightPerTv.setText("");
		hcPerTv.setText("");
		weightWeeklyTv.setText("");
		heightWeeklyTv.setText("");
		hcWeeklyTv.setText("");
	}
}
