/*
 * Builds growth-chart bitmaps for one child. Each call to getChartByTypeAndChild allocates a new
 * transparent bitmap and draws onto it through the shared canvas field: a border, a title, a
 * labelled grid and five reference percentile curves read through the DAO. Chart types 1, 2 and 3
 * plot weight, height and head circumference against age, using a 0~3 or 0~7 year layout chosen
 * from the age of the child's last usable record. Any other type plots weight against height. The
 * child's own measurements are not painted; each one becomes a HotSpot in plot-area coordinates,
 * which callers read through the two getters after the bitmap is built.
 */
package com.lormezo.phone.android.growing.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;
import com.lormezo.phone.android.growing.persistence.bean.EweData;
import com.lormezo.phone.android.growing.persistence.bean.EweLWData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Drawing state lives in fields shared between the public entry point and the private helpers. The
 * two spot lists are emptied and refilled by every getChartByTypeAndChild call, so spots from an
 * earlier chart are gone once the next chart is built.
 */
public class EweChartBuilder {
	
	/**
	 * Used only in the constructor, to convert the dp layout sizes into pixels.
	 */
	private Context mContext;
	/**
	 * Bitmap handed to the caller. It is replaced on every call rather than reused, so a bitmap
	 * returned earlier is not drawn over again.
	 */
	private Bitmap chart;
    /**
     * Canvas over the current bitmap. Every draw helper paints through it, so the helpers only
     * work after getChartByTypeAndChild has assigned it; before that it is null.
     */
    private Canvas canvas;
    /**
     * Bitmap width and height in pixels, fixed once in the constructor.
     */
    private int chartWidth;
	private int chartHeight;
	/**
	 * Pixel gap on the left, right and top of the plot area. The plot spans x from margin to
	 * chartWidth − margin and y from margin to chartHeight − bottomMargin.
	 */
	private int margin;
	/**
	 * Larger bottom gap that holds the x-axis labels and the axis unit written 26 px below them.
	 */
	private int bottomMargin;
	
	/**
	 * Single colour used by the border, the grid, the curves and all text.
	 */
	private int chartColor;
	
	/**
	 * HotSpot entries placed by age since birth, or by height in the weight-for-height chart. This
	 * is a raw List whose elements are HotSpot objects.
	 */
	private List birthSpotList;
	/**
	 * HotSpot entries placed by corrected age. They are added only for preterm children with a
	 * non-negative corrected age, and the weight-for-height chart never adds any.
	 */
	private List corrSpotList;
	
	/**
	 * Fixes the pixel layout once per instance, so every chart built by this object has the same
	 * size. If dpToPx returned twice the dp value, the bitmap would be 660 x 680 px with margins
	 * of 40 and 60 px; those numbers are used in the examples below.
	 */
	public EweChartBuilder() {
		mContext = ApplicationContext.getContext();
		// Layout sizes go through dpToPx and so follow screen density, while the Paint text sizes
		// set later are raw pixel values.
		chartWidth = PIUtil.dpToPx(mContext, 330.0F);
		chartHeight = PIUtil.dpToPx(mContext, 340.0F);
		
		margin = PIUtil.dpToPx(mContext, 20.0F);
		bottomMargin = PIUtil.dpToPx(mContext, 30.0F);
		
		chartColor = Color.parseColor("#235889");
		
		// Created once and cleared per chart, so getBirthSpotList and getCorrSpotList always
		// return these same two list objects.
		birthSpotList = new ArrayList();
		corrSpotList = new ArrayList();
	}
	
