/*
 * Shows one child's growth chart against one of three reference standards and one of four
 * measurements, along with the percentile results of one selected daily record. onCreate reads the
 * child and the starting type, mode and order from the intent, then builds the views. It then
 * loads the newest record for the mode, marks it selected in the chart view, draws the chart and
 * fills the data panels. The type and mode buttons update the shared fields and rerun refreshUI,
 * refreshChart and refreshData in that order, while a tap in the chart view only swaps dailyData
 * and reruns refreshData.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.chart.ChartBuilder;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;
import com.lormezo.phone.android.growing.tools.GrowTools;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.LauncherUI;

public class GrowReviewChartUI extends BaseActivity {

	/**
	 * Looked up once in onCreate from the intent's childId and read by every refresh and by the
	 * list button.
	 */
	private Child child;
	/**
	 * Record whose results are on show; set by loadNewestData or by a chart tap, and null when no
	 * record was found, which refreshData shows as the no-data panel.
	 */
	private DailyData dailyData;
	// type: 1 fenton, 2 who, 3 ewe; mode: 1 weight, 2 height, 3 hc, 4 lw
	private int chartType, chartMode, chartOrder;
	private Button fentonBtn, whoBtn, eweBtn, heightModeBtn, weightModeBtn,
			hcModeBtn, lwModeBtn;
	private LinearLayout chartCorrAgeTipLy, birthagePerLy, corragePerLy,
			whcLy, dataTimeLy, noDataLy, chartLy, lwLy;
	private TextView adviceTv, descTv, dateTv, birthagePerTv, corragePerTv, lwTv;
	private FentonResultView fentonResultView;
	private WEResultView weResultView;

	private ImageView chartIv;
	private ChartView chartView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int childId = getIntent().getIntExtra("childId", 0);
		child = AppCore.getDao().getChildDao().findById(childId);
		chartType = getIntent().getIntExtra("growreview_result_type", 1);
		chartMode = getIntent().getIntExtra("growreview_result_mode", 1);
		chartOrder = getIntent().getIntExtra("growreview_result_order", 1);

		// The view fields must be bound before refreshUI or any refresh touches them.
		initUI();

		refreshUI();
		// initdata

		loadNewestData(childId);
		// The selection is set before refreshChart so the invalidate there draws with the chosen
		// record.
		if (dailyData != null)
			chartView.setSelectDataId(dailyData.getId());
		refreshChart();
		refreshData();
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_growreviewchart);
		addTitleLeftButton(R.drawable.close_btn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fentonBtn = (Button) findViewById(R.id.chart_fentonbtn);
		whoBtn = (Button) findViewById(R.id.chart_whobtn);
		eweBtn = (Button) findViewById(R.id.chart_ewebtn);

		dateTv = (TextView) findViewById(R.id.growreview_chart_datetv);

		birthagePerLy = (LinearLayout) findViewById(R.id.growreview_chart_birthageperly);
		birthagePerTv = (TextView) findViewById(R.id.growreview_chart_birthagepertv);
		corragePerLy = (LinearLayout) findViewById(R.id.growreview_chart_corrageperly);
		corragePerTv = (TextView) findViewById(R.id.growreview_chart_corragepertv);
		whcLy = (LinearLayout) findViewById(R.id.growreview_chart_whcly);
		lwLy = (LinearLayout) findViewById(R.id.growreview_chart_lwly);
		lwTv = (TextView) findViewById(R.id.growreview_chart_lwtv);

		heightModeBtn = (Button) findViewById(R.id.growreview_chart_heightmode);
		weightModeBtn = (Button) findViewById(R.id.growreview_chart_weightmode);
		hcModeBtn = (Button) findViewById(R.id.growreview_chart_hcmode);
		lwModeBtn = (Button) findViewById(R.id.growreview_chart_lwmode);

		fentonResultView = (FentonResultView) findViewById(R.id.growreview_fentonresult);
		weResultView = (WEResultView) findViewById(R.id.growreview_weresult);

		descTv = (TextView) findViewById(R.id.growreview_chartdesctv);

		chartCorrAgeTipLy = (LinearLayout) findViewById(R.id.growreview_corragecharttiply);
		dataTimeLy = (LinearLayout) findViewById(R.id.growreview_datatimely);
		noDataLy = (LinearLayout) findViewById(R.id.growreview_nodataly);
		adviceTv = (TextView) findViewById(R.id.growreview_healthproposaltv);

		chartLy = (LinearLayout) findViewById(R.id.growreview_chart_ly);
		chartIv = (ImageView) findViewById(R.id.growreview_chart_iv);
		chartView = (ChartView) findViewById(R.id.growreview_chartview);
		// A tap changes only the record, not the type or mode, so the chart image is left alone
		// and just the data panels are refilled.
		chartView.setListener(new ChartView.DataChangedListener() {

			@Override
			public void onChanged(DailyData data) {
				dailyData = data;
				refreshData();
			}
		});

		// set chartview size
		int width = getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams lp = chartLy.getLayoutParams();
		lp.width = width;
		lp.height = PIUtil.dpToPx(this, 10.0F) + width;
		chartLy.setLayoutParams(lp);

		fentonBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeType(1);
			}
		});
		whoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeType(2);
			}
		});
		eweBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeType(3);
			}
		});
		weightModeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeMode(1);
			}
		});
		heightModeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeMode(2);
			}
		});
		hcModeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeMode(3);
			}
		});
		lwModeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeMode(4);
			}
		});

		findViewById(R.id.growreview_tosns).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no launcher instance the tap does nothing; otherwise the tag is set
						// before starting it, and FLAG_ACTIVITY_CLEAR_TOP reuses an existing
						// launcher in the task and removes the activities above it.
						if (LauncherUI.getInstance() != null) {
							LauncherUI.getInstance().setCurrentTag("tab_sns");
							Intent intent = new Intent(
									GrowReviewChartUI.this, LauncherUI.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}

					}
				});

		findViewById(R.id.growreview_charttolist).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The same child, type, mode and order are passed so the list opens on the
						// same view, and finish() makes the list replace this screen instead of
						// stacking on it.
						Intent intent = new Intent();
						intent.putExtra("childId", child.getId());
						intent.putExtra("growreview_result_type", chartType);
						intent.putExtra("growreview_result_mode", chartMode);
						intent.putExtra("growreview_result_order", chartOrder);

						intent.setClass(GrowReviewChartUI.this,
								GrowReviewListUI.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
						finish();
					}
				});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.growreview_chartui;
	}

	/**
	 * Choosing the type already shown does nothing. dailyData is not reloaded here, so if the kept
	 * record lacks the mode's measurement, refreshData shows the no-data panel. Mode 4 falls back
	 * to 1 under type 1 because refreshUI hides the lw button for that type.
	 */
	private void changeType(int type) {
		if (chartType != type) {
			chartType = type;
			// fenton has no lw chart
			if (chartType == 1 && chartMode == 4) {
				chartMode = 1;
			}
			refreshUI();
			refreshChart();
			refreshData();
		}
	}

	/**
	 * Picks the newest record that has the current mode's measurement; for a mode outside 1 to 4
	 * dailyData is left as it was.
	 */
	private void loadNewestData(int childId) {
		if (chartMode == 1) {
			dailyData = AppCore.getDao().getDailyDataDao()
					.findNewestWeightData(childId);
		} else if (chartMode == 2) {
			dailyData = AppCore.getDao().getDailyDataDao()
					.findNewestHeightData(childId);
		} else if (chartMode == 3) {
			dailyData = AppCore.getDao().getDailyDataDao()
					.findNewestHcData(childId);
		} else if (chartMode == 4) {
			dailyData = AppCore.getDao().getDailyDataDao()
					.findNewestLwData(childId);
		}
	}

	private void changeMode(int mode) {
		if (chartMode != mode) {
			chartMode = mode;
			// The id is read again from the intent, the same source onCreate used.
			int childId = getIntent().getIntExtra("childId", 0);
			// The record on show stays selected while it has the new mode's measurement.
			if (dailyData == null || !(chartMode == 1 ? dailyData.getWeight() > 0
					: chartMode == 2 ? dailyData.getHeight() > 0
					: chartMode == 3 ? dailyData.getHc() > 0
					: dailyData.getWeight() > 0 && dailyData.getHeight() > 0)) {
				// Example: going from weight to hc while the shown record has weight but hc 0
				// fails the check, so the newest hc record is loaded instead. Mode 4 needs both
				// weight and height above zero, the same test refreshData uses.
				loadNewestData(childId);
			}
			if (dailyData != null)
				chartView.setSelectDataId(dailyData.getId());
			refreshUI();
			refreshChart();
			refreshData();
		}
	}

	/**
	 * Rebuilds the background image for the current type, mode and child, then hands the builder's
	 * birth-age and corrected-age spot lists to the chart view and forces a redraw.
	 */
	private void refreshChart() {
		chartIv.setImageBitmap(ChartBuilder.getInstance()
				.getChartByTypeAndModeAndChild(chartType, chartMode, child));
		chartView.setBirthSpots(ChartBuilder.getInstance().getBirthSpotList());
		chartView.setCorrSpots(ChartBuilder.getInstance().getCorrSpotList());
		chartView.invalidate();

	}

	/**
	 * Only sets button states, visibility and the description text from chartType and chartMode;
	 * it reads no record, so it can run before any data is loaded.
	 */
	private void refreshUI() {
		fentonBtn.setSelected(chartType == 1);
		whoBtn.setSelected(chartType == 2);
		eweBtn.setSelected(chartType == 3);

		// Type 1 hides the lw button and uses the fenton result view. Types 2 and 3 use the other
		// result view and show the corrected-age tip only for preterm children.
		if (chartType == 1) {
			lwModeBtn.setVisibility(View.GONE);
			fentonResultView.setVisibility(View.VISIBLE);
			weResultView.setVisibility(View.GONE);
			chartCorrAgeTipLy.setVisibility(View.GONE);
		} else if (chartType == 2) {
			lwModeBtn.setVisibility(View.VISIBLE);
			fentonResultView.setVisibility(View.GONE);
			weResultView.setVisibility(View.VISIBLE);
			if (child.isPreterm()) {
				chartCorrAgeTipLy.setVisibility(View.VISIBLE);
			} else {
				chartCorrAgeTipLy.setVisibility(View.GONE);
			}
		} else {
			lwModeBtn.setVisibility(View.VISIBLE);
			fentonResultView.setVisibility(View.GONE);
			weResultView.setVisibility(View.VISIBLE);
			if (child.isPreterm()) {
				chartCorrAgeTipLy.setVisibility(View.VISIBLE);
			} else {
				chartCorrAgeTipLy.setVisibility(View.GONE);
			}
		}

		weightModeBtn.setSelected(chartMode == 1);
		heightModeBtn.setSelected(chartMode == 2);
		hcModeBtn.setSelected(chartMode == 3);
		lwModeBtn.setSelected(chartMode == 4);
		descTv.setText(GrowTools.getChartDesc(chartType));
		// Mode 4 swaps the weight, height and hc percentile rows for the single lw row.
		if (chartMode == 4) {
			whcLy.setVisibility(View.GONE);
			lwLy.setVisibility(View.VISIBLE);
		} else {
			whcLy.setVisibility(View.VISIBLE);
			lwLy.setVisibility(View.GONE);
		}

	}

	private void refreshData() {
		// Advice depends on both the record and the chart type, so it is refreshed on every type
		// change as well.
		if (dailyData == null) {
			adviceTv.setText("");
		} else {
			adviceTv.setText(dailyData
					.getGrowupReviewsAdvice(child, chartType));
		}

		// With no record both result views are hidden. With a record missing the mode's
		// measurement (zero or less), only the date row gives way to the no-data panel, and the
		// result views keep the visibility refreshUI gave them.
		if (dailyData == null) {
			fentonResultView.setVisibility(View.GONE);
			weResultView.setVisibility(View.GONE);
			dataTimeLy.setVisibility(View.GONE);
			noDataLy.setVisibility(View.VISIBLE);
		} else if (chartMode == 1
				&& dailyData.getWeight() <= 0) {
			dataTimeLy.setVisibility(View.GONE);
			noDataLy.setVisibility(View.VISIBLE);
		} else if (chartMode == 2
				&& dailyData.getHeight() <= 0) {
			dataTimeLy.setVisibility(View.GONE);
			noDataLy.setVisibility(View.VISIBLE);
		} else if (chartMode == 3
				&& dailyData.getHc() <= 0) {
			dataTimeLy.setVisibility(View.GONE);
			noDataLy.setVisibility(View.VISIBLE);
		} else if (chartMode == 4
				&& (dailyData.getWeight() <= 0 || dailyData.getHeight() <= 0)) {
			dataTimeLy.setVisibility(View.GONE);
			noDataLy.setVisibility(View.VISIBLE);
		} else {
			noDataLy.setVisibility(View.GONE);
			dataTimeLy.setVisibility(View.VISIBLE);
			dateTv.setText(DateUtil.formatZHSDateWithoutTime(dailyData
					.getAnalysisiDate()));
			// birthagePerLy
			if (chartType == 1) {
				// fenton
				corragePerLy.setVisibility(View.INVISIBLE);
				// Under fenton the birth-age percentile shows only while analysis age is at most
				// 350, so 350 shows it and 351 hides it. INVISIBLE keeps the row's space so the
				// layout does not shift. The final else covers hc, since mode 4 is reset away from
				// type 1.
				if (dailyData.getAnalysisAge() <= 350) {
					birthagePerLy.setVisibility(View.VISIBLE);
					if (chartMode == 1) {
						birthagePerTv.setText(GrowTools.percentage(dailyData
								.getFweightPer()));
					} else if (chartMode == 2) {
						birthagePerTv.setText(GrowTools.percentage(dailyData
								.getFheightPer()));
					} else {
						birthagePerTv.setText(GrowTools.percentage(dailyData
								.getFhcPer()));
					}
				} else {
					birthagePerLy.setVisibility(View.INVISIBLE);
				}

			} else if (chartType == 2) {
				// who
				birthagePerLy.setVisibility(View.VISIBLE);
				if (chartMode == 1) {
					birthagePerTv.setText(GrowTools.percentage(dailyData
							.getWweightPer()));
					if (child.isPreterm() && dailyData.getAgeInCorrDays() > 0) {
						corragePerTv.setText(GrowTools.percentage(dailyData
								.getWcweightPer()));
						corragePerLy.setVisibility(View.VISIBLE);
					} else {
						corragePerLy.setVisibility(View.INVISIBLE);
					}
				} else if (chartMode == 2) {
					birthagePerTv.setText(GrowTools.percentage(dailyData
							.getWheightPer()));
					if (child.isPreterm() && dailyData.getAgeInCorrDays() > 0) {
						corragePerTv.setText(GrowTools.percentage(dailyData
								.getWcheightPer()));
						corragePerLy.setVisibility(View.VISIBLE);
					} else {
						corragePerLy.setVisibility(View.INVISIBLE);
					}
				} else if (chartMode == 3) {
					birthagePerTv.setText(GrowTools.percentage(dailyData
							.getWhcPer()));
					if (child.isPreterm() && dailyData.getAgeInCorrDays() > 0) {
						corragePerTv.setText(GrowTools.percentage(dailyData
								.getWchcPer()));
						corragePerLy.setVisibility(View.VISIBLE);
					} else {
						corragePerLy.setVisibility(View.INVISIBLE);
					}
				} else {
					// In lw mode only lwTv is set, because refreshUI has already hidden the row
					// that holds both percentile rows.
					lwTv.setText(GrowTools.percentage(dailyData.getWlwPer()));
				}
			} else {
				// ewe
				birthagePerLy.setVisibility(View.VISIBLE);
				if (chartMode == 1) {
					birthagePerTv.setText(GrowTools.percentage(dailyData
							.getEweightPer()));
					if (child.isPreterm() && dailyData.getAgeInCorrDays() > 0) {
						corragePerTv.setText(GrowTools.percentage(dailyData
								.getEcweightPer()));
						corragePerLy.setVisibility(View.VISIBLE);
					} else {
						corragePerLy.setVisibility(View.INVISIBLE);
					}
				} else if (chartMode == 2) {
					birthagePerTv.setText(GrowTools.percentage(dailyData
							.getEheightPer()));
					if (child.isPreterm() && dailyData.getAgeInCorrDays() > 0) {
						corragePerTv.setText(GrowTools.percentage(dailyData
								.getEcheightPer()));
						corragePerLy.setVisibility(View.VISIBLE);
					} else {
						corragePerLy.setVisibility(View.INVISIBLE);
					}
				} else if (chartMode == 3) {
					birthagePerTv.setText(GrowTools.percentage(dailyData
							.getEhcPer()));
					if (child.isPreterm() && dailyData.getAgeInCorrDays() > 0) {
						corragePerTv.setText(GrowTools.percentage(dailyData
								.getEchcPer()));
						corragePerLy.setVisibility(View.VISIBLE);
					} else {
						corragePerLy.setVisibility(View.INVISIBLE);
					}
				} else {
					lwTv.setText(GrowTools.percentage(dailyData.getElwPer()));
				}
			}
			// Each result view is cleared before it is refilled from the current record. The
			// second view also gets chartType because it serves both types 2 and 3.
			if (chartType == 1) {
				fentonResultView.clear();
				fentonResultView.updateContent(dailyData);
			} else {
				weResultView.clear();
				weResultView.updateContent(dailyData, chartType);
			}

		}
	}

}
