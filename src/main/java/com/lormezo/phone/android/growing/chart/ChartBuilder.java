/*
 * Renders a growth chart bitmap for a child and records the child's measurement points as hot
 * spots for touch lookup. getChartByTypeAndModeAndChild hands types 2 and 3 to their own builders
 * and draws every other type itself onto a fresh bitmap: border and title, and for type 1 also the
 * axes from FentonChartProperty, the five percentile curves from stored Fenton data and the
 * child's DailyData points. The single instance keeps the bitmap, canvas and spot lists as shared
 * state. The draw helpers therefore only work after that method has created the bitmap and canvas,
 * and the spot-list getters reflect the most recent chart request.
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
import com.lormezo.phone.android.growing.persistence.bean.FentonData;
import com.lormezo.phone.android.growing.tools.GrowTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 生长曲线图绘制器
 */
public class ChartBuilder {
	/**
	 * Ordered by mode, then gender: index (mode-1)*2 picks the girl title and +1 the boy title, so
	 * the six entries cover modes 1 to 3.
	 */
	private static final String[] TITLES={
		"Fenton 早产儿生长曲线图 — 女孩体重",
		"Fenton 早产儿生长曲线图 — 男孩体重",
		"Fenton 早产儿生长曲线图 — 女孩身高",
		"Fenton 早产儿生长曲线图 — 男孩身高",
		"Fenton 早产儿生长曲线图 — 女孩头围",
		"Fenton 早产儿生长曲线图 — 男孩头围",
	};
	/**
	 * Created lazily by getInstance; construction reads the chart path from the DAO and the
	 * application context, so both must be available before the first call.
	 */
	private static ChartBuilder instance;
	//图表文件路径
	private String path;
	private Context mContext;
	private int chartWidth;
	private int chartHeight;
	//左、右、上留出的边距
	private int margin;
	//底部留出的边距
	private int bottomMargin;
	//整体图表颜色
	private int chartColor;
	//加载图表的容器
	private Bitmap chart;
	//图表画布
	private Canvas canvas;
	//Fenton图表属性
	private FentonChartProperty fentonChartProperty;
	//WHO图表绘制器
	private WhoChartBuilder whoChartBuilder;
	//Ewe图表绘制器
	private EweChartBuilder eweChartBuilder;
	//图表热点区域列表，存放数据点
	private List birthSpotList;
	private List corrSpotList;
	
	/**
	 * Converts the fixed dp sizes to pixels once. The plot area spans margin to chartWidth-margin
	 * horizontally and margin to chartHeight-bottomMargin vertically; the larger bottom margin
	 * leaves room for the X labels and title.
	 */
	private ChartBuilder(){
		path=AppCore.getDao().getChartPath();
		// Creates the chart folder, including parents, if it does not exist yet.
		File file=new File(path);
		//图表保存路径不存在，创建
		if(!file.exists())
			file.mkdirs();
		mContext=ApplicationContext.getContext();
		chartWidth=PIUtil.dpToPx(mContext, 330.0f);
		chartHeight=PIUtil.dpToPx(mContext, 340.0f);
		margin=PIUtil.dpToPx(mContext, 20.0f);
		bottomMargin=PIUtil.dpToPx(mContext, 30.0f);
		chartColor=Color.parseColor("#235889");
		//初始化各绘制器
		fentonChartProperty=new FentonChartProperty();
		whoChartBuilder=new WhoChartBuilder();
		eweChartBuilder=new EweChartBuilder();
		birthSpotList=new ArrayList();
		corrSpotList=new ArrayList();
	}
	
	public static ChartBuilder getInstance(){
		if(instance==null)
			instance=new ChartBuilder();
		return instance;
	}
	