	/**
	 * Entry point. It builds a new ARGB_8888 bitmap, resets both spot lists, and dispatches on
	 * chartType: 1 weight for age, 2 height for age, 3 head circumference for age, anything else
	 * weight for height. The spot lists describe this bitmap until the next call.
	 */
	public Bitmap getChartByTypeAndChild(int chartType, Child child) {
		chart = Bitmap.createBitmap(chartWidth, chartHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(chart);
		// Starts from a fully transparent canvas, so everything outside the drawn lines and text
		// stays see-through.
		canvas.drawColor(Color.TRANSPARENT);
		
		// Clearing before drawing keeps spots from the previous chart out of this one, because the
		// helpers only ever append.
		birthSpotList.clear();
		corrSpotList.clear();

		// Any value other than 1, 2 or 3, including 0 or a negative number, falls through to the
		// weight-for-height chart.
		if (chartType == 1) {
			drawWeightChart(child);
		} else if (chartType == 2) {
			drawHeightChart(child);
		} else if (chartType == 3) {
			drawHcChart(child);
		} else {
			drawLwChart(child);
		}
		
		// The same bitmap stays referenced by the chart field until the next call replaces it.
		return chart;
	}
	
	/**
	 * Loads all daily records of the child and keeps those with a positive weight. It then picks a
	 * layout, draws the border, title and background, and turns each kept record into HotSpots.
	 * Drawing happens before the spots are computed, and the spots are only collected, never
	 * painted.
	 */
	private void drawWeightChart(Child child) {
		List datas = AppCore.getDao().getDailyDataDao().findByChild(child.getId());
		List drawDatas = new ArrayList();
		Iterator iter = datas.iterator();
		while (iter.hasNext()) {
			DailyData data = (DailyData) iter.next();
			// Records with zero or negative weight are dropped, so they neither become spots nor
			// decide the layout.
			if (data.getWeight() > 0) {
				drawDatas.add(data);
			}
		}
		// The layout is chosen from the age of the last kept record, which is whatever sits last
		// in the DAO's order. With no kept records the child's current age is used instead. For
		// example, a last record at day 900 gives the 0~3 layout and one at day 1200 gives the 0~7
		// layout.
		DailyData checkData = null;
		int ageInDays = -1;
		if (drawDatas.size() == 0) {
			ageInDays = child.getAgeDaysOfNow();
		} else {
			checkData = (DailyData) drawDatas.get(drawDatas.size() - 1);
			ageInDays = checkData.getAgeInDays();
		}
		//画背景
		drawBorder();
		//画折线图
		if (ageInDays <= 1096) {
			//画0~3岁
			if (child.isGirl()) {
				drawTitle("九城市 生长曲线图 — 女孩体重 0~3岁");
			} else {
				drawTitle("九城市 生长曲线图 — 男孩体重 0~3岁");
			}
			// Draws the 0~3 grid, labels and reference curves. The spot scales below must use the
			// same 1096-day and 25 kg spans to sit on this grid.
			drawWeightChart1(child);
		} else {
			//画0~7岁
			if (child.isGirl()) {
				drawTitle("九城市 生长曲线图 — 女孩体重 0~7岁");
			} else {
				drawTitle("九城市 生长曲线图 — 男孩体重 0~7岁");
			}
			drawWeightChart2(child);
		}
        
        //画真实数据
		DailyData dailyData = null;
		// Repeats the same 1096 threshold as the layout choice above, so the spot scale matches
		// the grid that was actually drawn.
		if (ageInDays <= 1096) {
			//画0~3岁
			float unitX = (float) (chartWidth - 2*margin) / 1096.0f;
			// Kilograms map to pixels over the plot height, with 25 kg at the top, and one day
			// maps to plot width / 1096. With a 580 px plot in both directions, 1 kg = 23.2 px and
			// 1 day ≈ 0.529 px.
			float unitY = (float) (chartHeight - margin - bottomMargin) / 25.0f;
			// zeroY is the plot height, so y is measured from the plot's top edge, not the
			// bitmap's. Spot coordinates therefore carry no margin offset, whereas the reference
			// curves add margin.
			float zeroY = (float) (chartHeight - margin - bottomMargin);
			Iterator iterator = drawDatas.iterator();
			while (iterator.hasNext()) {
				dailyData = (DailyData) iterator.next();
				//画出生天数数据
				float x1 = unitX * (float) dailyData.getAgeInDays();
				// Example: 10 kg at day 548 gives x ≈ 290 and y = 580 − 232 = 348 in plot
				// coordinates. That is (330, 388) on the bitmap once the 40 px margin is added.
				float y1 = zeroY - unitY * dailyData.getWeight();
				// The record itself is stored with the spot, so list readers get both its position
				// and its data.
				birthSpotList.add(new HotSpot(x1, y1, dailyData));
				//画矫正天数数据
				if (child.isPreterm() && dailyData.getAgeInCorrDays() >= 0) {
					// Preterm children get a second spot at the corrected age with the same
					// weight. A negative corrected age skips it, so the corrected list can be
					// shorter than the birth list.
					x1 = unitX * (float) dailyData.getAgeInCorrDays();
					y1 = zeroY - unitY * dailyData.getWeight();
					corrSpotList.add(new HotSpot(x1, y1, dailyData));
				}
			}
		} else {
			//画0~7岁
			float unitX = (float) (chartWidth - 2*margin) / 2559.0f;
			float unitY = (float) (chartHeight - margin - bottomMargin) / 35.0f;
			float zeroY = (float) (chartHeight - margin - bottomMargin);
			Iterator iterator = drawDatas.iterator();
			while (iterator.hasNext()) {
				dailyData = (DailyData) iterator.next();
				//画出生天数数据
				float x1 = unitX * (float) dailyData.getAgeInDays();
				// Example: 20 kg at day 1800 gives x ≈ 408 and y = 580 − 331.4 ≈ 248.6 in plot
				// coordinates.
				float y1 = zeroY - unitY * dailyData.getWeight();
				birthSpotList.add(new HotSpot(x1, y1, dailyData));
				//画矫正天数数据
				if (child.isPreterm() && dailyData.getAgeInCorrDays() >= 0) {
					// The corrected-age spot reuses the birth spot's y and shifts only x to the
					// corrected day.
					x1 = unitX * (float) dailyData.getAgeInCorrDays();
					y1 = zeroY - unitY * dailyData.getWeight();
					corrSpotList.add(new HotSpot(x1, y1, dailyData));
				}
			}
		}
	}
	
	/**
	 * Draws the 0~3 weight background: months along x, kilograms 0..25 along y, labels and units.
	 * It then draws five reference curves from type-1 EweData rows for the child's gender, days 0
	 * to 1096. It needs the canvas already set; the border is drawn separately by the caller.
	 */
	private void drawWeightChart1(Child child) {
		// Paint for grid lines and curves. Its stroke width changes from line to line, so each
		// line sets the width it needs before drawing.
		Paint paint = new Paint();
        paint.setColor(chartColor);
        paint.setAntiAlias(true); //抗锯齿
        paint.setFlags(Paint.ANTI_ALIAS_FLAG); ////抗锯齿
        paint.setStrokeWidth(1);
        
        // Text size 20 is in raw pixels, unlike the dp-converted layout, so labels keep the same
        // pixel size on every density.
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);  
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true); //抗锯齿
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);
				
		//画竖格
		float xUnit = ((float) (chartWidth - 2 * margin) ) / 36f;
		// Vertical lines run from the plot top (margin) to the plot bottom (chartHeight −
		// bottomMargin).
		int x0 = margin; 
		int y0 = margin; 
		int y1 = chartHeight - bottomMargin;
		// One step per month from 0 to 36, with month i at margin + i·(plot width / 36). Months 0
		// and 36 fall on the border, so no line is drawn there; every 12th month gets a 2 px line
		// and the others 1 px.
		for (int i = 0; i <= 36; i++) {
			if (i != 0 && i != 36) {
				if (i % 12 == 0) {
					paint.setStrokeWidth(2);
				} else {
					paint.setStrokeWidth(1);
				}
				canvas.drawLine(x0 + i * xUnit, y0, x0 + i * xUnit, y1, paint);
			}
			// Only even months are labelled. drawText takes a baseline, so adding the rounded
			// ascent to the plot bottom puts the text's top on that edge, and subtracting half the
			// width centres it on the grid line.
			if (i % 2 == 0) {
				int txtWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
				float baseline = (int) (-txtPaint.ascent() + 0.5);
				canvas.drawText(String.valueOf(i), x0 + i * xUnit - txtWidth / 2, y1 + baseline, txtPaint);//所标记的是baseline
			}
		}
		//画月
		String str = "月";
		int txtWidth = (int) (txtPaint.measureText(str) + 0.5);
		float baseline = (int) (-txtPaint.ascent() + 0.5);
		// The axis unit is centred across the whole bitmap, 26 px below the month labels.
		canvas.drawText(str, (chartWidth - txtWidth) / 2, y1 + baseline + 26, txtPaint);//所标记的是baseline
		
		//画横格
		float dataMax = 25;
		// 25 kg spans the plot height, with y measured upward from the plot bottom y0. With a 580
		// px plot that is 23.2 px per kilogram.
		float yUnit = ((float) (chartHeight - margin - bottomMargin)) / dataMax;
		x0 = margin;
		y0 = chartHeight - bottomMargin;
		int x1 = chartWidth - margin;
		
		
		// Multiples of 5 get a 2 px line and a label ending 5 px left of the plot. No label is
		// drawn at 0 kg, but 25 kg is labelled; lines at 0 and 25 are skipped because they lie on
		// the border.
		for (int i = 0; i <= dataMax; i++) {
			if (i % 5 == 0 && i != 0) {
				paint.setStrokeWidth(2);
				int txtWidth2 = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
			    float baseline2 = (int) (-txtPaint.ascent() + 0.5);
			    int txtHeight = (int) (txtPaint.descent() + baseline2 + 0.5);
			    // Subtracting half the rounded text height from the baseline offset centres the
			    // label vertically on its grid line.
			    canvas.drawText(String.valueOf(i), margin - txtWidth2 - 5, y0 - i * yUnit + baseline2 - txtHeight / 2, txtPaint);//所标记的是baseline
			} else {
				paint.setStrokeWidth(1);
			}
			// Comparing int i with float dataMax widens i to float, so the last index checked is
			// exactly 25.
			if (i != 0 && i != dataMax)
				canvas.drawLine(x0, y0 - i * yUnit, x1, y0 - i * yUnit, paint);
		}
		//画千克
		str = "千克";
		// The unit label is centred on the left plot edge, with its top 8 px below the bitmap top,
		// above the kilogram labels.
		int txtWidth3 = (int) (txtPaint.measureText(str) + 0.5);
		float baseline3 = (int) (-txtPaint.ascent() + 0.5);
		canvas.drawText(str, margin - txtWidth3 / 2, baseline3 + 8, txtPaint);//所标记的是baseline
		
		//画体重
		List datas = AppCore.getDao().getEweDataDao().findByGenderAndTypeAndPeriod(child.getGender(), 1, 0, 1096);
		
		// Reference rows are placed by list position, not by a stored age: row n is drawn at day
		// n. The rows therefore need to come one per day, in order, from day 0. With 1097 rows
		// (days 0..1096), the last one lands on the right plot edge.
		xUnit = (float) (chartWidth - 2*margin) / 1096.0f;
		yUnit = (float) (chartHeight - margin - bottomMargin) / dataMax;
		// y0 now means plot height, and each curve point adds margin back. Example: a median of 10
		// kg maps to 40 + 580 − 232 = 388, the same bitmap y as the 10 kg grid line.
		y0 = chartHeight - margin - bottomMargin;
		int count = 0;
		// One path per percentile series. Each is built point by point in the loop and stroked
		// after it.
		Path pathEThree = new Path();
		Path pathEFive = new Path();
		Path pathFifty = new Path();
		Path pathEightyFive = new Path();
		Path pathNintySeven = new Path();
		Iterator iter = datas.iterator();
		while (iter.hasNext()) {
			EweData data = (EweData) iter.next();
			// The first row starts each path with moveTo and later rows extend it with lineTo. An
			// empty result leaves all five paths empty, so no curves or labels appear.
			if (count == 0) {
				pathEThree.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue3()));
				pathEFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue15()));
				pathFifty.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getMvalue()));
				pathEightyFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue85()));
				pathNintySeven.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue97()));
			} else {
				pathEThree.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue3()));
				pathEFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue15()));
				pathFifty.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getMvalue()));
				pathEightyFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue85()));
				pathNintySeven.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue97()));
			}
			// At the last row each curve gets its percentile label, 3 px right of the end point
			// and vertically centred on it, which puts the labels in the right margin.
			if (count == datas.size() - 1) {
			    float baseline4 = (int) (-txtPaint.ascent() + 0.5);
			    int txtHeight2 = (int) (txtPaint.descent() + baseline4 + 0.5);
			    canvas.drawText("3%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float) data.getValue3()) + baseline4 - txtHeight2 / 2, txtPaint);//所标记的是baseline
			    canvas.drawText("15%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float) data.getValue15()) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("50%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float) data.getMvalue()) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("85%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float) data.getValue85()) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("97%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float) data.getValue97()) + baseline4 - txtHeight2 / 2, txtPaint);
			}
			// count doubles as the day index for x, so it must advance exactly once per row.
			count++;
		}
		//画线
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawPath(pathEThree, paint);
		canvas.drawPath(pathEFive, paint);
		canvas.drawPath(pathEightyFive, paint);
		canvas.drawPath(pathNintySeven, paint);
		// The median curve is drawn last and twice as thick, so it sits on top of the other four.
		paint.setStrokeWidth(2);
		canvas.drawPath(pathFifty, paint);
	}
	
	/**
	 * Same steps as drawWeightChart1 for the 0~7 layout: a yearly x grid over 84 months, 0..35 kg
	 * on y, and every type-1 row for the gender with no period limit.
	 */
	private void drawWeightChart2(Child child) {
		Paint paint = new Paint();
        paint.setColor(chartColor);
        paint.setAntiAlias(true); //抗锯齿
        paint.setFlags(Paint.ANTI_ALIAS_FLAG); //所画的轮廓抗锯齿
        paint.setStrokeWidth(1);
        
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);  
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true); //抗锯齿
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG); //所画的轮廓抗锯齿
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);
		
		//画竖格
		float xUnit = ((float) (chartWidth - 2 * margin) ) / 84f;
		int x0 = margin;
		int y0 = margin;
		int y1 = chartHeight - bottomMargin;
		//以岁为单位画
		for (int i = 0; i <= 84; i+=12) {
			if (i != 0 && i != 84) {
				paint.setStrokeWidth(2);
				canvas.drawLine(x0 + i * xUnit, y0, x0 + i * xUnit, y1, paint);
			}
			int txtWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
			float baseline = (int) (-txtPaint.ascent() + 0.5);
			canvas.drawText(String.valueOf(i), x0 + i * xUnit - txtWidth / 2, y1 + baseline, txtPaint);//所标记的是baseline
		}
		//画月
		String str = "月";
		int txtWidth = (int) (txtPaint.measureText(str) + 0.5);
			float baseline = (int) (-txtPaint.ascent() + 0.5);
			// Same x-axis unit label as the 0~3 chart, centred below the year labels.
			canvas.drawText(str, (chartWidth - txtWidth) / 2, y1 + baseline + 26, txtPaint);//所标记的是baseline
		
		//画横格
		float dataMax = 35;
		float yUnit = ((float) (chartHeight - margin - bottomMargin)) / dataMax;
		x0 = margin;
		y0 = chartHeight - bottomMargin;
		int x1 = chartWidth - margin;
		// Labels at 5, 10, …, 35 with 2 px lines; 1 px lines at the other kilograms; none at 0 or
		// 35.
		for (int i = 0; i <= dataMax; i++) {
			if (i%5 == 0 && i != 0) {
				paint.setStrokeWidth(2);
				int txtWidth2 = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
		        float baseline2 = (int) (-txtPaint.ascent() + 0.5);
		        int txtHeight = (int) (txtPaint.descent() + baseline2 + 0.5);
		        canvas.drawText(String.valueOf(i), margin - txtWidth2 - 5, y0 - i * yUnit + baseline2 - txtHeight / 2, txtPaint);//所标记的是baseline
			} else {
				paint.setStrokeWidth(1);
			}
			if (i != 0 && i != dataMax)
				canvas.drawLine(x0, y0 - i * yUnit, x1, y0 - i * yUnit, paint);
		}
		//画千克
		str = "千克";
        int txtWidth3 = (int) (txtPaint.measureText(str) + 0.5);
		float baseline3 = (int) (-txtPaint.ascent() + 0.5);
		canvas.drawText(str, margin - txtWidth3 / 2, baseline3 + 8, txtPaint);//所标记的是baseline
		
		//画体重
		List datas = AppCore.getDao().getEweDataDao().findByGenderAndType(child.getGender(), 1);
		
		// The 2559-day divisor must match the one drawWeightChart uses for spots in this layout.
		// Changing one without the other would shift the child's spots off the curves.
		xUnit = (float) (chartWidth - 2*margin) / 2559.0f;
		yUnit = (float) (chartHeight - margin - bottomMargin) / dataMax;
		y0 = chartHeight - margin - bottomMargin;
		int count = 0;
		Path pathEThree = new Path();
		Path pathEFive = new Path();
		Path pathFifty = new Path();
		Path pathEightyFive = new Path();
		Path pathNintySeven = new Path();
		Iterator iter = datas.iterator();
		while(iter.hasNext()) {
			EweData data = (EweData) iter.next();
			// Same moveTo/lineTo scheme as the 0~3 chart: row index is the day, and values are
			// scaled by the 35 kg span.
			if (count == 0) {
				pathEThree.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue3()));
				pathEFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue15()));
				pathFifty.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getMvalue()));
				pathEightyFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue85()));
				pathNintySeven.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue97()));
			} else {
				pathEThree.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue3()));
				pathEFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue15()));
				pathFifty.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getMvalue()));
				pathEightyFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue85()));
				pathNintySeven.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float) data.getValue97()));
			}
			// Percentile labels are drawn beside the last row's points.
			if (count == datas.size() - 1) {
			    float baseline4 = (int) (-txtPaint.ascent() + 0.5);
			    int txtHeight2 = (int) (txtPaint.descent() + baseline4 + 0.5);
			    canvas.drawText("3%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float) data.getValue3()) + baseline4 - txtHeight2 / 2, txtPaint);//所标记的是baseline
			    canvas.drawText("15%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float) data.getValue15()) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("50%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float) data.getMvalue()) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("85%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float) data.getValue85()) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("97%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float) data.getValue97()) + baseline4 - txtHeight2 / 2, txtPaint);
			}
			count++;
		}
		// Stroked with four thin percentile lines and a 2 px median, as in the 0~3 chart.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawPath(pathEThree, paint);
		canvas.drawPath(pathEFive, paint);
		canvas.drawPath(pathEightyFive, paint);
		canvas.drawPath(pathNintySeven, paint);
		paint.setStrokeWidth(2);
		canvas.drawPath(pathFifty, paint);
	}
	
	/**
	 * Same flow as drawWeightChart but filtering on positive height. Spot y is measured from 40
	 * cm, the bottom value of both height layouts.
	 */
	private void drawHeightChart(Child child) {
		List datas = AppCore.getDao().getDailyDataDao().findByChild(child.getId());
		List drawDatas = new ArrayList();
		Iterator iter = datas.iterator();
		while (iter.hasNext()) {
			DailyData data = (DailyData) iter.next();
			// Records without a positive height are excluded from both the spot lists and the
			// layout choice.
			if (data.getHeight() > 0) {
				drawDatas.add(data);
			}
		}
		DailyData checkData = null;
		int ageInDays = -1;
		// The layout is chosen from the last kept record's age, or from the child's current age
		// when none is kept.
		if (drawDatas.size() == 0) {
			ageInDays = child.getAgeDaysOfNow();
		} else {
			checkData = (DailyData) drawDatas.get(drawDatas.size() - 1);
			ageInDays = checkData.getAgeInDays();
		}
		//画背景
		drawBorder();
		//画折线图
		if (ageInDays <= 1096) {
			//画0~3岁
			if (child.isGirl()) {
			    drawTitle("九城市 生长曲线图 — 女孩身高 0~3岁");
			} else {
			    drawTitle("九城市 生长曲线图 — 男孩身高 0~3岁");
			}
			// Draws the 0~3 height background before the spots are computed.
			drawHeightChart1(child);
		} else {
			//画0~7岁
			if (child.isGirl()) {
			    drawTitle("九城市 生长曲线图 — 女孩身高 0~7岁");
			} else {
			    drawTitle("九城市 生长曲线图 — 男孩身高 0~7岁");
			}
			drawHeightChart2(child);
		}
        
        //画真实数据
		if (ageInDays <= 1096) {
			//画0~3岁
			float unitX = (float) (chartWidth - 2*margin) / 1096.0f;
			// 80 cm spans the plot height, starting from 40 cm. With a 580 px plot that is 7.25
			// px/cm, so 75 cm lands at y = 580 − 7.25·35 = 326.25 in plot coordinates.
			float unitY = (float) (chartHeight - margin - bottomMargin) / 80.0f;
			float zeroY = (float) (chartHeight - margin - bottomMargin);
			Iterator iterator = drawDatas.iterator();
			while (iterator.hasNext()) {
				DailyData data = (DailyData) iterator.next();
				//画出生天数数据
				float x1 = unitX * (float) data.getAgeInDays();
				// A height below 40 gives a negative offset and a y below the plot bottom; the
				// spot is still added.
				float y1 = zeroY - unitY * (float)( data.getHeight() - 40 );
				birthSpotList.add(new HotSpot(x1, y1, data));
				//画矫正天数数据
				if (child.isPreterm() && data.getAgeInCorrDays() >= 0) {
					// Corrected-age spot for preterm children, at the same height-derived y.
					x1 = unitX * (float) data.getAgeInCorrDays();
					y1 = zeroY - unitY * (float)( data.getHeight() - 40 );
					corrSpotList.add(new HotSpot(x1, y1, data));
				}
			}
		} else {
			//画0~7岁
			float unitX = (float) (chartWidth - 2*margin) / 2559.0f;
			// The 0~7 layout spans 100 cm (40 to 140). Example: 110 cm → 580 − 5.8·70 = 174 in
			// plot coordinates.
			float unitY = (float) (chartHeight - margin - bottomMargin) / 100.0f;
			float zeroY = (float) (chartHeight - margin - bottomMargin);
			Iterator iterator = drawDatas.iterator();
			while (iterator.hasNext()) {
				DailyData data = (DailyData) iterator.next();
				//画出生天数数据
				float x1 = unitX * (float) data.getAgeInDays();
				// Same 40 cm offset as the grid drawn by drawHeightChart2.
				float y1 = zeroY - unitY * (float)(data.getHeight() - 40);
				birthSpotList.add(new HotSpot(x1, y1, data));
				//画矫正天数数据
				if (child.isPreterm() && data.getAgeInCorrDays() >= 0) {
					x1 = unitX * (float) data.getAgeInCorrDays();
					y1 = zeroY - unitY * (float)( data.getHeight() - 40 );
					corrSpotList.add(new HotSpot(x1, y1, data));
				}
			}
		}
	}
	
	/**
	 * Background for the 0~3 height chart: months on x as in the weight chart, and 40..120 cm on
	 * y. Reference curves come from type-2 rows for days 0..1096, every value shifted down by 40
	 * so that 40 cm sits on the plot bottom.
	 */
	private void drawHeightChart1(Child child) {
		Paint paint = new Paint();
        paint.setColor(chartColor);
        paint.setAntiAlias(true); //抗锯齿
        paint.setFlags(Paint.ANTI_ALIAS_FLAG); //所画的轮廓抗锯齿
        paint.setStrokeWidth(1);
        
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);  
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true); //抗锯齿
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);
		
		//画竖格
		float xUnit = ((float) (chartWidth - 2 * margin) ) / 36f;
		int x0 = margin; 
		int y0 = margin; 
		int y1 = chartHeight - bottomMargin;
		// Month grid identical to the 0~3 weight chart: 1 px per month, 2 px at 12 and 24, and
		// labels on even months.
		for (int i = 0; i <= 36; i++) {
			if (i != 0 && i != 36) {
				if (i % 12 == 0) {
					paint.setStrokeWidth(2);
				} else {
					paint.setStrokeWidth(1);
				}
				canvas.drawLine(x0 + i * xUnit, y0, x0 + i * xUnit, y1, paint);
			}
			if (i % 2 == 0) {
				int txtWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
				float baseline = (int) (-txtPaint.ascent() + 0.5);
				canvas.drawText(String.valueOf(i), x0 + i * xUnit - txtWidth / 2, y1 + baseline, txtPaint);//所标记的是baseline
			}
		}
		//画月
		String str = "月";
		int txtWidth = (int) (txtPaint.measureText(str) + 0.5);
		float baseline = (int) (-txtPaint.ascent() + 0.5);
		canvas.drawText(str, (chartWidth - txtWidth) / 2, y1 + baseline + 26, txtPaint);//所标记的是baseline
		
		//画横格
		float dataMax = 80;
		float yUnit = ((float) (chartHeight - margin - bottomMargin)) / dataMax;
		x0 = margin;
		y0 = chartHeight - bottomMargin;
		int x1 = chartWidth - margin;
		
		// firNum is the value drawn at the plot bottom, and every y in this method subtracts it
		// before scaling.
		int firNum = 40;
		// Steps of 5 cm. Every line at a multiple of 10 is 2 px and labelled (40, 50, …, 120).
		// Lines at 40 and 120 are skipped because they lie on the border, but both are labelled.
		for (int i = firNum; i <= 120; i+=5) {
			if (i%10 == 0) {
				paint.setStrokeWidth(2);
				int txtWidth2 = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
			    float baseline2 = (int) (-txtPaint.ascent() + 0.5);
			    int txtHeight = (int) (txtPaint.descent() + baseline2 + 0.5);
			    canvas.drawText(String.valueOf(i), margin - txtWidth2 - 5, y0 - (i-firNum) * yUnit + baseline2 - txtHeight / 2, txtPaint);//所标记的是baseline
			} else {
				paint.setStrokeWidth(1);
			}
			// The bounds are compared as values (40 and 120), so changing firNum or the loop end
			// means changing this test too.
			if (i != firNum && i != 120)
				canvas.drawLine(x0, y0 - (i-firNum) * yUnit, x1, y0 - (i-firNum) * yUnit, paint);
		}
		//画厘米
		str = "厘米";
		int txtWidth3 = (int) (txtPaint.measureText(str) + 0.5);
		float baseline3 = (int) (-txtPaint.ascent() + 0.5);
		// cm unit above the y labels, placed the same way as the kilogram unit in the weight
		// charts.
		canvas.drawText(str, margin - txtWidth3 / 2, baseline3 + 8, txtPaint);//所标记的是baseline
		
		//画身高
		List datas = AppCore.getDao().getEweDataDao().findByGenderAndTypeAndPeriod(child.getGender(), 2, 0, 1096);
		
		// Type-2 rows for days 0..1096 are placed by list index, one per day, as in the weight
		// chart.
		xUnit = (float) (chartWidth - 2*margin) / 1096.0f;
		yUnit = (float) (chartHeight - margin - bottomMargin) / dataMax;
		y0 = chartHeight - margin - bottomMargin;
		int count = 0;
		Path pathEThree = new Path();
		Path pathEFive = new Path();
		Path pathFifty = new Path();
		Path pathEightyFive = new Path();
		Path pathNintySeven = new Path();
		Iterator iter = datas.iterator();
		while (iter.hasNext()) {
			EweData data = (EweData) iter.next();
			if (count == 0) {
				// Each reference value is offset by firNum before scaling to match the grid.
				// Example: a median of 75 cm maps to 40 + 580 − 7.25·35 = 366.25 on the bitmap.
				pathEThree.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue3() - firNum) ));
				pathEFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue15() - firNum) ));
				pathFifty.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getMvalue() - firNum) ));
				pathEightyFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue85() - firNum) ));
				pathNintySeven.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue97() - firNum) ));
			} else {
				pathEThree.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue3() - firNum) ));
				pathEFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue15() - firNum) ));
				pathFifty.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)( data.getMvalue() - firNum) ));
				pathEightyFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)( data.getValue85() - firNum) ));
				pathNintySeven.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)( data.getValue97() - firNum) ));
			}
			// Percentile labels at the last row, shifted by the same 40 cm offset.
			if (count == datas.size() - 1) {
			    float baseline4 = (int) (-txtPaint.ascent() + 0.5);
			    int txtHeight2 = (int) (txtPaint.descent() + baseline4 + 0.5);
			    canvas.drawText("3%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue3() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);//所标记的是baseline
			    canvas.drawText("15%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue15() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("50%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getMvalue() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("85%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue85() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("97%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue97() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			}
			count++;
		}
		//画线
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawPath(pathEThree, paint);
		canvas.drawPath(pathEFive, paint);
		canvas.drawPath(pathEightyFive, paint);
		canvas.drawPath(pathNintySeven, paint);
		paint.setStrokeWidth(2);
		canvas.drawPath(pathFifty, paint);
	}
	
	/**
	 * Background for the 0~7 height chart: a yearly x grid over 84 months and 40..140 cm on y,
	 * with every type-2 row for the gender as reference curves.
	 */
	private void drawHeightChart2(Child child) {
		Paint paint = new Paint();
        paint.setColor(chartColor);
        paint.setAntiAlias(true); //抗锯齿
        paint.setFlags(Paint.ANTI_ALIAS_FLAG); //所画的轮廓抗锯齿
        paint.setStrokeWidth(1);
        
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);  
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true); //抗锯齿
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG); //所画的轮廓抗锯齿
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);
		
		//画竖格
		float xUnit = ((float) (chartWidth - 2 * margin) ) / 84f;
		int x0 = margin;
		int y0 = margin;
		int y1 = chartHeight - bottomMargin;
		//以岁为单位画
		for (int i = 0; i <= 84; i+=12) {
			if (i != 0 && i != 84) {
				paint.setStrokeWidth(2);
				canvas.drawLine(x0 + i * xUnit, y0, x0 + i * xUnit, y1, paint);
			}
			int txtWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
			float baseline = (int) (-txtPaint.ascent() + 0.5);
			canvas.drawText(String.valueOf(i), x0 + i * xUnit - txtWidth / 2, y1 + baseline, txtPaint);//所标记的是baseline
		}
		//画月
		String str = "月";
		int txtWidth = (int) (txtPaint.measureText(str) + 0.5);
			float baseline = (int) (-txtPaint.ascent() + 0.5);
			canvas.drawText(str, (chartWidth - txtWidth) / 2, y1 + baseline + 26, txtPaint);//所标记的是baseline
		
		//画横格
		float dataMax = 100;
		float yUnit = ((float) (chartHeight - margin - bottomMargin)) / dataMax;
		x0 = margin;
		y0 = chartHeight - bottomMargin;
		int x1 = chartWidth - margin;
		int firNum = 40;
		// Steps of 5 cm from 40 to 140: 2 px labelled lines at multiples of 10, 1 px lines
		// between, and no line at the border values 40 and 140.
		for (int i = firNum; i <= firNum + dataMax; i+=5) {
			if (i%10 == 0) {
				paint.setStrokeWidth(2);
				int txtWidth2 = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
		        float baseline2 = (int) (-txtPaint.ascent() + 0.5);
		        int txtHeight = (int) (txtPaint.descent() + baseline2 + 0.5);
		        canvas.drawText(String.valueOf(i), margin - txtWidth2 - 5, y0 - (i-firNum) * yUnit + baseline2 - txtHeight / 2, txtPaint);//所标记的是baseline
			} else {
				paint.setStrokeWidth(1);
			}
			if (i != firNum && i != firNum + dataMax)
				canvas.drawLine(x0, y0 - (i-firNum) * yUnit, x1, y0 - (i-firNum) * yUnit, paint);
		}
		//画厘米
		str = "厘米";
        int txtWidth3 = (int) (txtPaint.measureText(str) + 0.5);
		float baseline3 = (int) (-txtPaint.ascent() + 0.5);
		canvas.drawText(str, margin - txtWidth3 / 2, baseline3 + 8, txtPaint);//所标记的是baseline
		
		//画身高
		List datas = AppCore.getDao().getEweDataDao().findByGenderAndType(child.getGender(), 2);
		
		// The x scale uses the 2559-day divisor shared with drawHeightChart's 0~7 spots; rows are
		// placed by list index.
		xUnit = (float) (chartWidth - 2*margin) / 2559.0f;
		yUnit = (float) (chartHeight - margin - bottomMargin) / dataMax;
		y0 = chartHeight - margin - bottomMargin;
		int count = 0;
		Path pathEThree = new Path();
		Path pathEFive = new Path();
		Path pathFifty = new Path();
		Path pathEightyFive = new Path();
		Path pathNintySeven = new Path();
		Iterator iter = datas.iterator();
		while(iter.hasNext()) {
			EweData data = (EweData) iter.next();
			if (count == 0) {
				// Same 40 cm offset as the grid. Example: 110 cm maps to 40 + 580 − 5.8·70 = 214
				// on the bitmap.
				pathEThree.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue3() - firNum) ));
				pathEFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue15() - firNum) ));
				pathFifty.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getMvalue() - firNum) ));
				pathEightyFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue85() - firNum) ));
				pathNintySeven.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue97() - firNum) ));
			} else {
				pathEThree.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue3() - firNum) ));
				pathEFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue15() - firNum) ));
				pathFifty.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getMvalue() - firNum) ));
				pathEightyFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue85() - firNum) ));
				pathNintySeven.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue97() - firNum) ));
			}
			if (count == datas.size() - 1) {
			    float baseline4 = (int) (-txtPaint.ascent() + 0.5);
			    int txtHeight2 = (int) (txtPaint.descent() + baseline4 + 0.5);
			    canvas.drawText("3%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue3() - firNum) ) + baseline4 - txtHeight2 / 2, txtPaint);//所标记的是baseline
			    canvas.drawText("15%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue15() - firNum) ) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("50%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getMvalue() - firNum) ) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("85%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue85() - firNum) ) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("97%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue97() - firNum) ) + baseline4 - txtHeight2 / 2, txtPaint);
			}
			count++;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawPath(pathEThree, paint);
		canvas.drawPath(pathEFive, paint);
		canvas.drawPath(pathEightyFive, paint);
		canvas.drawPath(pathNintySeven, paint);
		paint.setStrokeWidth(2);
		canvas.drawPath(pathFifty, paint);
	}
	
	/**
	 * Head-circumference version of the same flow. It keeps records with a positive getHc and
	 * measures spot y from 30 cm, the bottom of both head-circumference layouts.
	 */
	private void drawHcChart(Child child) {
		List datas = AppCore.getDao().getDailyDataDao().findByChild(child.getId());
		List drawDatas = new ArrayList();
		Iterator iter = datas.iterator();
		while (iter.hasNext()) {
			DailyData data = (DailyData) iter.next();
			// Records without a positive head circumference neither become spots nor decide the
			// layout.
			if (data.getHc() > 0) {
				drawDatas.add(data);
			}
		}
		DailyData checkData = null;
		int ageInDays = -1;
		if (drawDatas.size() == 0) {
			ageInDays = child.getAgeDaysOfNow();
		} else {
			checkData = (DailyData) drawDatas.get(drawDatas.size() - 1);
			ageInDays = checkData.getAgeInDays();
		}
		//画背景
		drawBorder();
		//画折线图
		if (ageInDays <= 1096) {
			//画0~3岁
			if (child.isGirl()) {
			    drawTitle("九城市 生长曲线图 — 女孩头围 0~3岁");
			} else {
			    drawTitle("九城市 生长曲线图 — 男孩头围 0~3岁");
			}
			drawHcChart1(child);
		} else {
			//画0~7岁
			if (child.isGirl()) {
			    drawTitle("九城市 生长曲线图 — 女孩头围 0~7岁");
			} else {
			    drawTitle("九城市 生长曲线图 — 男孩头围 0~7岁");
			}
			drawHcChart2(child);
		}
        
        //画真实数据
		if (ageInDays <= 1096) {
			//画0~3岁
			float unitX = (float) (chartWidth - 2*margin) / 1096.0f;
			// 25 cm span from 30. With a 580 px plot that is 23.2 px/cm, so 45 cm lands at 580 −
			// 23.2·15 = 232 in plot coordinates.
			float unitY = (float) (chartHeight - margin - bottomMargin) / 25.0f;
			float zeroY = (float) (chartHeight - margin - bottomMargin);
			Iterator iterator = drawDatas.iterator();
			while (iterator.hasNext()) {
				DailyData data = (DailyData) iterator.next();
				//画出生天数数据
				float x1 = unitX * (float) data.getAgeInDays();
				// Values under 30 produce a y below the plot bottom; the spot is still added.
				float y1 = zeroY - unitY * (float)(data.getHc() - 30 );
				birthSpotList.add(new HotSpot(x1, y1, data));
				//画矫正天数数据
				if (child.isPreterm() && data.getAgeInCorrDays() >= 0) {
					// Corrected-age spot for preterm children with a non-negative corrected age.
					x1 = unitX * (float) data.getAgeInCorrDays();
					y1 = zeroY - unitY * (float)(data.getHc() - 30 );
					corrSpotList.add(new HotSpot(x1, y1, data));
				}
			}
		} else {
			//画0~7岁
			float unitX = (float) (chartWidth - 2*margin) / 2559.0f;
			// The 0~7 layout spans 30 cm (30 to 60). Example: 45 cm → 580 − 19.33·15 ≈ 290 in plot
			// coordinates.
			float unitY = (float) (chartHeight - margin - bottomMargin) / 30.0f;
			float zeroY = (float) (chartHeight - margin - bottomMargin);
			Iterator iterator = drawDatas.iterator();
			while (iterator.hasNext()) {
				DailyData data = (DailyData) iterator.next();
				//画出生天数数据
				float x1 = unitX * (float) data.getAgeInDays();
				// Same 30 cm offset as the grid drawn by drawHcChart2.
				float y1 = zeroY - unitY * (float)( data.getHc() - 30 );
				birthSpotList.add(new HotSpot(x1, y1, data));
				//画矫正天数数据
				if (child.isPreterm() && data.getAgeInCorrDays() >= 0) {
					x1 = unitX * (float) data.getAgeInCorrDays();
					y1 = zeroY - unitY * (float)( data.getHc() - 30 );
					corrSpotList.add(new HotSpot(x1, y1, data));
				}
			}
		}
	}

	/**
	 * Background for the 0~3 head-circumference chart: the monthly x grid, 30..55 cm on y, and
	 * reference curves from type-3 rows for days 0..1096, offset by 30 cm.
	 */
	private void drawHcChart1(Child child) {
		Paint paint = new Paint();
        paint.setColor(chartColor);
        paint.setAntiAlias(true); //抗锯齿
        paint.setFlags(Paint.ANTI_ALIAS_FLAG); //所画的轮廓抗锯齿
        paint.setStrokeWidth(1);
        
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);  
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true); //抗锯齿
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);
		
		//画竖格
		float xUnit = ((float) (chartWidth - 2 * margin) ) / 36f;
		int x0 = margin; 
		int y0 = margin; 
		int y1 = chartHeight - bottomMargin;
		// Month grid identical to the other 0~3 charts.
		for (int i = 0; i <= 36; i++) {
			if (i != 0 && i != 36) {
				if (i % 12 == 0) {
					paint.setStrokeWidth(2);
				} else {
					paint.setStrokeWidth(1);
				}
				canvas.drawLine(x0 + i * xUnit, y0, x0 + i * xUnit, y1, paint);
			}
			if (i % 2 == 0) {
				int txtWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
				float baseline = (int) (-txtPaint.ascent() + 0.5);
				canvas.drawText(String.valueOf(i), x0 + i * xUnit - txtWidth / 2, y1 + baseline, txtPaint);//所标记的是baseline
			}
		}
		//画月
		String str = "月";
		int txtWidth = (int) (txtPaint.measureText(str) + 0.5);
		float baseline = (int) (-txtPaint.ascent() + 0.5);
		canvas.drawText(str, (chartWidth - txtWidth) / 2, y1 + baseline + 26, txtPaint);//所标记的是baseline
		
		//画横格
		float dataMax = 25;
		float yUnit = ((float) (chartHeight - margin - bottomMargin)) / dataMax;
		x0 = margin;
		y0 = chartHeight - bottomMargin;
		int x1 = chartWidth - margin;
		
		int firNum = 30;
		// One line per centimetre from 30 to 55. Multiples of 5 are 2 px and labelled, including
		// 30 at the bottom edge. No line is drawn at 30 or 55 because both lie on the border.
		for (int i = firNum; i <= 55; i++) {
			if (i%5 == 0) {
				paint.setStrokeWidth(2);
				int txtWidth2 = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
			    float baseline2 = (int) (-txtPaint.ascent() + 0.5);
			    int txtHeight = (int) (txtPaint.descent() + baseline2 + 0.5);
			    canvas.drawText(String.valueOf(i), margin - txtWidth2 - 5, y0 - (i-firNum) * yUnit + baseline2 - txtHeight / 2, txtPaint);//所标记的是baseline
			} else {
				paint.setStrokeWidth(1);
			}
			// The border values are written out as 30 and 55, separately from firNum and dataMax.
			if (i != firNum && i != 55)
				canvas.drawLine(x0, y0 - (i-firNum) * yUnit, x1, y0 - (i-firNum) * yUnit, paint);
		}
		//画厘米
		str = "厘米";
		int txtWidth3 = (int) (txtPaint.measureText(str) + 0.5);
		float baseline3 = (int) (-txtPaint.ascent() + 0.5);
		canvas.drawText(str, margin - txtWidth3 / 2, baseline3 + 8, txtPaint);//所标记的是baseline
		
		//画头围
		List datas = AppCore.getDao().getEweDataDao().findByGenderAndTypeAndPeriod(child.getGender(), 3, 0, 1096);
		
		// Type-3 rows for days 0..1096 are placed by list index, one per day.
		xUnit = (float) (chartWidth - 2*margin) / 1096.0f;
		yUnit = (float) (chartHeight - margin - bottomMargin) / dataMax;
		y0 = chartHeight - margin - bottomMargin;
		int count = 0;
		Path pathEThree = new Path();
		Path pathEFive = new Path();
		Path pathFifty = new Path();
		Path pathEightyFive = new Path();
		Path pathNintySeven = new Path();
		Iterator iter = datas.iterator();
		while (iter.hasNext()) {
			EweData data = (EweData) iter.next();
			if (count == 0) {
				// Each value is offset by 30 before scaling. Example: 45 cm maps to 40 + 580 −
				// 23.2·15 = 272 on the bitmap.
				pathEThree.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue3() - firNum)) );
				pathEFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue15() - firNum)) );
				pathFifty.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getMvalue() - firNum)) );
				pathEightyFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue85() - firNum)) );
				pathNintySeven.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue97() - firNum)) );
			} else {
				pathEThree.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue3() - firNum)) );
				pathEFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue15() - firNum)) );
				pathFifty.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getMvalue() - firNum)) );
				pathEightyFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue85() - firNum)) );
				pathNintySeven.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue97() - firNum)) );
			}
			// Percentile labels beside the last row's points.
			if (count == datas.size() - 1) {
			    float baseline4 = (int) (-txtPaint.ascent() + 0.5);
			    int txtHeight2 = (int) (txtPaint.descent() + baseline4 + 0.5);
			    canvas.drawText("3%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue3() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);//所标记的是baseline
			    canvas.drawText("15%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue15() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("50%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getMvalue() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("85%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue85() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("97%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue97() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			}
			count++;
		}
		//画线
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawPath(pathEThree, paint);
		canvas.drawPath(pathEFive, paint);
		canvas.drawPath(pathEightyFive, paint);
		canvas.drawPath(pathNintySeven, paint);
		paint.setStrokeWidth(2);
		canvas.drawPath(pathFifty, paint);
	}

	/**
	 * Background for the 0~7 head-circumference chart: the yearly x grid, 30..60 cm on y, and
	 * every type-3 row for the gender.
	 */
	private void drawHcChart2(Child child) {
		Paint paint = new Paint();
        paint.setColor(chartColor);
        paint.setAntiAlias(true); //抗锯齿
        paint.setFlags(Paint.ANTI_ALIAS_FLAG); //所画的轮廓抗锯齿
        paint.setStrokeWidth(1);
        
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);  
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true); //抗锯齿
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG); //所画的轮廓抗锯齿
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);
		
		//画竖格
		float xUnit = ((float) (chartWidth - 2 * margin) ) / 84f;
		int x0 = margin;
		int y0 = margin;
		int y1 = chartHeight - bottomMargin;
		//以岁为单位画
		for (int i = 0; i <= 84; i+=12) {
			if (i != 0 && i != 84) {
				paint.setStrokeWidth(2);
				canvas.drawLine(x0 + i * xUnit, y0, x0 + i * xUnit, y1, paint);
			}
			int txtWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
			float baseline = (int) (-txtPaint.ascent() + 0.5);
			canvas.drawText(String.valueOf(i), x0 + i * xUnit - txtWidth / 2, y1 + baseline, txtPaint);//所标记的是baseline
		}
		//画月
		String str = "月";
		int txtWidth = (int) (txtPaint.measureText(str) + 0.5);
			float baseline = (int) (-txtPaint.ascent() + 0.5);
			canvas.drawText(str, (chartWidth - txtWidth) / 2, y1 + baseline + 26, txtPaint);//所标记的是baseline
		
		//画横格
		float dataMax = 30;
		float yUnit = ((float) (chartHeight - margin - bottomMargin)) / dataMax;
		x0 = margin;
		y0 = chartHeight - bottomMargin;
		int x1 = chartWidth - margin;
		
		int firNum = 30;
		// One line per centimetre from 30 to 60, with labels and 2 px lines at multiples of 5 and
		// no line on the two border values.
		for (int i = firNum; i <= firNum + dataMax; i++) {
			if (i%5 == 0) {
				paint.setStrokeWidth(2);
				int txtWidth2 = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
		        float baseline2 = (int) (-txtPaint.ascent() + 0.5);
		        int txtHeight = (int) (txtPaint.descent() + baseline2 + 0.5);
		        canvas.drawText(String.valueOf(i), margin - txtWidth2 - 5, y0 - (i-firNum) * yUnit + baseline2 - txtHeight / 2, txtPaint);//所标记的是baseline
			} else {
				paint.setStrokeWidth(1);
			}
			if (i != firNum && i != firNum + dataMax)
				canvas.drawLine(x0, y0 - (i-firNum) * yUnit, x1, y0 - (i-firNum) * yUnit, paint);
		}
		//画厘米
		str = "厘米";
        int txtWidth3 = (int) (txtPaint.measureText(str) + 0.5);
		float baseline3 = (int) (-txtPaint.ascent() + 0.5);
		canvas.drawText(str, margin - txtWidth3 / 2, baseline3 + 8, txtPaint);//所标记的是baseline
		
		//画头围
		List datas = AppCore.getDao().getEweDataDao().findByGenderAndType(child.getGender(), 3);
		
		// Shares the 2559-day divisor with drawHcChart's 0~7 spots; rows are placed by list index.
		xUnit = (float) (chartWidth - 2*margin) / 2559.0f;
		yUnit = (float) (chartHeight - margin - bottomMargin) / dataMax;
		y0 = chartHeight - margin - bottomMargin;
		int count = 0;
		Path pathEThree = new Path();
		Path pathEFive = new Path();
		Path pathFifty = new Path();
		Path pathEightyFive = new Path();
		Path pathNintySeven = new Path();
		Iterator iter = datas.iterator();
		while(iter.hasNext()) {
			EweData data = (EweData) iter.next();
			if (count == 0) {
				// Same 30 cm offset as the grid lines above.
				pathEThree.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue3() - firNum)) );
				pathEFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue15() - firNum)) );
				pathFifty.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getMvalue() - firNum)) );
				pathEightyFive.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue85() - firNum)) );
				pathNintySeven.moveTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue97() - firNum)) );
			} else {
				pathEThree.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue3() - firNum)) );
				pathEFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue15() - firNum)) );
				pathFifty.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getMvalue() - firNum)) );
				pathEightyFive.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue85() - firNum)) );
				pathNintySeven.lineTo(margin + xUnit * count, margin + (y0 - yUnit * (float)(data.getValue97() - firNum)) );
			}
			if (count == datas.size() - 1) {
			    float baseline4 = (int) (-txtPaint.ascent() + 0.5);
			    int txtHeight2 = (int) (txtPaint.descent() + baseline4 + 0.5);
			    canvas.drawText("3%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue3() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);//所标记的是baseline
			    canvas.drawText("15%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue15() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("50%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getMvalue() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("85%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue85() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("97%", margin + xUnit * count + 3, margin + (y0 - yUnit * (float)(data.getValue97() - firNum)) + baseline4 - txtHeight2 / 2, txtPaint);
			}
			count++;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawPath(pathEThree, paint);
		canvas.drawPath(pathEFive, paint);
		canvas.drawPath(pathEightyFive, paint);
		canvas.drawPath(pathNintySeven, paint);
		paint.setStrokeWidth(2);
		canvas.drawPath(pathFifty, paint);
	}
	
	/**
	 * lwChart x_(45~110) 厘米，y_（0~25）千克
	 * @param child
	 */
	private void drawLwChart(Child child) {
		// Weight-for-height chart. It keeps records with both a positive weight and a positive
		// height, and draws a 45..110 cm x axis and a 0..25 kg y axis. Reference curves come from
		// the EweLWData rows for the gender, then one birth-list spot is added per kept record.
		// There is no layout switch, and the corrected list is never filled.
		List datas = AppCore.getDao().getDailyDataDao().findByChild(child.getId());
		List drawDatas = new ArrayList();
		Iterator iter = datas.iterator();
		while (iter.hasNext()) {
			DailyData data = (DailyData) iter.next();
			// Both measures are needed, because the spot's x comes from height and its y from
			// weight.
			if (data.getWeight() > 0 && data.getHeight() > 0) {
				drawDatas.add(data);
			}
		}
		//画背景
		drawBorder(); 
		//画折线图
		if (child.isGirl()) {
		    drawTitle("九城市 生长曲线图 — 女孩身高的体重");
		} else {
		    drawTitle("九城市 生长曲线图 — 男孩身高的体重");
		}
		
		// Draws its own grid inline instead of through a separate helper, with the same paint
		// settings as the age charts.
		Paint paint = new Paint();
        paint.setColor(chartColor);
        paint.setAntiAlias(true); //抗锯齿
        paint.setFlags(Paint.ANTI_ALIAS_FLAG); //所画的轮廓抗锯齿
        paint.setStrokeWidth(1);
        
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);  
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true); //抗锯齿
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG); //所画的轮廓抗锯齿
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);
				
        // 65 cm span along x starting at firNum = 45, so the right edge is 110 cm. With a 580 px
        // plot width that is ≈8.92 px per cm.
        float dataMax = 65;
		float xUnit = ((float) (chartWidth - 2 * margin) ) / dataMax;
		int x0 = margin;
		int y0 = margin;
		int y1 = chartHeight - bottomMargin;
		int firNum = 45;
		// Lines and labels every 5 cm (45, 50, …, 110), all 2 px. The edge lines at 45 and 110 are
		// labelled but not drawn.
		for (int i = firNum; i <= firNum + dataMax; i+=5) {
			if (i != firNum && i != firNum + dataMax) {
				paint.setStrokeWidth(2);
				canvas.drawLine(x0 + (i-firNum) * xUnit, y0, x0 + (i-firNum) * xUnit, y1, paint);
			}
			int txtWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
			float baseline = (int) (-txtPaint.ascent() + 0.5);
			canvas.drawText(String.valueOf(i), x0 + (i-firNum) * xUnit - txtWidth / 2, y1 + baseline, txtPaint);//所标记的是baseline
		}
		//画厘米
		String str = "厘米";
		int txtWidth = (int) (txtPaint.measureText(str) + 0.5);
		float baseline = (int) (-txtPaint.ascent() + 0.5);
		// The x-axis unit is centred below the height labels.
		canvas.drawText(str, (chartWidth - txtWidth) / 2, y1 + baseline + 26, txtPaint);//所标记的是baseline
		
		//画横格
		dataMax = 25;
		float yUnit = ((float) (chartHeight - margin - bottomMargin)) / dataMax;
		x0 = margin;
		y0 = chartHeight - bottomMargin;
		int x1 = chartWidth - margin;
		// Labels at every multiple of 5 including 0, and lines at every kilogram except 0 and 25.
		for (int i = 0; i <= dataMax; i++) {
			if (i%5 == 0) {
				paint.setStrokeWidth(2);
				int txtWidth2 = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5);
		        float baseline2 = (int) (-txtPaint.ascent() + 0.5);
		        int txtHeight = (int) (txtPaint.descent() + baseline2 + 0.5);
		        canvas.drawText(String.valueOf(i), margin - txtWidth2 - 5, y0 - i * yUnit + baseline2 - txtHeight / 2, txtPaint);//所标记的是baseline
			} else {
				paint.setStrokeWidth(1);
			}
			if (i != 0 && i != dataMax)
				canvas.drawLine(x0, y0 - i * yUnit, x1, y0 - i * yUnit, paint);
		}
		//画千克
		str = "千克";
		int txtWidth3 = (int) (txtPaint.measureText(str) + 0.5);
		float baseline3 = (int) (-txtPaint.ascent() + 0.5);
		// Kilogram unit above the y labels.
		canvas.drawText(str, margin - txtWidth3 / 2, baseline3 + 8, txtPaint);//所标记的是baseline
		
		//画身高的体重
		datas = AppCore.getDao().getEweLWDataDao().findByGender(child.getGender());
		// Recomputes the same 65 cm and 25 kg scales as the grid so the curves line up with it.
		// Reference rows are placed by their own height value; the paths join rows in list order,
		// so a row out of height order makes a line double back.
		xUnit = ((float) (chartWidth - 2 * margin) ) / 65f;
		yUnit = ((float) (chartHeight - margin - bottomMargin)) / 25f;
		// y0 switches from the bitmap y of the plot bottom to the plot height, and margin is added
		// back per point.
		y0 = chartHeight - margin - bottomMargin;
		int count = 0;
		Path pathEThree = new Path();
		Path pathEFive = new Path();
		Path pathFifty = new Path();
		Path pathEightyFive = new Path();
		Path pathNintySeven = new Path();
		iter = datas.iterator();
		while (iter.hasNext()) {
			EweLWData data = (EweLWData) iter.next();
			if (count == 0) {
				// Example: a row at 75 cm with a median of 9 kg maps to x = 40 + 8.923·30 ≈ 307.7
				// and y = 40 + 580 − 23.2·9 = 411.2.
				pathEThree.moveTo(margin + xUnit * ((float) data.getHeight() - firNum), margin + (y0 - yUnit * (float) data.getValue3()));
				pathEFive.moveTo(margin + xUnit * ((float) data.getHeight() - firNum), margin + (y0 - yUnit * (float) data.getValue15()));
				pathFifty.moveTo(margin + xUnit * ((float) data.getHeight() - firNum), margin + (y0 - yUnit * (float) data.getMvalue()));
				pathEightyFive.moveTo(margin + xUnit * ((float) data.getHeight() - firNum), margin + (y0 - yUnit * (float) data.getValue85()));
				pathNintySeven.moveTo(margin + xUnit * ((float) data.getHeight() - firNum), margin + (y0 - yUnit * (float) data.getValue97()));
			} else {
				pathEThree.lineTo(margin + xUnit * ((float) data.getHeight() - firNum), margin + (y0 - yUnit * (float) data.getValue3()));
				pathEFive.lineTo(margin + xUnit * ((float) data.getHeight() - firNum), margin + (y0 - yUnit * (float) data.getValue15()));
				pathFifty.lineTo(margin + xUnit * ((float) data.getHeight() - firNum), margin + (y0 - yUnit * (float) data.getMvalue()));
				pathEightyFive.lineTo(margin + xUnit * ((float) data.getHeight() - firNum), margin + (y0 - yUnit * (float) data.getValue85()));
				pathNintySeven.lineTo(margin + xUnit * ((float) data.getHeight() - firNum), margin + (y0 - yUnit * (float) data.getValue97()));
			}
			// Labels are drawn at the last row's height, which is the right end of the curves only
			// when rows ascend in height.
			if (count == datas.size() - 1) {
			    float baseline4 = (int) (-txtPaint.ascent() + 0.5);
			    int txtHeight2 = (int) (txtPaint.descent() + baseline4 + 0.5);
			    canvas.drawText("3%", margin + xUnit * ((float) data.getHeight() - firNum) + 3, margin + (y0 - yUnit * (float) data.getValue3()) + baseline4 - txtHeight2 / 2, txtPaint);//所标记的是baseline
			    canvas.drawText("15%", margin + xUnit * ((float) data.getHeight() - firNum) + 3, margin + (y0 - yUnit * (float) data.getValue15()) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("50%", margin + xUnit * ((float) data.getHeight() - firNum) + 3, margin + (y0 - yUnit * (float) data.getMvalue()) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("85%", margin + xUnit * ((float) data.getHeight() - firNum) + 3, margin + (y0 - yUnit * (float) data.getValue85()) + baseline4 - txtHeight2 / 2, txtPaint);
			    canvas.drawText("97%", margin + xUnit * ((float) data.getHeight() - firNum) + 3, margin + (y0 - yUnit * (float) data.getValue97()) + baseline4 - txtHeight2 / 2, txtPaint);
			}
			count++;
		}
		// Four thin percentile curves, then the 2 px median on top.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawPath(pathEThree, paint);
		canvas.drawPath(pathEFive, paint);
		canvas.drawPath(pathEightyFive, paint);
		canvas.drawPath(pathNintySeven, paint);
		paint.setStrokeWidth(2);
		canvas.drawPath(pathFifty, paint);
		
		
		// Child spots use the same scales but, as in the age charts, no margin offset: x =
		// xUnit·(height − 45) and y = plotHeight − yUnit·weight.
		iter = drawDatas.iterator();
		while (iter.hasNext()) {
			DailyData data = (DailyData) iter.next();
			//画实际数据
			float spotX = xUnit * ((float) data.getHeight() - firNum);
			// Example: 80 cm and 11 kg give x = 8.923·35 ≈ 312.3 and y = 580 − 255.2 = 324.8 in
			// plot coordinates.
			float spotY = y0 - yUnit * data.getWeight();
			birthSpotList.add(new HotSpot(spotX, spotY, data));
		}
	}
	
	/**
	 * Returns the list object itself, whose contents are replaced by the next
	 * getChartByTypeAndChild call.
	 */
	public List getBirthSpotList() {
		return birthSpotList;
	}
	
	/**
	 * Same live list behaviour. It is empty for non-preterm children and for the weight-for-height
	 * chart.
	 */
	public List getCorrSpotList() {
		return corrSpotList;
	}
	
	/**
	 * Frames the plot area with a 2 px stroke set 1 px outside it, covering the outermost grid
	 * positions that the draw helpers skip.
	 */
	private void drawBorder() {
		Paint paint = new Paint();
		paint.setAntiAlias(true); //抗锯齿
		paint.setColor(chartColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// Left and top sit at margin − 1, right at chartWidth − margin + 1, and bottom at
		// chartHeight − bottomMargin + 1.
		canvas.drawRect(margin - 1, margin - 1, chartWidth - margin + 1, chartHeight - bottomMargin + 1, paint);
	}
	
	/**
	 * Writes the title centred horizontally in the top margin, at raw text size 24, with its top
	 * about 6 px below the bitmap top.
	 */
	private void drawTitle(String title) {
		Paint paint = new Paint();
		paint.setTextSize(24);  
		paint.setColor(chartColor);
		paint.setAntiAlias(true); //抗锯齿
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); //所画的轮廓抗锯齿
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setStyle(Paint.Style.FILL);
		// The title is centred with integer division. One wider than the bitmap gets a negative x
		// and is cut off on both sides.
		int txtWidth = (int) (paint.measureText(title) + 0.5);
		float baseline = (int) (-paint.ascent() + 0.5);
		int txtHeight = (int) (paint.descent() + baseline + 0.5);
		// Baseline = rounded ascent + 6, so the text's top lands near y = 6.
		canvas.drawText(title, (chartWidth - txtWidth) / 2, baseline + 6, paint);//所标记的是baseline
	}
}
