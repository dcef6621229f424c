/*
 * Shows a child's growth records as a list through GrowReviewListAdapter, with buttons and a
 * dialog that change the adapter's type, mode and order. The three selectors start from intent
 * extras (default 1) and live in this activity's fields. Each change updates them, then calls
 * refreshUI followed by refreshData, which pushes them to the adapter. Tapping a record opens the
 * editor with request code 1011, and a successful return reloads the adapter's data. The chart
 * button hands the current selectors to GrowReviewChartUI and closes this screen.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogSelecter;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;

/**
 * 曲线预览画面(没有曲线图的情况下)
 * 
 * 
 */
public class GrowReviewListUI extends BaseActivity {

	private Button fentonBtn;
	private Button whoBtn;
	private Button eweBtn;
	private ListView listView;
	private GrowReviewListAdapter adapter;
	private Button heightModeBtn;
	private Button weightModeBtn;
	private Button hcModeBtn;
	private Button lwModeBtn;
	private Child child;
	private DailyData dailyData;
	private TextView orderTv;

	private int chartType;
	private int chartMode;
	private int chartOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// childId defaults to 0 when the extra is missing. initUI dereferences child, so the
		// lookup must find a child.
		int childId = getIntent().getIntExtra("childId", 0);
		this.child = AppCore.getDao().getChildDao().findById(childId);
		this.chartType = getIntent().getIntExtra("growreview_result_type",
				1);
		this.chartMode = getIntent().getIntExtra("growreview_result_mode",
				1);
		this.chartOrder = getIntent().getIntExtra("growreview_result_order",
				1);

		// initUI must run first, because refreshUI uses the buttons and the text view it looks up.
		initUI();

		refreshUI();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 1011 matches the request code passed when a record is tapped. The adapter's lists
			// are rebuilt because the edited record may now belong to different lists.
			case 1011:
				this.adapter.initDatas(this.child.getId());
				this.adapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
		}
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_growreviewchart);
		addTitleLeftButton(R.drawable.close_btn, new View.OnClickListener() {
			public void onClick(View v) {
				GrowReviewListUI.this.finish();
			}
		});
		this.fentonBtn = (Button) findViewById(R.id.chart_fentonbtn);
		this.whoBtn = (Button) findViewById(R.id.chart_whobtn);
		this.eweBtn = (Button) findViewById(R.id.chart_ewebtn);
		this.listView = (ListView) findViewById(R.id.growreview_datalv);
		this.heightModeBtn = (Button) findViewById(R.id.growreview_chart_heightmode);
		this.weightModeBtn = (Button) findViewById(R.id.growreview_chart_weightmode);
		this.hcModeBtn = (Button) findViewById(R.id.growreview_chart_hcmode);
		this.lwModeBtn = (Button) findViewById(R.id.growreview_chart_lwmode);
		this.orderTv = (TextView) findViewById(R.id.growreview_list_ordertv);

		this.adapter = new GrowReviewListAdapter(GrowReviewListUI.this);
		this.adapter.initDatas(this.child.getId());
		this.adapter.setChartType(this.chartType);
		this.adapter.setChartMode(this.chartMode);
		this.adapter.setChartOrder(this.chartOrder);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns null for the header and the placeholder row, so only real
				// records open the editor.
				DailyData dd = (DailyData) adapter.getItem(position);
				if (dd != null) {

					Intent intent = new Intent();
					intent.putExtra("childId", child.getId());
					intent.putExtra("dailyDataId", dd.getId());
					intent.setClass(GrowReviewListUI.this,
							CreateAndEditDailyDataUI.class);
					startActivityForResult(intent,
							1011);
				}
			}
		});

		this.fentonBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeType(1);
			}
		});
		this.whoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeType(2);
			}
		});
		this.eweBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeType(3);
			}
		});
		this.weightModeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeMode(1);
			}
		});
		this.heightModeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeMode(2);
			}
		});
		this.hcModeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeMode(3);
			}
		});
		this.lwModeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeMode(4);
			}
		});
		findViewById(R.id.growreview_list_orderly).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						selectChartOrder();
					}
				});
		findViewById(R.id.growreview_list_orderbtn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						selectChartOrder();
					}
				});
		// Passes the current selectors so that the chart screen opens in the same state, then
		// finishes so that this list is not left behind it.
		findViewById(R.id.growreview_listtochart).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("childId", child.getId());
						intent.putExtra("growreview_result_type",
								chartType);
						intent.putExtra("growreview_result_mode",
								chartMode);
						intent.putExtra("growreview_result_order",
								chartOrder);
						intent.setClass(GrowReviewListUI.this,
								GrowReviewChartUI.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_out,
								R.anim.slide_left_in);
						finish();
					}
				});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.growreview_listui;
	}

	/**
	 * 选择曲线的顺序 不校正/校正
	 */
	private void selectChartOrder() {
		String[] items;
		if (child.isPreterm()) {
			items = getResources().getStringArray(R.array.growreview_order2);
		} else {
			items = getResources().getStringArray(R.array.growreview_order);
		}
		DialogUtil.showListDialog(this, "", items, "", new DialogSelecter() {
			@Override
			public final void onItemSelected(int which) {
				if ((child.isPreterm() && which != 3)
						|| (!child.isPreterm() && which != 2)) {
					if (chartOrder != which + 1) {
						chartOrder = which + 1;
						refreshUI();
						refreshData();
					}
				}
			}
		});
	}

	/**
	 * Besides syncing the button states, this may rewrite chartOrder. A child who is not preterm
	 * cannot keep order 3, so it falls back to 1. Running it before refreshData sends the adjusted
	 * order to the adapter.
	 */
	private void refreshUI() {
		this.fentonBtn.setSelected(chartType == 1);
		this.whoBtn.setSelected(chartType == 2);
		this.eweBtn.setSelected(chartType == 3);
		this.weightModeBtn.setSelected(chartMode == 1);
		this.heightModeBtn.setSelected(chartMode == 2);
		this.hcModeBtn.setSelected(chartMode == 3);
		this.lwModeBtn.setSelected(chartMode == 4);
		// The lw mode button is hidden under chartType 1, which is why changeType leaves mode 4
		// when it switches to type 1.
		if (chartType == 1) {
			this.lwModeBtn.setVisibility(View.GONE);
		} else {
			this.lwModeBtn.setVisibility(View.VISIBLE);
		}
		if (!child.isPreterm()) {
			if (chartOrder == 3) {
				chartOrder = 1;
			}
		}
		if (chartOrder == 1) {
			orderTv.setText("按日期");
		} else if (chartOrder == 2) {
			orderTv.setText("按年龄");
		} else if (chartOrder == 3) {
			orderTv.setText("校正年龄");
		}
	}

	private void refreshData() {
		this.adapter.setChartType(chartType);
		this.adapter.setChartMode(chartMode);
		this.adapter.setChartOrder(chartOrder);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Switching to type 1 while in mode 4 resets the mode to 1, because that button becomes
	 * hidden. Example: type 2 with mode 4, then tapping the Fenton button, gives type 1 with mode
	 * 1. Selecting the current type does nothing.
	 */
	private void changeType(int type) {
		if (this.chartType != type) {
			this.chartType = type;
			if (chartType == 1
					&& chartMode == 4) {
				chartMode = 1;
			}
			refreshUI();

			refreshData();

		}
	}

	/**
	 * Selecting the mode already shown does nothing, which avoids a needless redraw of the list.
	 */
	private void changeMode(int mode) {
		if (this.chartMode != mode) {
			chartMode = mode;
			refreshUI();
			refreshData();
		}
	}
}
