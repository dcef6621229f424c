/*
 * Renders one growth chart for one child into a new transparent bitmap and records a tappable
 * point for each of that child's stored measurements. getChartByTypeAndChild creates the bitmap
 * and canvas fields, empties both hot-spot lists, then dispatches on mode to the weight, height,
 * hc or weight-for-height builder. The three age-based builders pick a 20-week, 2-year or 5-year
 * scale from the latest usable record, draw border and title, hand grid, reference curves and
 * labels to a matching helper, then turn each record into a HotSpot. Every private helper draws on
 * the shared canvas field, so it works only after getChartByTypeAndChild has set it; the spot
 * lists are read afterwards through the two getters.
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
import com.lormezo.phone.android.growing.persistence.bean.WhoData;
import com.lormezo.phone.android.growing.persistence.bean.WhoLWData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the last chart's bitmap, canvas and hot spots between calls; each new chart request
 * replaces the bitmap and canvas and empties both spot lists before anything is drawn.
 */
public class WhoChartBuilder {

    /**
     * Field initializers run from top to bottom, so this context has to stay above the dp
     * conversions below, which read it while the object is being constructed.
     */
    private Context mContext = ApplicationContext.getContext();

    // 曲线图尺寸和边距
    private int chartWidth = PIUtil.dpToPx(mContext, 330);
    /**
     * Together with chartWidth this is the bitmap size in pixels after dp conversion; at a density
     * of 2 px per dp the bitmap is 660 by 680 px, the numbers used in the examples below.
     */
    private int chartHeight = PIUtil.dpToPx(mContext, 340);
    /**
     * Gap on the left, right and top between the bitmap edge and the plot, so the plot's inner
     * top-left corner is (margin, margin); 40 px at 2 px per dp, leaving a 580 px wide plot.
     */
    private int margin = PIUtil.dpToPx(mContext, 20);
    /**
     * Larger bottom gap holds the x tick labels and the unit text under the plot; plot height is
     * chartHeight - margin - bottomMargin, which is 680 - 40 - 60 = 580 px at 2 px per dp.
     */
    private int bottomMargin = PIUtil.dpToPx(mContext, 30);

    /**
     * One color shared by the border, title, grid lines, reference curves and every piece of text.
     */
    private int chartColor = Color.parseColor("#235889");

    /**
     * Recreated for each chart in getChartByTypeAndChild and drawn on by every private helper; the
     * helpers rely on that method having set it first.
     */
    private Canvas canvas;
    /**
     * Bitmap backing the canvas above; the same object is returned to the caller, and the next
     * request allocates a new one instead of drawing over it.
     */
    private Bitmap chart;

    /**
     * 点击数据点的热点区域
     */
    private List birthSpotList = new ArrayList();
    /**
     * With birthSpotList, holds the HotSpot entries of the last chart; this one is filled only for
     * preterm children by the three age-based charts, using corrected age for x, and the
     * weight-for-height chart leaves it empty.
     */
    private List corrSpotList = new ArrayList();

    /**
     * 根据图表类型和宝宝信息生成Bitmap
     * 
     * @param mode 图表类型
     * @param child 宝宝信息
     * @return Bitmap 图表的Bitmap
     */
    public Bitmap getChartByTypeAndChild(int mode, Child child) {
        // ARGB_8888 keeps an alpha channel, so every pixel the chart does not paint stays
        // transparent over whatever view shows it.
        chart = Bitmap.createBitmap(chartWidth, chartHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(chart);
        // Fills with a fully transparent color, so no opaque background is placed behind the
        // chart.
        canvas.drawColor(0x00000000);

        // 清空热点集合
        birthSpotList.clear();
        // Both lists are emptied before any builder runs, so spots from an earlier chart never mix
        // with the new ones; a caller still holding a list from the getters sees it emptied too,
        // because the getters hand out these same objects.
        corrSpotList.clear();

        // 画WHO曲线
        if (mode == 1) {
            // Mode 1 is weight, 2 height, 3 hc; any other value, including 0 or a negative number,
            // falls through to the weight-for-height chart.
            drawWeightChart(child);
        }
        else if (mode == 2) {
            drawHeightChart(child);
        }
        else if (mode == 3) {
            drawHcChart(child);
        }
        else {
            drawLwChart(child);
        }

        // The returned bitmap is the one now held in the chart field and is fully drawn by the
        // time this returns.
        return chart;
    }

    /**
     * 画体重WHO曲线图
     */
    private void drawWeightChart(Child child) {

        // 根据此宝宝的ID查询每日记录
        List datas = AppCore.getDao().getDailyDataDao().findByChild(child.getId());

        // Only records with a weight above 0 are charted and turned into hot spots; a record with
        // weight 0 or less is skipped here but may still appear on the other charts.
        List drawDatas = new ArrayList();
        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            DailyData data = (DailyData) iter.next();

            if (data.getWeight() > 0) {
                drawDatas.add(data);
            }
        }

        // 确定所绘曲线的时间范围
        int days = 0;
        // With no usable record the child's current age in days picks the scale; otherwise the
        // last kept record's age does, so the range follows the order in which findByChild returns
        // records.
        if (drawDatas.size() == 0) {
            days = child.getAgeDaysOfNow();
        }
        else {
            DailyData dailyData = (DailyData) drawDatas.get(drawDatas.size() - 1);
            days = dailyData.getAgeInDays();
        }
        // Bounds are inclusive: a last record at day 140 gives type 0 (20-week chart), day 141
        // gives type 1 (2-year chart), and day 731 or later gives type 2 (5-year chart).
        int days_type = -1;
        // 如果日龄在20周内
        if (days <= 140) { // (0,140)
            days_type = 0;
        }
        // 如果日龄在2岁内
        else if (days <= 730) { // (141,730)
            days_type = 1;
        }
        // 其余按5岁图表
        else {
            days_type = 2;
        }

        // 画边框
        drawBorder();

        // 根据不同的日龄类型，画出标题和不同的曲线图
        int drawWidth = 0;
        // Per-day x scale and per-kg y scale for the hot spots only; each branch sets them to the
        // same ranges its helper draws with, so a change to a helper's axis needs the same change
        // in its branch here.
        float xPPD = 0;
        float yPPD = 0; // X轴、Y轴每份占据的象素数

        // Each branch writes a gender-specific title chosen by isGirl, lets its helper draw grid,
        // curves and labels on top of the border, and only then sets the scales used for the
        // spots.
        if (days_type == 0) {
            // 画标题
            if (child.isGirl()) {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u5973\u5b69\u4f53\u91cd 0~20\u5468");
            }
            else {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u7537\u5b69\u4f53\u91cd 0~20\u5468");
            }

            // X轴0-20周均分，Y轴0-15kg均分
            drawWeightChart1(child);

            // Worked example at 2 px per dp: 580 px / 140 days gives about 4.14 px per day, and
            // 580 px / 15 kg about 38.7 px per kg, the same values drawWeightChart1 uses for its
            // curves.
            drawWidth = 140;
            xPPD = (chartWidth - margin * 2) / (float) drawWidth;
            yPPD = (chartHeight - margin - bottomMargin) / 15.0f;
        }
        else if (days_type == 1) {
            // 画标题
            if (child.isGirl()) {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u5973\u5b69\u4f53\u91cd 0~2\u5c81");
            }
            else {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u7537\u5b69\u4f53\u91cd 0~2\u5c81");
            }

            // X轴0-2岁均分，Y轴0-20kg均分
            drawWeightChart2(child);

            // 730 days across the plot and 0 to 20 kg down it, matching drawWeightChart2's curve
            // scale.
            drawWidth = 730;
            xPPD = (chartWidth - margin * 2) / (float) drawWidth;
            yPPD = (chartHeight - margin - bottomMargin) / 20.0f;
        }
        else {
            // 画标题
            if (child.isGirl()) {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u5973\u5b69\u4f53\u91cd 0~5\u5c81");
            }
            else {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u7537\u5b69\u4f53\u91cd 0~5\u5c81");
            }

            // X轴0-5岁均分，Y轴0-30kg均分
            drawWeightChart3(child);

            // The divisor 1856 matches the one drawWeightChart3 uses for its curve rows, so a
            // record at day d lines up with the curve row at index d.
            drawWidth = 1856;
            xPPD = (chartWidth - margin * 2) / (float) drawWidth;
            yPPD = (chartHeight - margin - bottomMargin) / 30.0f;
        }

        // 计算宝宝记录数据的热点坐标
        float yOffset = chartHeight - margin - bottomMargin; // Y轴的偏移量
        for (Iterator iter = drawDatas.iterator(); iter.hasNext();) {
            DailyData data = (DailyData) iter.next();

            float spotX = (data.getAgeInDays()) * xPPD;
            float spotY = yOffset - data.getWeight() * yPPD;
            // Every kept record gets one spot at its actual age; the record itself is stored
            // alongside the coordinates.
            birthSpotList.add(new HotSpot(spotX, spotY, data));

            // 如果是早产婴儿，并且数据项有矫正月龄
            if (child.isPreterm() && data.getAgeInCorrDays() >= 0) {
                // A second spot is added only for preterm children whose record has a corrected
                // age of 0 or more; a negative corrected age adds none. Only x changes, so both
                // spots of a record share the same height.
                spotX = (data.getAgeInCorrDays()) * xPPD;
                spotY = yOffset - data.getWeight() * yPPD;
                corrSpotList.add(new HotSpot(spotX, spotY, data));
            }
        }
    }

    /**
     * 画体重 0~20周 WHO曲线图
     */
    private void drawWeightChart1(Child child) {
        // 设置画线笔
        Paint paint = new Paint();
        // Pen for grid lines and curves; its stroke width is switched between 1 and 2 as the loops
        // run, so each drawLine uses whichever width was set last.
        paint.setColor(chartColor);
        paint.setAntiAlias(true);
        // setFlags replaces the whole flag set with anti-aliasing alone, so it overrides any flag
        // set earlier on this paint.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        // 设置文字画笔
        Paint txtPaint = new Paint();
        // Text size is in raw pixels, unlike the dp-based chart sizes, so labels keep the same
        // pixel size whatever the screen density.
        txtPaint.setTextSize(20);
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);

        // X轴0-20周均分
        float xPPD = (chartWidth - margin * 2) / 20.0f;

