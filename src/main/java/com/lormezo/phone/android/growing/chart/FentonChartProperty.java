/*
 * Supplies the axis tick lists and titles that ChartBuilder draws for Fenton charts. Each tick
 * list is built once per mode and then served from a map.
 */
package com.lormezo.phone.android.growing.chart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fenton图表绘制属性
 */
public class FentonChartProperty {
	/**
	 * Keyed by mode. The cached lists are returned as they are, so every caller shares the same
	 * list objects.
	 */
	private Map xcached;
	private Map ycached;

	public FentonChartProperty() {
		xcached = new HashMap();
		ycached = new HashMap();
	}

	/**
	 * 获取图表X轴属性
	 * @param mode 重绘曲线模式：1-体重(千克)，2-身高(厘米)，3-头围(厘米)
	 * @return 坐标轴数据
	 */
	public List getXAxis(int mode) {
		List xUnits = null;
		if (xcached.containsKey(mode)) {
			xUnits = (List) xcached.get(mode);
		} else {
			// X轴坐标从22周-50周
			xUnits = new ArrayList();
			AxisUnit unit;
			// 22 to 50 by 2 gives 15 units, or 14 intervals spanning 28 weeks; the list is
			// identical for every mode but cached separately per mode.
			for (int i = 22; i <= 50; i += 2) {
				unit = new AxisUnit();
				unit.setLabel(String.valueOf(i));
				// 每一个刻度线都绘制文字
				unit.setDrawLabel(true);
				unit.setBold(false);
				xUnits.add(unit);
			}
			xcached.put(mode, xUnits);
		}
		return xUnits;
	}

	/**
	 * 获取图表Y轴属性
	 * @param mode 重绘曲线模式：1-体重(千克)，2-身高(厘米)，3-头围(厘米)
	 * @return 坐标轴数据
	 */
	public List getYAxis(int mode) {
		List yUnits = null;
		if (ycached.containsKey(mode)) {
			yUnits = (List) ycached.get(mode);
		} else {
			yUnits = new ArrayList();
			AxisUnit unit;
			// 体重(千克)
			if (mode == 1) {
				// Y轴坐标从0-8千克
				for (float i = 0; i <= 8.0f; i += 0.5f) {
					unit = new AxisUnit();
					DecimalFormat format = new DecimalFormat("#.#");
					unit.setLabel(format.format(i));
					unit.setDrawLabel(true);
					unit.setBold(false);
					yUnits.add(unit);
				}
			} else if (mode == 2) {
				// 身高(厘米)Y轴坐标从10-70厘米
				for (int i = 10; i <= 70; i += 5) {
					unit = new AxisUnit();
					unit.setLabel(String.valueOf(i));
					unit.setDrawLabel(true);
					unit.setBold(false);
					yUnits.add(unit);
				}
			} else if (mode == 3) {
				// 头围(厘米)Y轴坐标从10-50厘米
				for (int i = 10; i <= 50; i += 5) {
					unit = new AxisUnit();
					unit.setLabel(String.valueOf(i));
					unit.setDrawLabel(true);
					unit.setBold(false);
					yUnits.add(unit);
				}
			}
			// A mode outside 1 to 3 caches and returns an empty list.
			ycached.put(mode, yUnits);
		}
		return yUnits;
	}

	/**
	 * 获取图表X轴标题
	 * @return String
	 */
	public String getXAxisTitle(int mode) {
		return "胎龄(周)";
	}

	/**
	 * 获取图表Y轴标题
	 * @param mode 重绘曲线模式：1-体重(千克)，2-身高(厘米)，3-头围(厘米)
	 * @return String
	 */
	public String getYAxisTitle(int mode) {
		// Modes 2 and 3 share centimetres; any other mode gets an empty title.
		return (mode == 1) ? "千克" : ((mode == 2) ? "厘米" : ((mode == 3) ? "厘米"
				: ""));
	}
}