	/**
	 * 返回指定类型图表
	 * @param type 图表类型，1：Fenton 2：WHO 3：Ewe
	 * @param mode 绘制的方式，1：体重 2：身高 3：头围
	 * @param child 宝宝
	 * @return 图表位图
	 */
	public Bitmap getChartByTypeAndModeAndChild(int type,int mode,Child child){
		//每次请求图表时清除之前的热点数据
		birthSpotList.clear();
		// Clears both lists so stale points from an earlier chart are not returned by the getters.
		corrSpotList.clear();
		Bitmap bitmap;
		//不同的图表类型
		if(type==2){
			// The fields are then pointed at the delegate's own lists, so the getters return what
			// that builder collected, and the clear at the top of the next call acts on those same
			// list objects.
			bitmap=whoChartBuilder.getChartByTypeAndChild(mode,child);
			birthSpotList=whoChartBuilder.getBirthSpotList();
			corrSpotList=whoChartBuilder.getCorrSpotList();
		}else if(type==3){
			bitmap=eweChartBuilder.getChartByTypeAndChild(mode,child);
			birthSpotList=eweChartBuilder.getBirthSpotList();
			corrSpotList=eweChartBuilder.getCorrSpotList();
		}else{
			// A new ARGB_8888 bitmap per call, so the alpha channel keeps the transparent fill
			// from drawColor(0).
			chart=Bitmap.createBitmap(chartWidth,chartHeight,Bitmap.Config.ARGB_8888);
			//Bitmap为当前画布
			canvas=new Canvas(chart);
			// Color 0 is fully transparent, so only drawn lines and text are opaque.
			canvas.drawColor(0);
			//绘制边框
			drawBorder();
			//标题数组中下标1、3、5为男孩
			int index=(mode-1)*2+((child.isGirl())?0:1);
			//绘制标题
			drawTitle(TITLES[index]);
			// mode must be 1 to 3 for the title index to stay within 0..5; for example mode 2 for
			// a boy gives (2-1)*2+1 = 3. Types other than 1, 2 and 3 end after the border and
			// title.
			if(type==1){
				//绘制X、Y轴
				drawXAxis(fentonChartProperty.getXAxis(mode),fentonChartProperty.getXAxisTitle(mode));
				drawYAxis(fentonChartProperty.getYAxis(mode),fentonChartProperty.getYAxisTitle(mode));
				//绘制Fenton图表
				drawFenton(mode,child);
				//绘制孩子出生数据
				drawFentonData(mode,child);
			}
			// For the self-drawn types the result is also kept in chart until the next request.
			bitmap=chart;
		}
		return bitmap;
	}
	
	/**
	 * 绘制边框
	 */
	private void drawBorder(){
		Paint paint=new Paint();
		//抗锯齿
		paint.setAntiAlias(true);
		paint.setColor(chartColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// The rectangle sits 1 px outside the plot area on each side, so the 2 px stroke frames it
		// and takes the place of the end grid lines that the axis methods skip.
		canvas.drawRect(margin-1,margin-1,chartWidth-margin+1,chartHeight-bottomMargin+1,paint);
	}
	
	/**
	 * 绘制标题
	 * @param title 标题
	 */
	private void drawTitle(String title){
		Paint paint=new Paint();
		paint.setTextSize(24);
		paint.setColor(chartColor);
		//抗锯齿
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.LEFT);
		//Typeface设置字体风格
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		//实心
		paint.setStyle(Paint.Style.FILL);
		// Centers the title horizontally; baseline is the rounded negative ascent, so drawing at
		// 6+baseline puts the top of the text about 6 px below the bitmap top.
		int width=(int)((paint.measureText(title))+0.5f);
		float baseline=(int)((-paint.ascent())+0.5f);
		int height=(int)(baseline+paint.descent()+0.5f);
		canvas.drawText(title,(chartWidth-width)/2,6+baseline,paint);
	}
	
	/**
	 * 绘制X轴
	 * @param units AxisUnit列表
	 * @param title X轴标题
	 */
	private void drawXAxis(List units,String title){
		Paint paint=new Paint();
		paint.setColor(chartColor);
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(1);
		
		//刻度文字样式
		Paint labelPaint=new Paint();
		labelPaint.setTextSize(20);
		labelPaint.setColor(chartColor);
		labelPaint.setAntiAlias(true);
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelPaint.setStyle(Paint.Style.FILL);
		//刻度间隔数
		int lineCounts=units.size()-1;
		//每个刻度间隔的长度
		float xUnit=(float)(chartWidth-margin*2)/lineCounts;
		// For the Fenton X axis, 15 units (22 to 50 by 2) give 14 intervals, so each interval is
		// one fourteenth of the plot width, i.e. two weeks.
		int xStart=margin;
		int yStart=margin;
		//从底部算起
		int yEnd=chartHeight-bottomMargin;
		int index=0;
		AxisUnit unit;
		Iterator iter=units.iterator();
		while(iter.hasNext()){
			unit=(AxisUnit)iter.next();
			//不绘制两端
			if(index!=0&&index!=lineCounts)
			canvas.drawLine(xStart+index*xUnit,yStart,xStart+index*xUnit,yEnd,paint);
			if(unit.isDrawLabel()){
				//绘制文字刻度
				int textWidth=(int)((labelPaint.measureText(unit.getLabel()))+0.5f);
				float baseline=(int)((-labelPaint.ascent())+0.5f);
				canvas.drawText(unit.getLabel(),xStart+index*xUnit-textWidth/2,yEnd+baseline,labelPaint);
			}
			index++;
		}
		//绘制X轴标题
		int titleWidth=(int)((labelPaint.measureText(title))+0.5f);
		float baseline=(int)((-labelPaint.ascent())+0.5f);
		// The axis title goes below the tick labels, 26 px further down, centered on the bitmap
		// width.
		canvas.drawText(title,(chartWidth-titleWidth)/2,yEnd+baseline+26,labelPaint);
	}
	