        // Plot origin at the inner top-left corner; the grid, curves and labels below are all
        // placed relative to it.
        int ox = margin;
        int oy = margin;

        int minX = 0;
        int maxX = 20;

        // Bottom edge of the plot in bitmap pixels; x labels hang below it and horizontal grid
        // lines are measured upward from it.
        int xoffy = chartHeight - bottomMargin; // Y轴的偏移量

        int i = 0;

        // 画X轴刻度
        for (i = minX; i <= maxX; i++) {
            // Lines at 0 and 20 would lie on the border drawn by drawBorder, so only the 19 inner
            // verticals are drawn, while all 21 numbers are still written.
            if (i != 0 && i != maxX) { // 不显示第一个和最后一个刻度的线
                canvas.drawLine(ox + i * xPPD, oy, ox + i * xPPD, xoffy, paint);
            }

            // 处理字体的宽度和高度
            int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
            int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);

            // Centered on the tick by moving left half the rounded text width; the baseline is
            // pushed down by the rounded ascent so the text's top touches the plot's bottom edge.
            canvas.drawText(String.valueOf(i), ox + i * xPPD - stringWidth / 2, xoffy + stringBaseline,
                    txtPaint);
        }

        // 画X轴文字
        String xUnit = "\u5468";

        // 处理X轴文字的宽度
        int xUnitWidth = (int) (txtPaint.measureText(xUnit) + 0.5F);
        int xUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        // Unit text is centered across the whole bitmap width, and its baseline sits 26 px below
        // the tick labels' baseline.
        int xUnitX = (chartWidth - xUnitWidth) / 2;
        int xUnitY = xoffy + xUnitBaseline + 26;

        canvas.drawText(xUnit, xUnitX, xUnitY, txtPaint);

        // Y轴0-15kg均分
        float yPPD = (chartHeight - margin - bottomMargin) / 15.0f;

        // Y轴曲线条数
        int count = 15;
        float yoffy = 0;

        ox = margin;
        xoffy = chartHeight - bottomMargin;

        // minX and maxX are reused as the horizontal span of each grid line, now in pixels from
        // the left border to the right border instead of in weeks.
        minX = margin;
        maxX = chartWidth - margin;

        // 画Y轴刻度
        for (i = 0; i <= count; i++) {
            yoffy = i * yPPD;
            // Every fifth kg gets a 2 px line and a number: 5, 10 and 15 are labelled, 0 gets
            // neither a label nor a line, and 15 gets its label while its line is left to the
            // border.
            if (i % 5 == 0 && i != 0) { // 5的倍数要加粗
                paint.setStrokeWidth(2);

                // 处理字体的宽度和高度
                int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                // Centers the number on its grid line: with an ascent of -19 and descent of 5,
                // baseline 19 and height 24 put the baseline 7 px below the line, so the text
                // spans about 12 px above and below it, ending 5 px left of the border.
                canvas.drawText(String.valueOf(i), ox - stringWidth - 5, xoffy - yoffy
                        + stringBaseline - stringHeight / 2, txtPaint);

            }
            else {
                paint.setStrokeWidth(1);
            }

            if (i != 0 && i != count) { // 不显示第一个和最后一个刻度的线
                canvas.drawLine(minX, xoffy - yoffy, maxX, xoffy - yoffy, paint);
            }
        }

        // 画Y轴文字
        String yUnit = "\u5343\u514b";

        // 处理Y轴文字的宽度
        int yUnitWidth = (int) (txtPaint.measureText(yUnit) + 0.5F);
        int yUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        // Unit text is centered on the left border line, and its baseline is the rounded ascent
        // plus 8, so the top of the text sits about 8 px below the bitmap's top edge.
        int yUnitX = margin - yUnitWidth / 2;
        int yUnitY = yUnitBaseline + 8;

        canvas.drawText(yUnit, yUnitX, yUnitY, txtPaint);

        // 根据性别读取所绘制的WHO曲线数据
        List datas = AppCore.getDao().getWhoDataDao().findByGenderAndTypeAndPeriod(child.getGender(), 1, 0, 140);

        // Curve rows are placed by their index k, not by a stored age: row k lands k days from the
        // left, so the query must return one row per day in day order from day 0. Type 1 is
        // queried here for weight, as in the other weight helpers.
        float jPPD = (chartWidth - margin * 2) / 140.0f; // 每天数据点的宽度
        float kPPD = (chartHeight - margin - bottomMargin) / 15.0f; // 每千克数据点的高度

        // xoffy now holds the plot height, so oy + (xoffy - v * kPPD) puts a value of 0 on the
        // plot bottom and 15 kg on its top edge; 6 kg lands at 40 + 580 - 232 = 388 px at 2 px per
        // dp.
        xoffy = chartHeight - margin - bottomMargin; // WHO曲线偏移量

        // 绘制WHO的五条曲线
        int k = 0;
        // One path per reference column: value3, value15, mvalue, value85 and value97, labelled at
        // their ends as 3%, 15%, 50%, 85% and 97%.
        Path path1 = new Path(); // 3
        Path path2 = new Path(); // 15
        Path path3 = new Path(); // 50
        Path path4 = new Path(); // 85
        Path path5 = new Path(); // 97

        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            WhoData whoData = (WhoData) iter.next();

            // The first row starts every path with moveTo and each later row extends it with
            // lineTo, giving one connected polyline per column; an empty query leaves all five
            // paths empty and writes no labels.
            if (k == 0) {
                path1.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue3() * kPPD));
                path2.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue15() * kPPD));
                path3.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getMvalue() * kPPD));
                path4.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue85() * kPPD));
                path5.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue97() * kPPD));
            }
            else {
                path1.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue3() * kPPD));
                path2.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue15() * kPPD));
                path3.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getMvalue() * kPPD));
                path4.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue85() * kPPD));
                path5.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue97() * kPPD));
            }

            // Labels are written once, at the last row, 3 px to the right of where each curve ends
            // and vertically centered on that end point the same way the y-axis numbers are.
            if (k == datas.size() - 1) {
                // 处理字体的宽度和高度
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                // 画五条曲线标识
                canvas.drawText("3%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue3() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("15%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue15() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("50%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getMvalue() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("85%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue85() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("97%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue97() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

            }

            k++;
        }

        // STROKE is needed because a new Paint defaults to FILL, which would fill the area each
        // open path encloses instead of tracing the curve.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path4, paint);
        canvas.drawPath(path5, paint);

        // The mvalue curve is drawn last and at twice the width, so it stays on top of the other
        // four curves and the grid.
        paint.setStrokeWidth(2);
        canvas.drawPath(path3, paint);
    }

    /**
     * 画体重 0~2岁 WHO曲线图
     */
    private void drawWeightChart2(Child child) {
        // 设置画线笔
        Paint paint = new Paint();
        // Same pen and text setup as drawWeightChart1; only the axis ranges and the bold tick rule
        // differ.
        paint.setColor(chartColor);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        // 设置文字画笔
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);

        // X轴0-2岁均分
        float xPPD = (chartWidth - margin * 2) / 24.0f;

        int ox = margin;
        int oy = margin;

        int minX = 0;
        // Twenty-four monthly columns for the 2-year span, each about 24.2 px wide at 2 px per dp.
        int maxX = 24;

        int xoffy = chartHeight - bottomMargin; // Y轴的偏移量

        int i = 0;

        // 画X轴刻度
        for (i = minX; i <= maxX; i++) {
            if (i != 0 && i != maxX) { // 不显示第一个和最后一个刻度的线
                // Month 12, the middle column, is drawn 2 px wide; every other inner tick resets
                // the width to 1 px first, since the pen keeps the last width set.
                if (i == 12) {
                    paint.setStrokeWidth(2);
                }
                else {
                    paint.setStrokeWidth(1);
                }
                canvas.drawLine(ox + i * xPPD, oy, ox + i * xPPD, xoffy, paint);
            }

            // 处理字体的宽度和高度
            int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
            int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);

            // All 25 numbers from 0 to 24 are written, including the two ends that get no line.
            canvas.drawText(String.valueOf(i), ox + i * xPPD - stringWidth / 2, xoffy + stringBaseline,
                    txtPaint);
        }

        // 画X轴文字
        String xUnit = "\u6708";

        // 处理X轴文字的宽度
        int xUnitWidth = (int) (txtPaint.measureText(xUnit) + 0.5F);
        int xUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int xUnitX = (chartWidth - xUnitWidth) / 2;
        // Unit label baseline 26 px below the tick numbers, centered on the bitmap width.
        int xUnitY = xoffy + xUnitBaseline + 26;

        canvas.drawText(xUnit, xUnitX, xUnitY, txtPaint);

        // Y轴0-20kg均分
        float yPPD = (chartHeight - margin - bottomMargin) / 20.0f;

        // Y轴曲线条数
        int count = 20;
        float yoffy = 0;

        ox = margin;
        xoffy = chartHeight - bottomMargin;

        minX = margin;
        maxX = chartWidth - margin;

        // 画Y轴刻度
        for (i = 0; i <= count; i++) {
            yoffy = i * yPPD;
            // Same rule as the 20-week chart: a 2 px line and a label at each multiple of 5 above
            // 0, with 20 labelled but its line left to the border.
            if (i % 5 == 0 && i != 0) { // 5的倍数要加粗
                paint.setStrokeWidth(2);

                // 处理字体的宽度和高度
                int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                canvas.drawText(String.valueOf(i), ox - stringWidth - 5, xoffy - yoffy
                        + stringBaseline - stringHeight / 2, txtPaint);

            }
            else {
                paint.setStrokeWidth(1);
            }

            if (i != 0 && i != count) { // 不显示第一个和最后一个刻度的线
                canvas.drawLine(minX, xoffy - yoffy, maxX, xoffy - yoffy, paint);
            }
        }

        // 画Y轴文字
        String yUnit = "\u5343\u514b";

        // 处理Y轴文字的宽度
        int yUnitWidth = (int) (txtPaint.measureText(yUnit) + 0.5F);
        int yUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int yUnitX = margin - yUnitWidth / 2;
        // Unit text centered on the left border, its top about 8 px below the bitmap edge.
        int yUnitY = yUnitBaseline + 8;

        canvas.drawText(yUnit, yUnitX, yUnitY, txtPaint);

        // 根据性别读取所绘制的WHO曲线数据
        List datas = AppCore.getDao().getWhoDataDao().findByGenderAndTypeAndPeriod(child.getGender(), 1, 0, 730);

        // 730 one-day columns across the plot, about 0.79 px per day at 2 px per dp; row k of the
        // day 0 to 730 query is placed k days from the left.
        float jPPD = (chartWidth - margin * 2) / 730.0f; // 每天数据点的宽度
        float kPPD = (chartHeight - margin - bottomMargin) / 20.0f; // 每千克数据点的高度

        // Plot height again, so values are measured up from the plot bottom with 20 kg at the top
        // edge.
        xoffy = chartHeight - margin - bottomMargin; // WHO曲线偏移量

        // 绘制WHO的五条曲线
        int k = 0;
        Path path1 = new Path(); // 3
        Path path2 = new Path(); // 15
        Path path3 = new Path(); // 50
        Path path4 = new Path(); // 85
        Path path5 = new Path(); // 97

        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            WhoData whoData = (WhoData) iter.next();

            // Each path is started at the first row and extended at every later one, so rows must
            // arrive in day order for the curves to run left to right.
            if (k == 0) {
                path1.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue3() * kPPD));
                path2.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue15() * kPPD));
                path3.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getMvalue() * kPPD));
                path4.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue85() * kPPD));
                path5.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue97() * kPPD));
            }
            else {
                path1.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue3() * kPPD));
                path2.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue15() * kPPD));
                path3.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getMvalue() * kPPD));
                path4.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue85() * kPPD));
                path5.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue97() * kPPD));
            }

            // Labels go at the final row, which is the right end of the span when the query
            // returns every day.
            if (k == datas.size() - 1) {
                // 处理字体的宽度和高度
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                // 画五条曲线标识
                canvas.drawText("3%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue3() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("15%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue15() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("50%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getMvalue() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("85%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue85() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("97%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue97() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

            }

            k++;
        }

        // Curves are traced as outlines; the default FILL style would shade the region each path
        // encloses.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path4, paint);
        canvas.drawPath(path5, paint);

        // The mvalue curve is drawn last and thicker so it stays visible above the others.
        paint.setStrokeWidth(2);
        canvas.drawPath(path3, paint);
    }

    /**
     * 画体重 0~5岁 WHO曲线图
     */
    private void drawWeightChart3(Child child) {
        // 设置画线笔
        Paint paint = new Paint();
        // Same pen and text setup as the other helpers; this one covers five years.
        paint.setColor(chartColor);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        // 设置文字画笔
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);

        // X轴0-5岁均分
        float xPPD = (chartWidth - margin * 2) / 60.0f;

        int ox = margin;
        int oy = margin;

        int minX = 0;
        // Sixty monthly columns, but ticks step by 6 months, giving 11 numbers: 0, 6, 12, and so
        // on up to 60.
        int maxX = 60;

        int xoffy = chartHeight - bottomMargin; // Y轴的偏移量

        int i = 0;

        // 画X轴刻度
        for (i = minX; i <= maxX; i = i + 6) {
            if (i != 0 && i != maxX) { // 不显示第一个和最后一个刻度的线
                // Whole years (12, 24, 36 and 48) are drawn 2 px wide and half years 1 px; 0 and
                // 60 get no line because the border covers them.
                if (i % 12 == 0) {
                    paint.setStrokeWidth(2);
                }
                else {
                    paint.setStrokeWidth(1);
                }
                canvas.drawLine(ox + i * xPPD, oy, ox + i * xPPD, xoffy, paint);
            }

            // 处理字体的宽度和高度
            int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
            int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);

            // Each tick number is centered on its line and hangs just below the plot bottom.
            canvas.drawText(String.valueOf(i), ox + i * xPPD - stringWidth / 2, xoffy + stringBaseline,
                    txtPaint);
        }

        // 画X轴文字
        String xUnit = "\u6708";

        // 处理X轴文字的宽度
        int xUnitWidth = (int) (txtPaint.measureText(xUnit) + 0.5F);
        int xUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int xUnitX = (chartWidth - xUnitWidth) / 2;
        // Unit label sits 26 px below the tick numbers' baseline, centered across the bitmap.
        int xUnitY = xoffy + xUnitBaseline + 26;

        canvas.drawText(xUnit, xUnitX, xUnitY, txtPaint);

        // Y轴0-30kg均分
        float yPPD = (chartHeight - margin - bottomMargin) / 30.0f;

        // Y轴曲线条数
        int count = 30;
        float yoffy = 0;

        ox = margin;
        xoffy = chartHeight - bottomMargin;

        minX = margin;
        maxX = chartWidth - margin;

        // 画Y轴刻度
        for (i = 0; i <= count; i++) {
            yoffy = i * yPPD;
            // Multiples of 5 above 0 get a 2 px line and a number; the remaining rows get 1 px
            // lines, and 30 gets a label only.
            if (i % 5 == 0 && i != 0) { // 5的倍数要加粗
                paint.setStrokeWidth(2);

                // 处理字体的宽度和高度
                int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                canvas.drawText(String.valueOf(i), ox - stringWidth - 5, xoffy - yoffy
                        + stringBaseline - stringHeight / 2, txtPaint);

            }
            else {
                paint.setStrokeWidth(1);
            }

            if (i != 0 && i != count) { // 不显示第一个和最后一个刻度的线
                canvas.drawLine(minX, xoffy - yoffy, maxX, xoffy - yoffy, paint);
            }
        }

        // 画Y轴文字
        String yUnit = "\u5343\u514b";

        // 处理Y轴文字的宽度
        int yUnitWidth = (int) (txtPaint.measureText(yUnit) + 0.5F);
        int yUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int yUnitX = margin - yUnitWidth / 2;
        // Unit text centered on the left border near the top of the bitmap.
        int yUnitY = yUnitBaseline + 8;

        canvas.drawText(yUnit, yUnitX, yUnitY, txtPaint);

        // 根据性别读取所绘制的WHO曲线数据
        List datas = AppCore.getDao().getWhoDataDao().findByGenderAndType(child.getGender(), 1);

        // findByGenderAndType has no period bound, so every stored row for this type is drawn;
        // with 1856 columns, row k sits k/1856 of the plot width from the left.
        float jPPD = (chartWidth - margin * 2) / 1856.0f; // 每天数据点的宽度
        float kPPD = (chartHeight - margin - bottomMargin) / 30.0f; // 每千克数据点的高度

        // Plot height, so a value of 0 lies on the plot bottom and 30 kg on its top edge.
        xoffy = chartHeight - margin - bottomMargin; // WHO曲线偏移量

        // 绘制WHO的五条曲线
        int k = 0;
        Path path1 = new Path(); // 3
        Path path2 = new Path(); // 15
        Path path3 = new Path(); // 50
        Path path4 = new Path(); // 85
        Path path5 = new Path(); // 97

        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            WhoData whoData = (WhoData) iter.next();

            // First row opens each path, later rows extend it in the order the query returns them.
            if (k == 0) {
                path1.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue3() * kPPD));
                path2.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue15() * kPPD));
                path3.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getMvalue() * kPPD));
                path4.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue85() * kPPD));
                path5.moveTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue97() * kPPD));
            }
            else {
                path1.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue3() * kPPD));
                path2.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue15() * kPPD));
                path3.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getMvalue() * kPPD));
                path4.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue85() * kPPD));
                path5.lineTo(ox + k * jPPD, oy + (xoffy - (float) whoData.getValue97() * kPPD));
            }

            // End labels are written at whatever row comes last, 3 px right of each curve's end.
            if (k == datas.size() - 1) {
                // 处理字体的宽度和高度
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                // 画五条曲线标识
                canvas.drawText("3%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue3() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("15%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue15() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("50%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getMvalue() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("85%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue85() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("97%", ox + k * jPPD + 3, oy + (xoffy - (float) whoData.getValue97() * kPPD)
                        + stringBaseline - stringHeight / 2, txtPaint);

            }

            k++;
        }

        // Outline style is required for open paths to appear as lines rather than filled shapes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path4, paint);
        canvas.drawPath(path5, paint);

        // The mvalue curve goes on top with the wider stroke.
        paint.setStrokeWidth(2);
        canvas.drawPath(path3, paint);
    }

    /**
     * 画身高WHO曲线图
     */
    private void drawHeightChart(Child child) {

        // 根据此宝宝的ID查询每日记录
        List datas = AppCore.getDao().getDailyDataDao().findByChild(child.getId());

        // Only records with a height above 0 are charted and turned into hot spots.
        List drawDatas = new ArrayList();
        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            DailyData data = (DailyData) iter.next();
            if (data.getHeight() > 0) {
                drawDatas.add(data);
            }
        }

        // 确定所绘曲线的时间范围
        int days = 0;
        // Same scale choice as the weight chart: the child's current age when no record has a
        // height, otherwise the age of the last kept record.
        if (drawDatas.size() == 0) {
            days = child.getAgeDaysOfNow();
        }
        else {
            DailyData dailyData = (DailyData) drawDatas.get(drawDatas.size() - 1);
            days = dailyData.getAgeInDays();
        }
        // Inclusive bounds: up to day 140 gives the 20-week chart, up to day 730 the 2-year chart,
        // anything later the 5-year chart.
        int days_type = -1;
        // 如果日龄在20周内
        if (days <= 140) { // (0,140)
            days_type = 0;
        }
        // 如果日龄在2岁内
        else if (days <= 730) { // (141,730)
            days_type = 1;
        }
        // 其余按5岁图表
        else {
            days_type = 2;
        }

        // 画边框
        drawBorder();

        // 根据不同的日龄类型，画出标题和不同的曲线图
        int drawWidth = 0;
        // Per-day x scale and per-cm y scale for the hot spots; the y span depends on the branch:
        // 40 cm for 20 weeks, 60 for 2 years and 90 for 5 years, all starting at 40 cm.
        float xPPD = 0; // 宽度的比例尺
        float yPPD = 0; // 高度的比例尺

        if (days_type == 0) {
            // 画标题
            if (child.isGirl()) {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u5973\u5b69\u8eab\u9ad8 0~20\u5468");
            }
            else {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u7537\u5b69\u8eab\u9ad8 0~20\u5468");
            }

            // 画曲线图
            drawHeightChart1(child);

            drawWidth = 140;
            xPPD = (chartWidth - margin * 2) / (float) drawWidth;
            // Matches drawHeightChart1's 40 to 80 cm axis, 14.5 px per cm at 2 px per dp.
            yPPD = (chartHeight - margin - bottomMargin) / 40.0f;
        }
        else if (days_type == 1) {
            // 画标题
            if (child.isGirl()) {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u5973\u5b69\u8eab\u9ad8 0~2\u5c81");
            }
            else {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u7537\u5b69\u8eab\u9ad8 0~2\u5c81");
            }

            // 画曲线图
            drawHeightChart2(child);

            drawWidth = 730;
            xPPD = (chartWidth - margin * 2) / (float) drawWidth;
            // Matches drawHeightChart2's 40 to 100 cm axis.
            yPPD = (chartHeight - margin - bottomMargin) / 60.0f;
        }
        else {
            // 画标题
            if (child.isGirl()) {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u5973\u5b69\u8eab\u9ad8 0~5\u5c81");
            }
            else {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u7537\u5b69\u8eab\u9ad8 0~5\u5c81");
            }

            // 画曲线图
            drawHeightChart3(child);

            drawWidth = 1856;
            xPPD = (chartWidth - margin * 2) / (float) drawWidth;
            // Matches drawHeightChart3's 40 to 130 cm axis and its 1856 curve columns.
            yPPD = (chartHeight - margin - bottomMargin) / 90.0f;
        }

        // 计算宝宝记录数据的热点坐标
        float yOffset = chartHeight - margin - bottomMargin; // Y轴的偏移量
        for (Iterator iter = drawDatas.iterator(); iter.hasNext();) {
            DailyData data = (DailyData) iter.next();

            float spotX = data.getAgeInDays() * xPPD;
            // Height is shifted by the 40 cm axis floor before scaling. On the 20-week chart at 2
            // px per dp, 60 cm gives 580 - 20 * 14.5 = 290 px from the plot top; a height under 40
            // cm gives a y below the plot's bottom edge.
            float spotY = yOffset - (data.getHeight() - 40) * yPPD;
            birthSpotList.add(new HotSpot(spotX, spotY, data));

            // 如果是早产婴儿，并且数据项有矫正月龄
            if (child.isPreterm() && data.getAgeInCorrDays() >= 0) {
                // Corrected-age spot for preterm children with a corrected age of 0 or more; same
                // y, only the age used for x differs.
                spotX = data.getAgeInCorrDays() * xPPD;
                spotY = yOffset - (data.getHeight() - 40) * yPPD;
                corrSpotList.add(new HotSpot(spotX, spotY, data));
            }
        }
    }

    /**
     * 画身高 0~20周 WHO曲线图
     */
    private void drawHeightChart1(Child child) {
        // 设置画线笔
        Paint paint = new Paint();
        // Same pen and text setup as the weight helpers.
        paint.setColor(chartColor);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        // 设置文字画笔
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);

        // X轴0-20周均分
        float xPPD = (chartWidth - margin * 2) / 20.0f;

        int ox = margin;
        int oy = margin;

        int minX = 0;
        // Twenty weekly columns, as in the 20-week weight chart.
        int maxX = 20;

        int xoffy = chartHeight - bottomMargin; // Y轴的偏移量

        int i = 0;

        // 画X轴刻度
        for (i = minX; i <= maxX; i++) {
            if (i != 0 && i != maxX) { // 不显示第一个和最后一个刻度的线
                // Inner verticals only; 0 and 20 coincide with the border.
                canvas.drawLine(ox + i * xPPD, oy, ox + i * xPPD, xoffy, paint);
            }

            // 处理字体的宽度和高度
            int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
            int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);

            canvas.drawText(String.valueOf(i), ox + i * xPPD - stringWidth / 2, xoffy + stringBaseline,
                    txtPaint);
        }

        // 画X轴文字
        String xUnit = "\u5468";

        int xUnitWidth = (int) (txtPaint.measureText(xUnit) + 0.5F);
        int xUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int xUnitX = (chartWidth - xUnitWidth) / 2;
        int xUnitY = xoffy + xUnitBaseline + 26;

        // Unit label centered across the bitmap below the tick numbers.
        canvas.drawText(xUnit, xUnitX, xUnitY, txtPaint);

        // Y轴40-80cm均分
        float yPPD = (chartHeight - margin - bottomMargin) / 40.0f;

        // Y轴最大刻度
        int count = 80;
        float yoffy = 0;

        ox = margin;
        xoffy = chartHeight - bottomMargin;

        minX = margin;
        maxX = chartWidth - margin;

        // 画Y轴刻度
        for (i = 40; i <= count; i++) {
            // Offset measured up from the plot bottom, so 40 cm lies on the bottom edge and 80 cm
            // on the top edge.
            yoffy = (i - 40) * yPPD;
            // Every 10 cm (40, 50, 60, 70, 80) gets a number and a 2 px line; unlike the weight
            // charts, the lowest value 40 is labelled too.
            if (i % 10 == 0) { // 10的倍数要加粗
                paint.setStrokeWidth(2);

                // 处理字体的宽度和高度
                int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                canvas.drawText(String.valueOf(i), ox - stringWidth - 5, xoffy - yoffy
                        + stringBaseline - stringHeight / 2, txtPaint);
            }
            else {
                paint.setStrokeWidth(1);
            }

            // 40 and 80 lie on the border, so their lines are skipped while their labels remain.
            if (i != 40 && i != count) { // 不显示第一个和最后一个刻度的线
                canvas.drawLine(minX, xoffy - yoffy, maxX, xoffy - yoffy, paint);
            }
        }

        // 画Y轴文字
        String yUnit = "\u5398\u7c73";

        // 处理Y轴文字的宽度
        int yUnitWidth = (int) (txtPaint.measureText(yUnit) + 0.5F);
        int yUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int yUnitX = margin - yUnitWidth / 2;
        int yUnitY = yUnitBaseline + 8;

        // Unit text centered on the left border near the top of the bitmap.
        canvas.drawText(yUnit, yUnitX, yUnitY, txtPaint);

        // 根据性别读取所绘制的WHO曲线数据
        List datas = AppCore.getDao().getWhoDataDao().findByGenderAndTypeAndPeriod(child.getGender(), 2, 0, 140);

        // Same index-as-day rule as the weight charts; type 2 is queried here for height over days
        // 0 to 140.
        float jPPD = (chartWidth - margin * 2) / 140.0f; // 每天数据点的宽度
        float kPPD = (chartHeight - margin - bottomMargin) / 40.0f; // 每cm数据点的高度

        xoffy = chartHeight - margin - bottomMargin; // WHO曲线偏移量

        // 绘制WHO的五条曲线
        int k = 0;
        Path path1 = new Path(); // 3
        Path path2 = new Path(); // 15
        Path path3 = new Path(); // 50
        Path path4 = new Path(); // 85
        Path path5 = new Path(); // 97

        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            WhoData whoData = (WhoData) iter.next();

            if (k == 0) {
                // Each curve value has 40 subtracted to match the axis floor, so a value of 40
                // sits on the plot bottom and 80 on its top edge.
                path1.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 40) * kPPD));
                path2.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 40) * kPPD));
                path3.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 40) * kPPD));
                path4.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 40) * kPPD));
                path5.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 40) * kPPD));
            }
            else {
                path1.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 40) * kPPD));
                path2.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 40) * kPPD));
                path3.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 40) * kPPD));
                path4.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 40) * kPPD));
                path5.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 40) * kPPD));
            }

            // Labels at the last row's curve ends, using the same 40 cm shift as the points.
            if (k == datas.size() - 1) {
                // 处理字体的宽度和高度
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                // 画五条曲线标识
                canvas.drawText("3%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getValue3() - 40)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("15%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue15() - 40) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("50%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getMvalue() - 40)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("85%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue85() - 40) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("97%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue97() - 40) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

            }
            k++;
        }

        // Outline style so the open paths draw as curves.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path4, paint);
        canvas.drawPath(path5, paint);

        // The mvalue curve is drawn last and twice as wide.
        paint.setStrokeWidth(2);
        canvas.drawPath(path3, paint);
    }

    /**
     * 画身高 0~2周岁 WHO曲线图
     */
    private void drawHeightChart2(Child child) {
        // 设置画线笔
        Paint paint = new Paint();
        // Same pen and text setup as the other 2-year helpers.
        paint.setColor(chartColor);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        // 设置文字画笔
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);

        // X轴0-24个月均分
        float xPPD = (chartWidth - margin * 2) / 24.0f;

        int ox = margin;
        int oy = margin;

        int minX = 0;
        // Twenty-four monthly columns with month 12 drawn bold below.
        int maxX = 24;

        int xoffy = chartHeight - bottomMargin; // Y轴的偏移量

        int i = 0;

        // 画X轴刻度
        for (i = minX; i <= maxX; i++) {
            if (i != 0 && i != maxX) { // 不显示第一个和最后一个刻度的线
                // Only month 12 is 2 px; each other inner tick sets 1 px before drawing.
                if (i == 12) {
                    paint.setStrokeWidth(2);
                }
                else {
                    paint.setStrokeWidth(1);
                }
                canvas.drawLine(ox + i * xPPD, oy, ox + i * xPPD, xoffy, paint);
            }

            // 处理字体的宽度和高度
            int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
            int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);

            canvas.drawText(String.valueOf(i), ox + i * xPPD - stringWidth / 2, xoffy + stringBaseline,
                    txtPaint);
        }

        // 画X轴文字
        String xUnit = "\u6708";

        int xUnitWidth = (int) (txtPaint.measureText(xUnit) + 0.5F);
        int xUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int xUnitX = (chartWidth - xUnitWidth) / 2;
        int xUnitY = xoffy + xUnitBaseline + 26;

        // Unit label below the tick numbers, centered on the bitmap width.
        canvas.drawText(xUnit, xUnitX, xUnitY, txtPaint);

        // Y轴40-100cm均分
        float yPPD = (chartHeight - margin - bottomMargin) / 60.0f;

        // Y轴最大刻度
        int count = 100;
        float yoffy = 0;

        ox = margin;
        xoffy = chartHeight - bottomMargin;

        minX = margin;
        maxX = chartWidth - margin;

        // 画Y轴刻度
        for (i = 40; i <= count; i++) {
            yoffy = (i - 40) * yPPD;
            // Labels and 2 px lines at every 10 cm from 40 to 100; all other rows get 1 px lines.
            if (i % 10 == 0) { // 10的倍数要加粗
                paint.setStrokeWidth(2);

                // 处理字体的宽度和高度
                int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                canvas.drawText(String.valueOf(i), ox - stringWidth - 5, xoffy - yoffy
                        + stringBaseline - stringHeight / 2, txtPaint);
            }
            else {
                paint.setStrokeWidth(1);
            }

            // 40 and 100 are left to the border.
            if (i != 40 && i != count) { // 不显示第一个和最后一个刻度的线
                canvas.drawLine(minX, xoffy - yoffy, maxX, xoffy - yoffy, paint);
            }
        }

        // 画Y轴文字
        String yUnit = "\u5398\u7c73";

        // 处理Y轴文字的宽度
        int yUnitWidth = (int) (txtPaint.measureText(yUnit) + 0.5F);
        int yUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int yUnitX = margin - yUnitWidth / 2;
        int yUnitY = yUnitBaseline + 8;

        // Unit text centered on the left border near the bitmap top.
        canvas.drawText(yUnit, yUnitX, yUnitY, txtPaint);

        // 根据性别读取所绘制的WHO曲线数据
        List datas = AppCore.getDao().getWhoDataDao().findByGenderAndTypeAndPeriod(child.getGender(), 2, 0, 730);

        // 730 one-day columns; type 2 rows for days 0 to 730, each placed by its index.
        float jPPD = (chartWidth - margin * 2) / 730.0f; // 每天数据点的宽度
        float kPPD = (chartHeight - margin - bottomMargin) / 60.0f; // 每cm点的高度

        xoffy = chartHeight - margin - bottomMargin; // WHO曲线偏移量

        // 绘制WHO的五条曲线
        int k = 0;
        Path path1 = new Path(); // 3
        Path path2 = new Path(); // 15
        Path path3 = new Path(); // 50
        Path path4 = new Path(); // 85
        Path path5 = new Path(); // 97

        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            WhoData whoData = (WhoData) iter.next();

            if (k == 0) {
                // Values are shifted by the 40 cm floor, so 100 cm reaches the plot's top edge.
                path1.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 40) * kPPD));
                path2.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 40) * kPPD));
                path3.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 40) * kPPD));
                path4.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 40) * kPPD));
                path5.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 40) * kPPD));
            }
            else {
                path1.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 40) * kPPD));
                path2.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 40) * kPPD));
                path3.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 40) * kPPD));
                path4.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 40) * kPPD));
                path5.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 40) * kPPD));
            }

            // Labels written at the end of each curve, 3 px to its right.
            if (k == datas.size() - 1) {
                // 处理字体的宽度和高度
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                // 画五条曲线标识
                canvas.drawText("3%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getValue3() - 40)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("15%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue15() - 40) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("50%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getMvalue() - 40)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("85%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue85() - 40) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("97%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue97() - 40) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

            }
            k++;
        }

        // Outline style for the open paths.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path4, paint);
        canvas.drawPath(path5, paint);

        // The mvalue curve on top with the wider stroke.
        paint.setStrokeWidth(2);
        canvas.drawPath(path3, paint);
    }

    /**
     * 画身高 0~5周岁 WHO曲线图
     */
    private void drawHeightChart3(Child child) {
        // 设置画线笔
        Paint paint = new Paint();
        // Same pen and text setup as the other 5-year helpers.
        paint.setColor(chartColor);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        // 设置文字画笔
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);

        // X轴0-5岁均分
        float xPPD = (chartWidth - margin * 2) / 60.0f;

        int ox = margin;
        int oy = margin;

        int minX = 0;
        // Sixty monthly columns, ticks every 6 months with whole years bold.
        int maxX = 60;

        int xoffy = chartHeight - bottomMargin; // Y轴的偏移量

        int i = 0;

        // 画X轴刻度
        for (i = minX; i <= maxX; i = i + 6) {
            if (i != 0 && i != maxX) { // 不显示第一个和最后一个刻度的线
                // 12, 24, 36 and 48 are 2 px wide; 6, 18, 30, 42 and 54 are 1 px.
                if (i % 12 == 0) {
                    paint.setStrokeWidth(2);
                }
                else {
                    paint.setStrokeWidth(1);
                }
                canvas.drawLine(ox + i * xPPD, oy, ox + i * xPPD, xoffy, paint);
            }

            // 处理字体的宽度和高度
            int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
            int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);

            canvas.drawText(String.valueOf(i), ox + i * xPPD - stringWidth / 2, xoffy + stringBaseline,
                    txtPaint);
        }

        // 画X轴文字
        String xUnit = "\u6708";

        int xUnitWidth = (int) (txtPaint.measureText(xUnit) + 0.5F);
        int xUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int xUnitX = (chartWidth - xUnitWidth) / 2;
        int xUnitY = xoffy + xUnitBaseline + 26;

        // Unit label centered below the tick numbers.
        canvas.drawText(xUnit, xUnitX, xUnitY, txtPaint);

        // Y轴40-130cm均分
        float yPPD = (chartHeight - margin - bottomMargin) / 90.0f;

        // Y轴最大刻度
        int count = 130;
        float yoffy = 0;

        ox = margin;
        xoffy = chartHeight - bottomMargin;

        minX = margin;
        maxX = chartWidth - margin;

        // 画Y轴刻度
        for (i = 40; i <= count; i = i + 10) {
            // Unlike the finer height charts, only every 10 cm is visited: all ten values from 40
            // to 130 are labelled, the eight inner ones get a 2 px line, and no 1 cm lines are
            // drawn.
            int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
            int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
            int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);
            yoffy = (i - 40) * yPPD;
            canvas.drawText(String.valueOf(i), ox - stringWidth - 5, xoffy - yoffy + stringBaseline
                    - stringHeight / 2, txtPaint);
            if (i != 40 && i != count) {
                // Only bold lines occur on this axis, so the width is simply set to 2 before each
                // one.
                paint.setStrokeWidth(2);
                canvas.drawLine(minX, xoffy - yoffy, maxX, xoffy - yoffy, paint);
            }
        }

        // 画Y轴文字
        String yUnit = "\u5398\u7c73";

        // 处理Y轴文字的宽度
        int yUnitWidth = (int) (txtPaint.measureText(yUnit) + 0.5F);
        int yUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int yUnitX = margin - yUnitWidth / 2;
        int yUnitY = yUnitBaseline + 8;

        // Unit text centered on the left border near the top.
        canvas.drawText(yUnit, yUnitX, yUnitY, txtPaint);

        // 根据性别读取所绘制的WHO曲线数据
        List datas = AppCore.getDao().getWhoDataDao().findByGenderAndType(child.getGender(), 2);

        // Unbounded type 2 query over 1856 columns, each row placed by its index as in
        // drawWeightChart3.
        float jPPD = (chartWidth - margin * 2) / 1856.0f; // 每天数据点的宽度
        float kPPD = (chartHeight - margin - bottomMargin) / 90.0f; // 每cm点的高度

        xoffy = chartHeight - margin - bottomMargin; // WHO曲线偏移量

        // 绘制WHO的五条曲线
        int k = 0;
        Path path1 = new Path(); // 3
        Path path2 = new Path(); // 15
        Path path3 = new Path(); // 50
        Path path4 = new Path(); // 85
        Path path5 = new Path(); // 97

        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            WhoData whoData = (WhoData) iter.next();

            if (k == 0) {
                // Values shifted by the 40 cm floor, so 130 cm reaches the plot's top edge.
                path1.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 40) * kPPD));
                path2.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 40) * kPPD));
                path3.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 40) * kPPD));
                path4.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 40) * kPPD));
                path5.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 40) * kPPD));
            }
            else {
                path1.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 40) * kPPD));
                path2.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 40) * kPPD));
                path3.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 40) * kPPD));
                path4.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 40) * kPPD));
                path5.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 40) * kPPD));
            }

            // Curve labels at the final row returned by the query.
            if (k == datas.size() - 1) {
                // 处理字体的宽度和高度
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                // 画五条曲线标识
                canvas.drawText("3%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getValue3() - 40)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("15%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue15() - 40) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("50%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getMvalue() - 40)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("85%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue85() - 40) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("97%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue97() - 40) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

            }
            k++;
        }

        // Outline style for the open paths.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path4, paint);
        canvas.drawPath(path5, paint);

        // The mvalue curve last and thicker.
        paint.setStrokeWidth(2);
        canvas.drawPath(path3, paint);
    }

    /**
     * 画头围WHO曲线图
     */
    private void drawHcChart(Child child) {

        // 根据此宝宝的ID查询每日记录
        List datas = AppCore.getDao().getDailyDataDao().findByChild(child.getId());

        // Records are kept only when their hc is above 0.
        List drawDatas = new ArrayList();
        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            DailyData data = (DailyData) iter.next();
            if (data.getHc() > 0) {
                drawDatas.add(data);
            }
        }

        // 确定所绘曲线的时间范围
        int days = 0;
        // Scale chosen from the child's current age when nothing is kept, else from the last kept
        // record's age.
        if (drawDatas.size() == 0) {
            days = child.getAgeDaysOfNow();
        }
        else {
            DailyData dailyData = (DailyData) drawDatas.get(drawDatas.size() - 1);
            days = dailyData.getAgeInDays();
        }
        // Same inclusive day thresholds as the weight and height charts: 140 and 730.
        int days_type = -1;
        // 如果日龄在20周内
        if (days <= 140) { // (0,140)
            days_type = 0;
        }
        // 如果日龄在2岁内
        else if (days <= 730) { // (141,730)
            days_type = 1;
        }
        // 其余按5岁图表
        else {
            days_type = 2;
        }

        // 画边框
        drawBorder();

        // 根据不同的日龄类型，画出标题和不同的曲线图
        int drawWidth = 0;
        // Y spans for the spots start at 30 cm: 20 for 20 weeks, 25 for 2 years and 30 for 5
        // years, matching drawHcChart1, drawHcChart2 and drawHcChart3.
        float xPPD = 0; // 宽度的比例尺
        float yPPD = 0; // 高度的比例尺

        if (days_type == 0) {
            // 画标题
            if (child.isGirl()) {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u5973\u5b69\u5934\u56f4 0~20\u5468");
            }
            else {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u7537\u5b69\u5934\u56f4 0~20\u5468");
            }

            // 画曲线图
            drawHcChart1(child);

            drawWidth = 140;
            xPPD = (chartWidth - margin * 2) / (float) drawWidth;
            // 30 to 50 cm over the plot height, 29 px per cm at 2 px per dp.
            yPPD = (chartHeight - margin - bottomMargin) / 20.0f;
        }
        else if (days_type == 1) {
            // 画标题
            if (child.isGirl()) {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u5973\u5b69\u5934\u56f4 0~2\u5c81");
            }
            else {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u7537\u5b69\u5934\u56f4 0~2\u5c81");
            }

            // 画曲线图
            drawHcChart2(child);

            drawWidth = 730;
            xPPD = (chartWidth - margin * 2) / (float) drawWidth;
            // 30 to 55 cm over the plot height.
            yPPD = (chartHeight - margin - bottomMargin) / 25.0f;
        }
        else {
            // 画标题
            if (child.isGirl()) {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u5973\u5b69\u5934\u56f4 0~5\u5c81");
            }
            else {
                drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u7537\u5b69\u5934\u56f4 0~5\u5c81");
            }

            // 画曲线图
            drawHcChart3(child);

            drawWidth = 1856;
            xPPD = (chartWidth - margin * 2) / (float) drawWidth;
            // 30 to 60 cm over the plot height, with the 1856-column x scale.
            yPPD = (chartHeight - margin - bottomMargin) / 30.0f;
        }

        // 计算宝宝记录数据的热点坐标
        float yOffset = chartHeight - margin - bottomMargin; // Y轴的偏移量
        for (Iterator iter = drawDatas.iterator(); iter.hasNext();) {
            DailyData data = (DailyData) iter.next();

            float spotX = data.getAgeInDays() * xPPD;
            // The value is shifted by the 30 cm axis floor. On the 20-week chart at 2 px per dp,
            // hc 40 gives 580 - 10 * 29 = 290 px from the plot top; values under 30 land below the
            // plot bottom.
            float spotY = yOffset - (data.getHc() - 30) * yPPD;
            birthSpotList.add(new HotSpot(spotX, spotY, data));

            // 如果是早产婴儿，并且数据项有矫正月龄
            if (child.isPreterm() && data.getAgeInCorrDays() >= 0) {
                // Corrected-age spot, added only for preterm children with a corrected age of 0 or
                // more.
                spotX = data.getAgeInCorrDays() * xPPD;
                spotY = yOffset - (data.getHc() - 30) * yPPD;
                corrSpotList.add(new HotSpot(spotX, spotY, data));
            }
        }
    }

    /**
     * 画头围 0~20周 WHO曲线图
     */
    private void drawHcChart1(Child child) {
        // 设置画线笔
        Paint paint = new Paint();
        // Same pen and text setup as the other helpers.
        paint.setColor(chartColor);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        // 设置文字画笔
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);

        // X轴0-20周均分
        float xPPD = (chartWidth - margin * 2) / 20.0f;

        int ox = margin;
        int oy = margin;

        int minX = 0;
        // Twenty weekly columns.
        int maxX = 20;

        int xoffy = chartHeight - bottomMargin; // Y轴的偏移量

        int i = 0;

        // 画X轴刻度
        for (i = minX; i <= maxX; i++) {
            if (i != 0 && i != maxX) { // 不显示第一个和最后一个刻度的线
                // Inner verticals only, the ends lying on the border.
                canvas.drawLine(ox + i * xPPD, oy, ox + i * xPPD, xoffy, paint);
            }

            // 处理字体的宽度和高度
            int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
            int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);

            canvas.drawText(String.valueOf(i), ox + i * xPPD - stringWidth / 2, xoffy + stringBaseline,
                    txtPaint);
        }

        // 画X轴文字
        String xUnit = "\u5468";

        int xUnitWidth = (int) (txtPaint.measureText(xUnit) + 0.5F);
        int xUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int xUnitX = (chartWidth - xUnitWidth) / 2;
        int xUnitY = xoffy + xUnitBaseline + 26;

        // Unit label centered across the bitmap below the tick numbers.
        canvas.drawText(xUnit, xUnitX, xUnitY, txtPaint);

        // Y轴30-50cm均分
        float yPPD = (chartHeight - margin - bottomMargin) / 20.0f;

        // Y轴最大刻度
        int count = 50;
        float yoffy = 0;

        ox = margin;
        xoffy = chartHeight - bottomMargin;

        minX = margin;
        maxX = chartWidth - margin;

        // 画Y轴刻度
        for (i = 30; i <= count; i++) {
            yoffy = (i - 30) * yPPD;
            // Labels and 2 px lines at 30, 35, 40, 45 and 50; the lowest and highest values keep
            // their labels but not their lines.
            if (i % 5 == 0) { // 5的倍数要加粗
                paint.setStrokeWidth(2);

                // 处理字体的宽度和高度
                int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                canvas.drawText(String.valueOf(i), ox - stringWidth - 5, xoffy - yoffy
                        + stringBaseline - stringHeight / 2, txtPaint);
            }
            else {
                paint.setStrokeWidth(1);
            }

            // 30 and 50 lie on the border.
            if (i != 30 && i != count) { // 不显示第一个和最后一个刻度的线
                canvas.drawLine(minX, xoffy - yoffy, maxX, xoffy - yoffy, paint);
            }
        }

        // 画Y轴文字
        String yUnit = "\u5398\u7c73";

        // 处理Y轴文字的宽度
        int yUnitWidth = (int) (txtPaint.measureText(yUnit) + 0.5F);
        int yUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int yUnitX = margin - yUnitWidth / 2;
        int yUnitY = yUnitBaseline + 8;

        // Unit text centered on the left border near the bitmap top.
        canvas.drawText(yUnit, yUnitX, yUnitY, txtPaint);

        // 根据性别读取所绘制的WHO曲线数据
        List datas = AppCore.getDao().getWhoDataDao().findByGenderAndTypeAndPeriod(child.getGender(), 3, 0, 140);

        // Type 3 is queried here for hc over days 0 to 140; row k is placed k days from the left.
        float jPPD = (chartWidth - margin * 2) / 140.0f; // 每天数据点的宽度
        float kPPD = (chartHeight - margin - bottomMargin) / 20.0f; // 每cm数据点的高度

        xoffy = chartHeight - margin - bottomMargin; // WHO曲线偏移量

        // 绘制WHO的五条曲线
        int k = 0;
        Path path1 = new Path(); // 3
        Path path2 = new Path(); // 15
        Path path3 = new Path(); // 50
        Path path4 = new Path(); // 85
        Path path5 = new Path(); // 97

        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            WhoData whoData = (WhoData) iter.next();

            if (k == 0) {
                // Curve values shifted by the 30 cm floor, so 30 sits on the plot bottom and 50 on
                // the top edge.
                path1.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 30) * kPPD));
                path2.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 30) * kPPD));
                path3.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 30) * kPPD));
                path4.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 30) * kPPD));
                path5.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 30) * kPPD));
            }
            else {
                path1.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 30) * kPPD));
                path2.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 30) * kPPD));
                path3.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 30) * kPPD));
                path4.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 30) * kPPD));
                path5.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 30) * kPPD));
            }

            // End labels written once at the last row.
            if (k == datas.size() - 1) {
                // 处理字体的宽度和高度
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                // 画五条曲线标识
                canvas.drawText("3%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getValue3() - 30)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("15%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue15() - 30) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("50%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getMvalue() - 30)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("85%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue85() - 30) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("97%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue97() - 30) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

            }

            k++;
        }

        // Outline style for the open paths.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path4, paint);
        canvas.drawPath(path5, paint);

        // The mvalue curve on top with the wider stroke.
        paint.setStrokeWidth(2);
        canvas.drawPath(path3, paint);
    }

    /**
     * 画头围 0~2周岁 WHO曲线图
     */
    private void drawHcChart2(Child child) {
        // 设置画线笔
        Paint paint = new Paint();
        // Same pen and text setup as the other 2-year helpers.
        paint.setColor(chartColor);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        // 设置文字画笔
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);

        // X轴0-24个月均分
        float xPPD = (chartWidth - margin * 2) / 24.0f;

        int ox = margin;
        int oy = margin;

        int minX = 0;
        // Twenty-four monthly columns.
        int maxX = 24;

        int xoffy = chartHeight - bottomMargin; // Y轴的偏移量

        int i = 0;

        // 画X轴刻度
        for (i = minX; i <= maxX; i++) {
            if (i != 0 && i != maxX) { // 不显示第一个和最后一个刻度的线
                // Month 12 is 2 px wide, every other inner tick 1 px.
                if (i == 12) {
                    paint.setStrokeWidth(2);
                }
                else {
                    paint.setStrokeWidth(1);
                }
                canvas.drawLine(ox + i * xPPD, oy, ox + i * xPPD, xoffy, paint);
            }

            // 处理字体的宽度和高度
            int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
            int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);

            canvas.drawText(String.valueOf(i), ox + i * xPPD - stringWidth / 2, xoffy + stringBaseline,
                    txtPaint);
        }

        // 画X轴文字
        String xUnit = "\u6708";

        int xUnitWidth = (int) (txtPaint.measureText(xUnit) + 0.5F);
        int xUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int xUnitX = (chartWidth - xUnitWidth) / 2;
        int xUnitY = xoffy + xUnitBaseline + 26;

        // Unit label below the tick numbers.
        canvas.drawText(xUnit, xUnitX, xUnitY, txtPaint);

        // Y轴30-55cm均分
        float yPPD = (chartHeight - margin - bottomMargin) / 25.0f;

        // Y轴最大刻度
        int count = 55;
        float yoffy = 0;

        ox = margin;
        xoffy = chartHeight - bottomMargin;

        minX = margin;
        maxX = chartWidth - margin;

        // 画Y轴刻度
        for (i = 30; i <= count; i++) {
            yoffy = (i - 30) * yPPD;
            // Labels and 2 px lines at every 5 cm from 30 to 55.
            if (i % 5 == 0) { // 5的倍数要加粗
                paint.setStrokeWidth(2);

                // 处理字体的宽度和高度
                int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                canvas.drawText(String.valueOf(i), ox - stringWidth - 5, xoffy - yoffy
                        + stringBaseline - stringHeight / 2, txtPaint);
            }
            else {
                paint.setStrokeWidth(1);
            }

            // The border covers the lines at 30 and 55.
            if (i != 30 && i != count) { // 不显示第一个和最后一个刻度的线
                canvas.drawLine(minX, xoffy - yoffy, maxX, xoffy - yoffy, paint);
            }
        }

        // 画Y轴文字
        String yUnit = "\u5398\u7c73";

        // 处理Y轴文字的宽度
        int yUnitWidth = (int) (txtPaint.measureText(yUnit) + 0.5F);
        int yUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int yUnitX = margin - yUnitWidth / 2;
        int yUnitY = yUnitBaseline + 8;

        // Unit text centered on the left border near the top.
        canvas.drawText(yUnit, yUnitX, yUnitY, txtPaint);

        // 根据性别读取所绘制的WHO曲线数据
        List datas = AppCore.getDao().getWhoDataDao().findByGenderAndTypeAndPeriod(child.getGender(), 3, 0, 730);

        // 730 one-day columns; type 3 rows for days 0 to 730, placed by index.
        float jPPD = (chartWidth - margin * 2) / 730.0f; // 每天数据点的宽度
        float kPPD = (chartHeight - margin - bottomMargin) / 25.0f; // 每cm点的高度

        xoffy = chartHeight - margin - bottomMargin; // WHO曲线偏移量

        // 绘制WHO的五条曲线
        int k = 0;
        Path path1 = new Path(); // 3
        Path path2 = new Path(); // 15
        Path path3 = new Path(); // 50
        Path path4 = new Path(); // 85
        Path path5 = new Path(); // 97

        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            WhoData whoData = (WhoData) iter.next();

            if (k == 0) {
                // Values shifted by the 30 cm floor so 55 reaches the top edge.
                path1.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 30) * kPPD));
                path2.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 30) * kPPD));
                path3.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 30) * kPPD));
                path4.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 30) * kPPD));
                path5.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 30) * kPPD));
            }
            else {
                path1.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 30) * kPPD));
                path2.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 30) * kPPD));
                path3.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 30) * kPPD));
                path4.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 30) * kPPD));
                path5.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 30) * kPPD));
            }

            // End labels at the last row.
            if (k == datas.size() - 1) {
                // 处理字体的宽度和高度
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                // 画五条曲线标识
                canvas.drawText("3%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getValue3() - 30)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("15%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue15() - 30) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("50%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getMvalue() - 30)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("85%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue85() - 30) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("97%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue97() - 30) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

            }
            k++;
        }

        // Outline style for the open paths.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path4, paint);
        canvas.drawPath(path5, paint);

        // The mvalue curve last and thicker.
        paint.setStrokeWidth(2);
        canvas.drawPath(path3, paint);
    }

    /**
     * 画头围 0~5周岁 WHO曲线图
     */
    private void drawHcChart3(Child child) {
        // 设置画线笔
        Paint paint = new Paint();
        // Same pen and text setup as the other 5-year helpers.
        paint.setColor(chartColor);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        // 设置文字画笔
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);

        // X轴0-5岁均分
        float xPPD = (chartWidth - margin * 2) / 60.0f;

        int ox = margin;
        int oy = margin;

        int minX = 0;
        // Sixty monthly columns with ticks every 6 months.
        int maxX = 60;

        int xoffy = chartHeight - bottomMargin; // Y轴的偏移量

        int i = 0;

        // 画X轴刻度
        for (i = minX; i <= maxX; i = i + 6) {
            if (i != 0 && i != maxX) { // 不显示第一个和最后一个刻度的线
                // Whole years 2 px, half years 1 px.
                if (i % 12 == 0) {
                    paint.setStrokeWidth(2);
                }
                else {
                    paint.setStrokeWidth(1);
                }
                canvas.drawLine(ox + i * xPPD, oy, ox + i * xPPD, xoffy, paint);
            }

            // 处理字体的宽度和高度
            int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
            int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);

            canvas.drawText(String.valueOf(i), ox + i * xPPD - stringWidth / 2, xoffy + stringBaseline,
                    txtPaint);
        }

        // 画X轴文字
        String xUnit = "\u6708";

        int xUnitWidth = (int) (txtPaint.measureText(xUnit) + 0.5F);
        int xUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int xUnitX = (chartWidth - xUnitWidth) / 2;
        int xUnitY = xoffy + xUnitBaseline + 26;

        // Unit label centered below the tick numbers.
        canvas.drawText(xUnit, xUnitX, xUnitY, txtPaint);

        // Y轴30-60cm均分
        float yPPD = (chartHeight - margin - bottomMargin) / 30.0f;

        // Y轴最大刻度
        int count = 60;
        float yoffy = 0;

        ox = margin;
        xoffy = chartHeight - bottomMargin;

        minX = margin;
        maxX = chartWidth - margin;

        // 画Y轴刻度
        for (i = 30; i <= count; i++) {
            yoffy = (i - 30) * yPPD;
            // Labels and 2 px lines at every 5 cm from 30 to 60.
            if (i % 5 == 0) { // 5的倍数要加粗
                paint.setStrokeWidth(2);

                // 处理字体的宽度和高度
                int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                canvas.drawText(String.valueOf(i), ox - stringWidth - 5, xoffy - yoffy
                        + stringBaseline - stringHeight / 2, txtPaint);
            }
            else {
                paint.setStrokeWidth(1);
            }

            // 30 and 60 are left to the border.
            if (i != 30 && i != count) { // 不显示第一个和最后一个刻度的线
                canvas.drawLine(minX, xoffy - yoffy, maxX, xoffy - yoffy, paint);
            }
        }

        // 画Y轴文字
        String yUnit = "\u5398\u7c73";

        // 处理Y轴文字的宽度
        int yUnitWidth = (int) (txtPaint.measureText(yUnit) + 0.5F);
        int yUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int yUnitX = margin - yUnitWidth / 2;
        int yUnitY = yUnitBaseline + 8;

        // Unit text centered on the left border near the top.
        canvas.drawText(yUnit, yUnitX, yUnitY, txtPaint);

        // 根据性别读取所绘制的WHO曲线数据
        List datas = AppCore.getDao().getWhoDataDao().findByGenderAndType(child.getGender(), 3);

        // Unbounded type 3 query over 1856 columns, rows placed by index.
        float jPPD = (chartWidth - margin * 2) / 1856.0f; // 每天数据点的宽度
        float kPPD = (chartHeight - margin - bottomMargin) / 30.0f; // 每cm点的高度

        xoffy = chartHeight - margin - bottomMargin; // WHO曲线偏移量

        // 绘制WHO的五条曲线
        int k = 0;
        Path path1 = new Path(); // 3
        Path path2 = new Path(); // 15
        Path path3 = new Path(); // 50
        Path path4 = new Path(); // 85
        Path path5 = new Path(); // 97

        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            WhoData whoData = (WhoData) iter.next();

            if (k == 0) {
                // Values shifted by the 30 cm floor.
                path1.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 30) * kPPD));
                path2.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 30) * kPPD));
                path3.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 30) * kPPD));
                path4.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 30) * kPPD));
                path5.moveTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 30) * kPPD));
            }
            else {
                path1.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue3() - 30) * kPPD));
                path2.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue15() - 30) * kPPD));
                path3.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getMvalue() - 30) * kPPD));
                path4.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue85() - 30) * kPPD));
                path5.lineTo(ox + k * jPPD, oy + (xoffy - (float) (whoData.getValue97() - 30) * kPPD));
            }

            // End labels at the final row.
            if (k == datas.size() - 1) {
                // 处理字体的宽度和高度
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                // 画五条曲线标识
                canvas.drawText("3%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getValue3() - 30)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("15%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue15() - 30) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("50%", ox + k * jPPD + 3, oy + (xoffy - (float) (whoData.getMvalue() - 30)
                        * kPPD) + stringBaseline - stringHeight / 2, txtPaint);

                canvas.drawText("85%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue85() - 30) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

                canvas.drawText("97%", ox + k * jPPD + 3, oy
                        + (xoffy - (float) (whoData.getValue97() - 30) * kPPD) + stringBaseline
                        - stringHeight / 2, txtPaint);

            }
            k++;
        }

        // Outline style for the open paths.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path4, paint);
        canvas.drawPath(path5, paint);

        // The mvalue curve on top with the wider stroke.
        paint.setStrokeWidth(2);
        canvas.drawPath(path3, paint);
    }

    /**
     * 画身高的体重WHO曲线图
     */
    private void drawLwChart(Child child) {

        // 根据此宝宝的ID查询每日记录
        List datas = AppCore.getDao().getDailyDataDao().findByChild(child.getId());

        // A record can be placed only when both weight and height are above 0, since x comes from
        // height and y from weight.
        List drawDatas = new ArrayList();
        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            DailyData data = (DailyData) iter.next();

            if (data.getWeight() > 0 && data.getHeight() > 0) {
                drawDatas.add(data);
            }
        }

        // 画边框
        drawBorder();

        // 画标题
        if (child.isGirl()) {
            // No age range applies to this chart, so there is one fixed title per gender and no
            // scale choice.
            drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u5973\u5b69\u8eab\u9ad8\u7684\u4f53\u91cd");
        }
        else {
            drawTitle("WHO \u751f\u957f\u66f2\u7ebf\u56fe \u2014 \u7537\u5b69\u8eab\u9ad8\u7684\u4f53\u91cd");
        }

        // 设置画线笔
        Paint paint = new Paint();
        // Pen for the grid and curves; drawn here directly rather than in a separate helper.
        paint.setColor(chartColor);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        // 设置文字画笔
        Paint txtPaint = new Paint();
        txtPaint.setTextSize(20);
        txtPaint.setColor(chartColor);
        txtPaint.setAntiAlias(true);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        txtPaint.setStyle(Paint.Style.FILL);

        // X轴45~110cm均分
        float xPPD = (chartWidth - margin * 2) / 65.0f;

        int ox = margin;
        int oy = margin;

        // x is height in cm from 45 to 110, split into 65 equal parts, about 8.9 px per cm at 2 px
        // per dp.
        int minX = 45;
        int maxX = 110;

        int xoffy = chartHeight - bottomMargin; // Y轴的偏移量

        int i = 0;

        // 画X轴刻度
        for (i = minX; i <= maxX; i = i + 5) {
            // Ticks every 5 cm; the inner lines from 50 to 105 are all 2 px, and 45 and 110 are
            // left to the border.
            if (i != 45 && i != maxX) { // 不显示第一个和最后一个刻度的线
                paint.setStrokeWidth(2);
                canvas.drawLine(ox + (i - 45) * xPPD, oy, ox + (i - 45) * xPPD, xoffy, paint);
            }

            // 处理字体的宽度和高度
            int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
            int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);

            // Tick positions subtract the 45 cm floor, so 45 sits on the left border and 110 on
            // the right.
            canvas.drawText(String.valueOf(i), ox + (i - 45) * xPPD - stringWidth / 2, xoffy
                    + stringBaseline, txtPaint);
        }

        // 画X轴文字
        String xUnit = "\u5398\u7c73";

        int xUnitWidth = (int) (txtPaint.measureText(xUnit) + 0.5F);
        int xUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int xUnitX = (chartWidth - xUnitWidth) / 2;
        int xUnitY = xoffy + xUnitBaseline + 26;

        // Unit label centered across the bitmap below the tick numbers.
        canvas.drawText(xUnit, xUnitX, xUnitY, txtPaint);

        // Y轴0-25kg均分
        float yPPD = (chartHeight - margin - bottomMargin) / 25.0f;

        // Y轴曲线条数
        int count = 25;
        float yoffy = 0;

        ox = margin;
        xoffy = chartHeight - bottomMargin;

        minX = margin;
        maxX = chartWidth - margin;

        // 画Y轴刻度
        for (i = 0; i <= count; i++) {
            yoffy = i * yPPD;
            // Unlike the age-based weight charts, 0 also passes this test, so the bottom row is
            // labelled 0 alongside 5, 10, 15, 20 and 25.
            if (i % 5 == 0) { // 5的倍数要加粗
                paint.setStrokeWidth(2);

                // 处理字体的宽度和高度
                int stringWidth = (int) (txtPaint.measureText(String.valueOf(i)) + 0.5F);
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                canvas.drawText(String.valueOf(i), ox - stringWidth - 5, xoffy - yoffy
                        + stringBaseline - stringHeight / 2, txtPaint);

            }
            else {
                paint.setStrokeWidth(1);
            }

            // The border covers the lines at 0 and 25.
            if (i != 0 && i != count) { // 不显示第一个和最后一个刻度的线
                canvas.drawLine(minX, xoffy - yoffy, maxX, xoffy - yoffy, paint);
            }
        }

        // 画Y轴文字
        String yUnit = "\u5343\u514b";

        // 处理Y轴文字的宽度
        int yUnitWidth = (int) (txtPaint.measureText(yUnit) + 0.5F);
        int yUnitBaseline = (int) (-txtPaint.ascent() + 0.5F);
        int yUnitX = margin - yUnitWidth / 2;
        int yUnitY = yUnitBaseline + 8;

        // Unit text centered on the left border near the top.
        canvas.drawText(yUnit, yUnitX, yUnitY, txtPaint);

        // 根据性别读取所绘制的WHO曲线数据
        datas = AppCore.getDao().getWhoLWDataDao().findByGender(child.getGender());

        // The weight-for-height table has replaced datas; its rows carry their own height, so
        // curve x comes from getHeight rather than the row index, and points are joined in the
        // order the query returns them.
        float jPPD = (chartWidth - margin * 2) / 65.0f; // 每厘米数据点的宽度
        float kPPD = (chartHeight - margin - bottomMargin) / 25.0f; // 每千克数据点的高度

        // Plot height, so weights are measured up from the plot bottom.
        xoffy = chartHeight - margin - bottomMargin; // WHO曲线偏移量

        // 绘制WHO的五条曲线
        int k = 0;
        Path path1 = new Path(); // 3
        Path path2 = new Path(); // 15
        Path path3 = new Path(); // 50
        Path path4 = new Path(); // 85
        Path path5 = new Path(); // 97

        for (Iterator iter = datas.iterator(); iter.hasNext();) {
            WhoLWData whoData = (WhoLWData) iter.next();

            if (k == 0) {
                // x = ox + (height - 45) * jPPD and y = oy + plot height - value * kPPD; at 2 px
                // per dp, height 75 cm with 10 kg gives about (40 + 267.7, 40 + 580 - 232) = (308,
                // 388).
                path1.moveTo(ox + ((float) whoData.getHeight() - 45) * jPPD, oy + (xoffy - (float) whoData.getValue3()
                        * kPPD));
                path2.moveTo(ox + ((float) whoData.getHeight() - 45) * jPPD, oy
                        + (xoffy - (float) whoData.getValue15() * kPPD));
                path3.moveTo(ox + ((float) whoData.getHeight() - 45) * jPPD, oy
                        + (xoffy - (float) whoData.getMvalue() * kPPD));
                path4.moveTo(ox + ((float) whoData.getHeight() - 45) * jPPD, oy
                        + (xoffy - (float) whoData.getValue85() * kPPD));
                path5.moveTo(ox + ((float) whoData.getHeight() - 45) * jPPD, oy
                        + (xoffy - (float) whoData.getValue97() * kPPD));
            }
            else {
                path1.lineTo(ox + ((float) whoData.getHeight() - 45) * jPPD, oy + (xoffy - (float) whoData.getValue3()
                        * kPPD));
                path2.lineTo(ox + ((float) whoData.getHeight() - 45) * jPPD, oy
                        + (xoffy - (float) whoData.getValue15() * kPPD));
                path3.lineTo(ox + ((float) whoData.getHeight() - 45) * jPPD, oy
                        + (xoffy - (float) whoData.getMvalue() * kPPD));
                path4.lineTo(ox + ((float) whoData.getHeight() - 45) * jPPD, oy
                        + (xoffy - (float) whoData.getValue85() * kPPD));
                path5.lineTo(ox + ((float) whoData.getHeight() - 45) * jPPD, oy
                        + (xoffy - (float) whoData.getValue97() * kPPD));
            }

            // Labels are written at the last row's height, 3 px right of each curve end.
            if (k == datas.size() - 1) {
                // 处理字体的宽度和高度
                int stringBaseline = (int) (-txtPaint.ascent() + 0.5F);
                int stringHeight = (int) (txtPaint.descent() + stringBaseline + 0.5F);

                // 画五条曲线标识
                canvas.drawText("3%", ox + ((float) whoData.getHeight() - 45) * jPPD + 3, oy
                        + (xoffy - (float) whoData.getValue3() * kPPD) + stringBaseline - stringHeight / 2,
                        txtPaint);

                canvas.drawText("15%", ox + ((float) whoData.getHeight() - 45) * jPPD + 3, oy
                        + (xoffy - (float) whoData.getValue15() * kPPD) + stringBaseline - stringHeight / 2,
                        txtPaint);

                canvas.drawText("50%", ox + ((float) whoData.getHeight() - 45) * jPPD + 3, oy
                        + (xoffy - (float) whoData.getMvalue() * kPPD) + stringBaseline - stringHeight / 2,
                        txtPaint);

                canvas.drawText("85%", ox + ((float) whoData.getHeight() - 45) * jPPD + 3, oy
                        + (xoffy - (float) whoData.getValue85() * kPPD) + stringBaseline - stringHeight / 2,
                        txtPaint);

                canvas.drawText("97%", ox + ((float) whoData.getHeight() - 45) * jPPD + 3, oy
                        + (xoffy - (float) whoData.getValue97() * kPPD) + stringBaseline - stringHeight / 2,
                        txtPaint);
            }
            k++;
        }

        // Outline style for the open paths.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path4, paint);
        canvas.drawPath(path5, paint);

        // The mvalue curve last and twice as wide.
        paint.setStrokeWidth(2);
        canvas.drawPath(path3, paint);

        // 计算宝宝记录数据的热点坐标
        float yOffset = chartHeight - margin - bottomMargin; // Y轴的偏移量
        // Spots reuse the curve scales jPPD and kPPD and, like the other charts, leave out the
        // margin offset; nothing is added to corrSpotList, even for preterm children.
        for (Iterator iter = drawDatas.iterator(); iter.hasNext();) {
            DailyData data = (DailyData) iter.next();

            // Height shifted by the 45 cm floor; 75 cm and 10 kg give a spot at about (268, 348)
            // at 2 px per dp.
            float spotX = (data.getHeight() - 45) * jPPD;
            float spotY = yOffset - data.getWeight() * kPPD;
            birthSpotList.add(new HotSpot(spotX, spotY, data));
        }
    }

    /**
     * 获取曲线上的数据点坐标
     * 
     * @return List
     */
    public List getBirthSpotList() {
        // Returns the field itself, so the list is cleared and refilled by the next
        // getChartByTypeAndChild.
        return birthSpotList;
    }

    public List getCorrSpotList() {
        // Same object across charts; empty after a weight-for-height chart or when the child is
        // not preterm.
        return corrSpotList;
    }

    /**
     * 画边框
     */
    private void drawBorder() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(chartColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        // The rectangle lies one pixel outside the plot on each side with a 2 px stroke centered
        // on it, so it covers the plot edges where the first and last grid lines are skipped.
        canvas.drawRect(margin - 1, margin - 1, chartWidth - margin + 1, chartHeight - bottomMargin
                + 1, paint);
    }

    /**
     * 画标题
     * 
     * @param title 标题
     */
    private void drawTitle(String title) {
        Paint paint = new Paint();
        // 24 px text, slightly larger than the 20 px axis text.
        paint.setTextSize(24);
        paint.setColor(chartColor);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setStyle(Paint.Style.FILL);

        int stringWidth = (int) (paint.measureText(title) + 0.5F);
        int stringBaseline = (int) (-paint.ascent() + 0.5F);
        int stringHeight = (int) (paint.descent() + stringBaseline + 0.5F);
        // Centered on the bitmap width; a title wider than the bitmap gives a negative x and is
        // cut off at both sides.
        int x = (chartWidth - stringWidth) / 2;
        // The baseline is the rounded ascent plus 6, so the top of the title sits about 6 px below
        // the bitmap's top edge.
        canvas.drawText(title, x, stringBaseline + 6, paint);
    }
}
