/*
 * Loads one child's daily records once and serves them as ListView rows, picking the list and the
 * columns from three selectors (chartType, chartMode, chartOrder) that the owning screen sets.
 * initDatas must run before getCount or getItem, because the lists stay null until then. Row 0 is
 * always a header, and rows 1..n map to list entries at position - 1. When the chosen list is
 * empty, the count is 2 and row 1 yields null, which getView draws as a "no data" row. getView
 * then fills a date or age column, a value column and a percentile column, each chosen by the
 * selectors.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;
import com.lormezo.phone.android.growing.tools.GrowTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GrowReviewListAdapter extends BaseAdapter {

	private Context mContext;
	private int chartType;
	private int chartMode;
	private int chartOrder;
	private Child child;
	private List weightDatas;
	private List fentonWeightDatas;
	private List heightDatas;
	private List fentonHeightDatas;
	private List hcDatas;
	private List fentonHcDatas;
	private List lwDatas;

	public GrowReviewListAdapter(Context context) {
		this.mContext = context;

	}

	/**
	 * Rebuilds every list from scratch in one pass over the child's records, so calling it again
	 * after an edit drops stale entries. One record can land in several lists. A record with
	 * analysis age at most 350 also goes into the matching fenton list.
	 */
	public void initDatas(int childId) {
		this.child = AppCore.getDao().getChildDao().findById(childId);
		weightDatas = new ArrayList();
		fentonWeightDatas = new ArrayList();
		heightDatas = new ArrayList();
		fentonHeightDatas = new ArrayList();
		hcDatas = new ArrayList();
		fentonHcDatas = new ArrayList();
		lwDatas = new ArrayList();
		List list = AppCore.getDao().getDailyDataDao().findByChild(childId);
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			DailyData dd = (DailyData) iter.next();
			// A value of zero or below counts as not measured, so that record is left out of that
			// measure's lists.
			if (dd.getWeight() > 0) {
				weightDatas.add(dd);
				if (dd.getAnalysisAge() <= 350) {
					fentonWeightDatas.add(dd);
				}
			}
			if (dd.getHeight() > 0) {
				heightDatas.add(dd);
				if (dd.getAnalysisAge() <= 350) {
					fentonHeightDatas.add(dd);
				}
			}
			if (dd.getHc() > 0) {
				hcDatas.add(dd);
				if (dd.getAnalysisAge() <= 350) {
					fentonHcDatas.add(dd);
				}
			}
			// lwDatas needs both weight and height, so it can be shorter than either weightDatas
			// or heightDatas.
			if (dd.getWeight() > 0 && dd.getHeight() > 0) {
				lwDatas.add(dd);
			}
		}
	}

	@Override
	public final int getCount() {
		if (chartMode == 1) {
			if (chartType == 1) {
				if (fentonWeightDatas.size() == 0) {
					return 2;
				}
				return fentonWeightDatas.size() + 1;
			} else {
				if (weightDatas.size() == 0) {
					return 2;
				}
				return weightDatas.size() + 1;
			}
		} else if (chartMode == 2) {
			if (chartType == 1) {
				if (fentonHeightDatas.size() == 0) {
					return 2;
				}
				return fentonHeightDatas.size() + 1;
			} else {
				if (heightDatas.size() == 0) {
					return 2;
				}
				return heightDatas.size() + 1;
			}
		} else if (chartMode == 3) {
			if (chartType == 1) {
				if (fentonHcDatas.size() == 0) {
					return 2;
				}
				return fentonHcDatas.size() + 1;
			} else {
				if (hcDatas.size() == 0) {
					return 2;
				}
				return hcDatas.size() + 1;
			}
		} else {
			if (lwDatas.size() == 0) {
				return 2;
			}
			return lwDatas.size() + 1;
		}
	}

	@Override
	public final Object getItem(int position) {
		if (position == 0) {
			return null;
		}
		if (chartMode == 1) {
			if (chartType == 1) {
				if (fentonWeightDatas.size() == 0) {
					return null;
				}
				return fentonWeightDatas.get(position - 1);
			} else {
				if (weightDatas.size() == 0) {
					return null;
				}
				return weightDatas.get(position - 1);
			}
		} else if (chartMode == 2) {
			if (chartType == 1) {
				if (fentonHeightDatas.size() == 0) {
					return null;
				}
				return fentonHeightDatas.get(position - 1);
			} else {
				if (heightDatas.size() == 0) {
					return null;
				}
				return heightDatas.get(position - 1);
			}
		} else if (chartMode == 3) {
			if (chartType == 1) {
				if (fentonHcDatas.size() == 0) {
					return null;
				}
				return fentonHcDatas.get(position - 1);
			} else {
				if (hcDatas.size() == 0) {
					return null;
				}
				return hcDatas.get(position - 1);
			}
		} else {
			if (lwDatas.size() == 0) {
				return null;
			}
			return lwDatas.get(position - 1);
		}
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.growreview_listitem,
					null);
			vh = new ViewHolder();
			vh.tv1 = (TextView) convertView
					.findViewById(R.id.growreview_listitem_tv1);
			vh.tv2 = (TextView) convertView
					.findViewById(R.id.growreview_listitem_tv2);
			vh.tv3 = (TextView) convertView
					.findViewById(R.id.growreview_listitem_tv3);
			vh.dv1 = convertView.findViewById(R.id.growreview_listitem_dv1);
			vh.dv2 = convertView.findViewById(R.id.growreview_listitem_dv2);
			vh.divider = convertView.findViewById(R.id.growreview_listitem_divider);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The header labels the first column from chartOrder and the second from chartMode, and
		// the third label is fixed.
		if (position == 0) {
			vh.divider.setVisibility(View.VISIBLE);
			if (chartOrder == 1) {
				vh.tv1.setText("按日期");
			} else if (chartOrder == 2) {
				vh.tv1.setText("按年龄");
			} else {
				vh.tv1.setText("校正年龄");
			}
			vh.tv1.setTextColor(this.mContext.getResources().getColor(R.color.white));
			vh.tv1.setBackgroundColor(0xff7a9fc1);
			if (chartMode == 1) {
				vh.tv2.setText("体重(千克)");
			} else if (chartMode == 2) {
				vh.tv2.setText("身高(厘米)");
			} else if (chartMode == 3) {
				vh.tv2.setText("头围(厘米)");
			} else {
				vh.tv2.setText("身高的体重");
			}
			vh.tv2.setTextColor(this.mContext.getResources()
					.getColor(R.color.white));
			vh.tv2.setBackgroundColor(0xff7a9fc1);
			vh.tv3.setText("百分位");
			vh.tv3.setTextColor(this.mContext.getResources().getColor(
					R.color.white));
			vh.tv3.setBackgroundColor(0xff7a9fc1);
		} else {
			// Hides the divider only on the last row. Example: with a count of 5, position 4 has
			// no divider.
			if (position == this.getCount() - 1) {
				vh.divider.setVisibility(View.GONE);
			} else {
				vh.divider.setVisibility(View.VISIBLE);
			}
			DailyData dd = (DailyData) this.getItem(position);
			// A null item here can only be row 1 of an empty list, so the placeholder row is
			// drawn.
			if (dd == null) {
				vh.tv1.setText("");
				vh.tv3.setText("");
				vh.tv2.setText("无数据");
				vh.tv2.setTextColor(0xff999999);
				vh.tv1.setBackgroundColor(0xFFEFF0F3);
				vh.tv2.setBackgroundColor(this.mContext.getResources().getColor(
						R.color.white));
				vh.tv3.setBackgroundColor(this.mContext.getResources().getColor(
						R.color.white));
			} else {
				vh.tv1.setTextColor(this.mContext.getResources().getColor(
						R.color.default_text_color));
				vh.tv2.setTextColor(this.mContext.getResources().getColor(
						R.color.default_text_color));
				vh.tv3.setTextColor(this.mContext.getResources().getColor(
						R.color.default_text_color));
				vh.tv2.setBackgroundColor(this.mContext.getResources().getColor(
						R.color.white));
				vh.tv3
						.setBackgroundColor(this.mContext.getResources().getColor(
								R.color.white));
				// chartOrder 1 shows the record date. Order 2 shows the age from the birth date,
				// and any other order shows the age from the due date.
				if (chartOrder == 1) {
					vh.tv1.setText(DateUtil
							.formatZHSDateWithoutTime(dd.getAnalysisiDate()));
				} else if (chartOrder == 2) {
					vh.tv1.setText(GrowTools.getRenderAge(this.child
							.getBirthDate(), dd.getAnalysisiDate()));
				} else {
					vh.tv1.setText(GrowTools.getRenderAge(this.child
							.getDueDate(), dd.getAnalysisiDate()));
				}
				vh.tv1.setBackgroundColor(0xFFEFF0F3);
				// chartMode 4 has no single value to show, so the value cell is left blank.
				if (chartMode == 1) {
					vh.tv2.setText(new DecimalFormat("#0.###")
							.format(dd.getWeight()));
				} else if (chartMode == 2) {
					vh.tv2.setText(new DecimalFormat("#.##").format(dd
							.getHeight()));
				} else if (chartMode == 3) {
					vh.tv2
							.setText(new DecimalFormat("#.##").format(dd.getHc()));
				} else {
					vh.tv2.setText("");
				}
				// chartType 1 always reads the F percentile fields, whatever the order. Types 2
				// and 3 read the corrected (c) fields when order is 3, but only when
				// getAgeInCorrDays is 0 or more; otherwise the cell is left blank.
				if (chartMode == 1) {
					if (this.chartType == 1) {
						vh.tv3.setText(GrowTools.percentage(dd
								.getFweightPer()));
					} else if (this.chartType == 2) {
						if (this.chartOrder == 3) {
							if (dd.getAgeInCorrDays() >= 0) {
								vh.tv3.setText(GrowTools.percentage(dd
										.getWcweightPer()));
							} else {
								vh.tv3.setText("");
							}
						} else {
							vh.tv3.setText(GrowTools.percentage(dd
									.getWweightPer()));
						}
					} else {
						if (this.chartOrder == 3) {
							if (dd.getAgeInCorrDays() >= 0) {
								vh.tv3.setText(GrowTools.percentage(dd
										.getEcweightPer()));
							} else {
								vh.tv3.setText("");
							}
						} else {
							vh.tv3.setText(GrowTools.percentage(dd
									.getEweightPer()));
						}
					}
				} else if (chartMode == 2) {
					if (this.chartType == 1) {
						vh.tv3.setText(GrowTools.percentage(dd
								.getFheightPer()));
					} else if (this.chartType == 2) {
						if (this.chartOrder == 3) {
							if (dd.getAgeInCorrDays() >= 0) {
								vh.tv3.setText(GrowTools.percentage(dd
										.getWcheightPer()));
							} else {
								vh.tv3.setText("");
							}
						} else {
							vh.tv3.setText(GrowTools.percentage(dd
									.getWheightPer()));
						}
					} else {
						if (this.chartOrder == 3) {
							if (dd.getAgeInCorrDays() >= 0) {
								vh.tv3.setText(GrowTools.percentage(dd
										.getEcheightPer()));
							} else {
								vh.tv3.setText("");
							}
						} else {
							vh.tv3.setText(GrowTools.percentage(dd
									.getEheightPer()));
						}
					}
				} else if (chartMode == 3) {
					if (this.chartType == 1) {
						vh.tv3.setText(GrowTools.percentage(dd
								.getFhcPer()));
					} else if (this.chartType == 2) {
						if (this.chartOrder == 3) {
							if (dd.getAgeInCorrDays() >= 0) {
								vh.tv3.setText(GrowTools.percentage(dd
										.getWchcPer()));
							} else {
								vh.tv3.setText("");
							}
						} else {
							vh.tv3.setText(GrowTools.percentage(dd
									.getWhcPer()));
						}
					} else {
						if (this.chartOrder == 3) {
							if (dd.getAgeInCorrDays() >= 0) {
								vh.tv3.setText(GrowTools.percentage(dd
										.getEchcPer()));
							} else {
								vh.tv3.setText("");
							}
						} else {
							vh.tv3.setText(GrowTools.percentage(dd
									.getEhcPer()));
						}
					}
				} else {
					// For lwDatas, type 1 never shows a percentile. The other types show one only
					// when the height is from 45 to 110 inclusive.
					if (chartType == 1) {
						vh.tv3.setText("");
					} else if (this.chartType == 2) {
						if (dd.getHeight() >= 45 && dd.getHeight() <= 110) {
							vh.tv3.setText(GrowTools.percentage(dd
									.getWlwPer()));
						} else {
							vh.tv3.setText("");
						}
					} else {
						if (dd.getHeight() >= 45 && dd.getHeight() <= 110) {
							vh.tv3.setText(GrowTools.percentage(dd
									.getElwPer()));
						} else {
							vh.tv3.setText("");
						}
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one recycled row, so that findViewById runs only when a
	 * new row is inflated.
	 */
	class ViewHolder {
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public View divider;
		public View dv1;
		public View dv2;
	}

	/**
	 * The setters only store the value. The caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

	public void setChartMode(int chartMode) {
		this.chartMode = chartMode;
	}

	public void setChartOrder(int chartOrder) {
		this.chartOrder = chartOrder;
	}
}