	/**
	 * 绘制Y轴
	 * @param units AxisUnit列表
	 * @param title Y轴标题
	 */
	private void drawYAxis(List units,String title){
		Paint paint=new Paint();
		paint.setColor(chartColor);
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(1);
		
		//刻度文字样式
		Paint labelPaint=new Paint();
		labelPaint.setTextSize(20);
		labelPaint.setColor(chartColor);
		labelPaint.setAntiAlias(true);
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelPaint.setStyle(Paint.Style.FILL);
		//刻度间隔数
		int lineCounts=units.size()-1;
		//每个刻度间隔的长度
		float yUnit=(float)(chartHeight-margin-bottomMargin)/lineCounts;
		// Ticks run upward from the plot bottom by subtracting index*yUnit; the weight axis has 17
		// units and so 16 intervals of 0.5 kg.
		int yStart=chartHeight-bottomMargin;
		int xStart=margin;
		//到最右边
		int xEnd=chartWidth-margin;
		int index=0;
		AxisUnit unit;
		Iterator iter=units.iterator();
		while(iter.hasNext()){
			unit=(AxisUnit)iter.next();
			//不绘制两端
			 if(index!=0&&index!=lineCounts)
			canvas.drawLine(xStart,yStart-index*yUnit,xEnd,yStart-index*yUnit,paint);
			if(unit.isDrawLabel()){
				//绘制文字刻度
				int textWidth=(int)((labelPaint.measureText(unit.getLabel()))+0.5f);
				float baseline=(int)((-labelPaint.ascent())+0.5f);
				int height=(int)(baseline+labelPaint.descent()+0.5f);
				// The label's right edge ends 5 px left of the plot, and subtracting half the text
				// height from the baseline centers it on its grid line.
				canvas.drawText(unit.getLabel(),margin-textWidth-5,yStart-index*yUnit+baseline-height/2,labelPaint);
			}
			index++;
		}
		int labelWidth=(int)((labelPaint.measureText(title))+0.5f);
		float baseline=(int)((-labelPaint.ascent())+0.5f);
		// The unit title is centered on the plot's left edge near the bitmap top, above the
		// highest tick label.
		canvas.drawText(title,margin-labelWidth/2,8+baseline,labelPaint);
	}
	
