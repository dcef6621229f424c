/*
 * Lets the user create or edit one dated record of weight, height and head circumference for a
 * child, then saves it locally and queues an upload. onCreate binds the views before initData
 * fills them from the record found through the "dailyDataId" intent extra; if no record is found,
 * the screen runs in create mode. Text watchers keep the submit button enabled only while at least
 * one field parses to a nonzero number. doSubmit converts weights that look like grams to
 * kilograms and recomputes the derived Fenton, Ewe and WHO data. It then saves or updates the
 * record and offers a network poster to the app queue.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.network.reviews.ModifyGrowupReviewsPoster;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;
import com.lormezo.phone.android.growing.tools.GrowTools;
import com.lormezo.phone.android.growing.ui.BaseActivity;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class CreateAndEditDailyDataUI extends BaseActivity {

	private EditText weightEt;
	private EditText heightEt;
	private EditText hcEt;

	// 检测日期
	private TextView dateTv;

	private Button submitBtn;
	
	private DailyData dailyData;
	private Child  child;
	private GrowTools growTools;
	/**
	 * Measurement date shared by the date picker, initData and doSubmit; it is converted to
	 * seconds when stored.
	 */
	private Date analysisiDate;
	/**
	 * True when no record matched the intent's id; it decides whether submitting opens the chart
	 * screen or returns RESULT_OK.
	 */
	private boolean isCreate;
	/**
	 * Captured once in initData and used both as the default date for a new record and as the
	 * picker's latest selectable day.
	 */
	private Date now;
	private DatePickerDialog datePickerDialog;

	/**
	 * Calendar.getInstance() starts at the current time, so only year, month and day come from the
	 * picker while the time of day stays at the moment of picking.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			dateTv.setText(DateUtil.formatZHSDateWithoutTime(calendar.getTime()));
			analysisiDate = calendar.getTime();
		}
	};

	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Runs after every edit in any of the three fields, including the programmatic setText
		// calls in initData and the gram conversion.
		public void afterTextChanged(Editable s) {
			checkInput();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initUI must run first because initData writes into the views it looks up.
		initUI();
		initData();

	}

	private void initUI() {
		setTitleRes(R.string.navtitle_growreview);
		addBackButton(new View.OnClickListener() {
			public void onClick(View v) {
				hideSoftKeyboard();
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
		});
		weightEt = (EditText) findViewById(R.id.createdata_weight_et);
		heightEt = (EditText) findViewById(R.id.createdata_height_et);
		hcEt = (EditText) findViewById(R.id.createdata_hc_et);

		dateTv = (TextView) findViewById(R.id.createdata_analysisidate_tv);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		
		weightEt.addTextChangedListener(watcher);
		heightEt.addTextChangedListener(watcher);
		hcEt.addTextChangedListener(watcher);

		dateTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is built once, seeded with the date current at first open; later
				// opens reuse it and keep whatever the picker last held.
				if (datePickerDialog == null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(analysisiDate);
					datePickerDialog = new DatePickerDialog(CreateAndEditDailyDataUI.this,
							dateSetListener, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH), calendar
									.get(Calendar.DAY_OF_MONTH));
					// The birth date is kept in seconds and DatePicker expects milliseconds, so a
					// birth date of 1,600,000,000 becomes 1,600,000,000,000.
					datePickerDialog.getDatePicker().setMinDate(
							child.getBirthDate() * 1000L);
					datePickerDialog.getDatePicker().setMaxDate(
							now.getTime());
				}
				datePickerDialog.show();
			}
		});

		weightEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// When the field loses focus, values above 200 are taken as grams, so 3500 is
				// rewritten as 3.5 kg.
				if (! hasFocus) {
					String text = weightEt.getText().toString();
					float weight = parseFloat(text);

					// 必须使用 千克为单位
					if (weight > 200) {
						weight = weight / 1000;
						weightEt.setText(String.valueOf(weight));

						Toast.makeText(CreateAndEditDailyDataUI.this,
								R.string.weightunitchange, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doSubmit();
			}
		});
	}

	private void initData() {
		// A missing extra yields id 0; a lookup that returns null sends the screen into create
		// mode.
		int childId = getIntent().getIntExtra("childId", 0);
		child = AppCore.getDao().getChildDao().findById(childId);
		
		int dailyDataId = getIntent().getIntExtra("dailyDataId", 0);
		dailyData = AppCore.getDao().getDailyDataDao().findById(dailyDataId);
		now = new Date();
		
		growTools = new GrowTools();
		if(dailyData == null){
			isCreate = true;
			dailyData = new DailyData();
			analysisiDate = now;
		}else{
			isCreate = false;
			analysisiDate = DateUtil.secondsToDate(dailyData.getAnalysisiDate());
			// Only positive values are filled in, so an unmeasured 0 leaves the hint visible.
			// Weight keeps up to three decimals (gram precision in kg); height and head
			// circumference keep up to two.
			if(dailyData.getWeight() > 0){
				weightEt.setText(new DecimalFormat("#0.###").format(dailyData.getWeight()));
			}
			if(dailyData.getHeight() > 0){
				heightEt.setText(new DecimalFormat("#.##").format(dailyData.getHeight()));
			}
			if(dailyData.getHc() > 0){
				hcEt.setText(new DecimalFormat("#.##").format(dailyData.getHc()));
			}
		}
		dateTv.setText(DateUtil.formatZHSDateWithoutTime(analysisiDate));
		// A new record starts with submit disabled until checkInput sees a nonzero value; an
		// existing record can be resubmitted at once.
		submitBtn.setEnabled(! isCreate);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.createandeditdailydataui;
	}

	private void checkInput() {
		float weight = parseFloat(weightEt.getText().toString());
		float height = parseFloat(heightEt.getText().toString());
		float hc = parseFloat(hcEt.getText().toString());
		
		// Any one nonzero measurement is enough, because a record may hold only weight, for
		// example.
		submitBtn.setEnabled(weight != 0 || height != 0 || hc !=0);
	}
	
	/**
	 * Blank or unparsable text counts as 0, so "abc" and "" both return 0 and leave the button
	 * state to the other fields.
	 */
	private float parseFloat(String value) {
		float ret = 0;
		value = value.trim();
		if (value != null && value.length() != 0) {
			try {
				ret = Float.parseFloat(value);
			} catch (NumberFormatException e) {
				ret = 0;
			}
		}
		return ret;
	}
	
	private void doSubmit() {
		hideSoftKeyboard();
		
		float weight = parseFloat(weightEt.getText().toString());
		float height = parseFloat(heightEt.getText().toString());
		float hc = parseFloat(hcEt.getText().toString());
		
		// 必须使用 千克为单位
		if (weight > 200) {
			weight = weight / 1000;
			weightEt.setText(String.valueOf(weight));

			Toast.makeText(CreateAndEditDailyDataUI.this,
					R.string.weightunitchange, Toast.LENGTH_SHORT).show();
		}
		
		// Looks for an existing record for the same child on the same day (date in seconds) so
		// that creating does not add a second entry for that day.
		DailyData data = AppCore.getDao().getDailyDataDao().findByDateAndChild(DateUtil.dateToSeconds(analysisiDate), child.getId());
		
		if(isCreate){
			if(data != null){
				data.setWeight(weight);
				data.setHeight(height);
				data.setHc(hc);
				
				// The derived data depends on the measurements, date and child, so it is
				// recomputed only after the new values are set.
				data.makeFentonData(child);
				data.makeEweData(child);
				data.makeWhoData(child);
				AppCore.getDao().getDailyDataDao().update(data);
				// Operation type 2 marks an update of an existing record; 1 below marks a new one,
				// using the id returned by save.
				upload(2, data.getId());
				
			}else {
				dailyData.setWeight(weight);
				dailyData.setHeight(height);
				dailyData.setHc(hc);
				dailyData.setHeightMode(1);			// 默认为站立身高
				dailyData.setAnalysisiDate(DateUtil.dateToSeconds(analysisiDate));
				dailyData.makeFentonData(child);
				dailyData.makeEweData(child);
				dailyData.makeWhoData(child);
				dailyData.setChildId(child.getId());
				int id = AppCore.getDao().getDailyDataDao().save(dailyData);
				upload(1, id);
				
			}
			
			// After creating, the user is taken to the chart for this child instead of returning a
			// result to the caller.
			Intent intent = new Intent();
			intent.putExtra("childId", child.getId());
			intent.setClass(this, GrowReviewChartUI.class);
			startActivity(intent);
			
			finish();
		} else {
			dailyData.setWeight(weight);
			dailyData.setHeight(height);
			dailyData.setHc(hc);
			dailyData.setAnalysisiDate(DateUtil.dateToSeconds(analysisiDate));
			dailyData.makeFentonData(child);
			dailyData.makeEweData(child);
			dailyData.makeWhoData(child);
			
			AppCore.getDao().getDailyDataDao().update(dailyData);
			upload(2, dailyData.getId());
			
			setResult(RESULT_OK);
			
			finish();
		}
	}
	
	/**
	 * Wraps the record id, operation type and the child's server id in a poster and hands it to
	 * the shared network queue, so the upload runs after this screen finishes.
	 */
	private void upload(int operateType, int dailyDataId){
		ModifyGrowupReviewsPoster poster = new ModifyGrowupReviewsPoster(dailyDataId, operateType, child.getServerId());
		AppCore.getNetQueue().offer(poster);
	}

}