	/**
	 * 绘制Fenton图表
	 * @param mode 图表类型
	 */
	private void drawFenton(int mode,Child child){
		Paint paint=new Paint();
		paint.setColor(chartColor);
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		//百分比标签样式
		Paint labelPaint=new Paint();
		labelPaint.setTextSize(20);
		labelPaint.setColor(chartColor);
		labelPaint.setAntiAlias(true);
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelPaint.setStyle(Paint.Style.FILL);
		//获取图表对应数据库数据
		List data=AppCore.getDao().getFentonDataDao().findByGenderAndType(child.getGender(),mode);
		//X,Y轴单位尺寸
		float xUnit=(float)(chartWidth-margin*2)/28.0f;
		// The X scale puts 28 weeks (22 to 50) across the plot. The Y scale matches the axis
		// ranges in getFentonY units: 16 half-kilogram steps, 60 cm (10 to 70) or 40 cm (10 to
		// 50). Any other mode leaves yUnit at 0, which puts every point on the bottom edge.
		float yUnit=0;
		//图表区域高度
		float chartHeight2=chartHeight-margin-bottomMargin;
		if(mode==1)
			yUnit=(float)(chartHeight-margin-bottomMargin)/16.0f;
		else if(mode==2)
			yUnit=(float)(chartHeight-margin-bottomMargin)/60.0f;
		else if(mode==3)
			yUnit=(float)(chartHeight-margin-bottomMargin)/40.0f;
		//五条线，3%，10%，50%，90%，97%
		Path line1=new Path();
		Path line2=new Path();
		Path line3=new Path();
		Path line4=new Path();
		Path line5=new Path();
		FentonData fentonData;
		int index=0;
		// Curves join the points in list order; an empty list leaves the paths empty and draws no
		// labels.
		Iterator iter=data.iterator();
		while(iter.hasNext()){
			fentonData=(FentonData)iter.next();
			//第一个数据moveTo确定起点
			if(index==0){
				// Screen y = margin + chartHeight2 - value*yUnit, which flips the axis so larger
				// values go up. For example, 2000 g in mode 1 gives getFentonY 4, so y lies 12/16
				// of the plot height below its top.
				line1.moveTo(margin+getFentonX(xUnit,fentonData.getAge()),margin+(chartHeight2-(getFentonY(fentonData.getHvalue3(),mode))*yUnit));
				line2.moveTo(margin+getFentonX(xUnit,fentonData.getAge()),margin+(chartHeight2-(getFentonY(fentonData.getHvalue10(),mode))*yUnit));
				line3.moveTo(margin+getFentonX(xUnit,fentonData.getAge()),margin+(chartHeight2-(getFentonY(fentonData.getHvalue50(),mode))*yUnit));
				line4.moveTo(margin+getFentonX(xUnit,fentonData.getAge()),margin+(chartHeight2-(getFentonY(fentonData.getHvalue90(),mode))*yUnit));
				line5.moveTo(margin+getFentonX(xUnit,fentonData.getAge()),margin+(chartHeight2-(getFentonY(fentonData.getHvalue97(),mode))*yUnit));
			}else{
				line1.lineTo(margin+getFentonX(xUnit,fentonData.getAge()),margin+(chartHeight2-(getFentonY(fentonData.getHvalue3(),mode))*yUnit));
				line2.lineTo(margin+getFentonX(xUnit,fentonData.getAge()),margin+(chartHeight2-(getFentonY(fentonData.getHvalue10(),mode))*yUnit));
				line3.lineTo(margin+getFentonX(xUnit,fentonData.getAge()),margin+(chartHeight2-(getFentonY(fentonData.getHvalue50(),mode))*yUnit));
				line4.lineTo(margin+getFentonX(xUnit,fentonData.getAge()),margin+(chartHeight2-(getFentonY(fentonData.getHvalue90(),mode))*yUnit));
				line5.lineTo(margin+getFentonX(xUnit,fentonData.getAge()),margin+(chartHeight2-(getFentonY(fentonData.getHvalue97(),mode))*yUnit));
			}
			//绘制百分比标签
			if(index==data.size()-1){
				// At the last record the labels sit 3 px right of the curve ends. 3% hangs below
				// its line, 10/50/90% are centered and 97% sits above, which keeps the outer
				// labels clear of their neighbours.
				float baseline=(int)((-labelPaint.ascent())+0.5f);
				int height=(int)(baseline+labelPaint.descent()+0.5f);
				canvas.drawText("3%",margin+getFentonX(xUnit,fentonData.getAge())+3,margin+(chartHeight2-(getFentonY(fentonData.getHvalue3(),mode))*yUnit)+baseline,labelPaint);
				canvas.drawText("10%",margin+getFentonX(xUnit,fentonData.getAge())+3,margin+(chartHeight2-(getFentonY(fentonData.getHvalue10(),mode))*yUnit)+baseline-height/2,labelPaint);
				canvas.drawText("50%",margin+getFentonX(xUnit,fentonData.getAge())+3,margin+(chartHeight2-(getFentonY(fentonData.getHvalue50(),mode))*yUnit)+baseline-height/2,labelPaint);
				canvas.drawText("90%",margin+getFentonX(xUnit,fentonData.getAge())+3,margin+(chartHeight2-(getFentonY(fentonData.getHvalue90(),mode))*yUnit)+baseline-height/2,labelPaint);
				canvas.drawText("97%",margin+getFentonX(xUnit,fentonData.getAge())+3,margin+(chartHeight2-(getFentonY(fentonData.getHvalue97(),mode))*yUnit)+baseline-height,labelPaint);
			}
			index++;
		}
		//绘制3%，10%，90%，97%线
		canvas.drawPath(line1,paint);
		canvas.drawPath(line2,paint);
		canvas.drawPath(line4,paint);
		canvas.drawPath(line5,paint);
		
		// The 50% curve is drawn last, at 2 px, so it lies on top of and stands out from the
		// others.
		paint.setStrokeWidth(2);
		//绘制50%线
		canvas.drawPath(line3,paint);
	}
	
	/**
	 * Draws nothing itself: it turns the child's records with a positive value for this mode into
	 * hot spots in birthSpotList, so corrSpotList stays empty for Fenton charts. It returns with
	 * no spots when no record qualifies.
	 */
	private void drawFentonData(int mode,Child child){
		List data=AppCore.getDao().getDailyDataDao().findByChild(child.getId());
		//热点分析区域
		List hotSpotList=new ArrayList();
		DailyData dailyData;
		Iterator iter=data.iterator();
		//过滤
		while(iter.hasNext()){
			dailyData=(DailyData)iter.next();
			// A record missing (zero or negative) the value for this mode is skipped, so it gets
			// no hot spot.
			if(mode==1&&dailyData.getWeight()>0)
				hotSpotList.add(dailyData);
			else if(mode==2&&dailyData.getHeight()>0)
				hotSpotList.add(dailyData);
			else if(mode==3&&dailyData.getHc()>0)
				hotSpotList.add(dailyData);
		}
		//没有符合类型的数据
		if(hotSpotList.size()==0)
			return;
		//X,Y轴单位尺寸
		float xUnit=(float)(chartWidth-margin*2)/28.0f;
		float yUnit=0;
		//图表区域高度
		float chartHeight2=chartHeight-margin-bottomMargin;
		if(mode==1)
			yUnit=(float)(chartHeight-margin-bottomMargin)/16.0f;
		else if(mode==2)
			yUnit=(float)(chartHeight-margin-bottomMargin)/60.0f;
		else if(mode==3)
			yUnit=(float)(chartHeight-margin-bottomMargin)/40.0f;
		// Uses the same scales as drawFenton, so the spots line up with the curves once the margin
		// is added.
		iter=hotSpotList.iterator();
		while(iter.hasNext()){
			dailyData=(DailyData)iter.next();
			// Age comes from GrowTools.getFentonAge of the record's analysis age and goes through
			// the same day-to-x mapping as the curve points.
			float x=getFentonX(xUnit,GrowTools.getFentonAge(dailyData.getAnalysisAge()));
			// Weight is multiplied by 1000 before getFentonY divides by 500: 2.5 becomes 2500,
			// then 5 steps, giving y = chartHeight2 - 5*yUnit, 11/16 of the way down. Length and
			// head circumference use the value minus 10.
			float y=0;
			//体重
			if(mode==1)
				y=chartHeight2-(getFentonY(dailyData.getWeight()*1000,mode))*yUnit;
			else if(mode==2)
				y=chartHeight2-(getFentonY(dailyData.getHeight(),mode))*yUnit;
			else if(mode==3)
				y=chartHeight2-(getFentonY(dailyData.getHc(),mode))*yUnit;
			// Coordinates are stored without margins; add margin to get the canvas position.
			birthSpotList.add(new HotSpot(x,y,dailyData));
		}
	}
	
	/**
	 * 根据天数获取X轴坐标
	 * @param xUnit X轴单位尺寸（每周）
	 * @param age 天数
	 * @return X轴坐标
	 */
	private float getFentonX(float xUnit,float age){
		// Splitting into weeks and leftover days gives age/7 weeks times xUnit: age 10 is 1 week +
		// 3 days, so xUnit*10/7. Age 0 maps to the left plot edge, the tick labelled 22.
		int week=(int)(age/7.0f);
		float day=age-week*7;
		float float_x=week*xUnit+day*xUnit/7.0f;
		return float_x;
	}

	/**
	 * 根据数值计算Y轴刻度位置
	 * @param data Fenton图表数据
	 * @param mode 重绘曲线模式：1-体重(克)，2-身高(厘米)，3-头围(厘米)
	 * @return Y轴刻度位置
	 */
	private float getFentonY(double data,int mode){
		// Mode 1 counts grams in 500 g steps; modes 2 and 3 count centimetres above 10; any other
		// mode gives 0.
		float float_y=0;
		//体重
		if(mode==1)
			float_y=(float)data/500.0f;
		else if(mode==2)
			float_y=(float)data-10.0f;
		else if(mode==3)
			float_y=(float)data-10.0f;
		return float_y;
	}
	
	//getter
	public List getBirthSpotList(){
		// Returns the live list, not a copy; the next chart request clears or replaces it.
		return birthSpotList;
	}
	
	public List getCorrSpotList(){
		return corrSpotList;
	}
}
