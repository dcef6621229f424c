/*
 * Holds one plotted measurement point: its position in the plot area before margins and the
 * DailyData it came from. It also tests whether a touch point falls near it.
 */
package com.lormezo.phone.android.growing.chart;

import com.lormezo.phone.android.growing.persistence.bean.DailyData;

/**
 * Fenton图表热点数据
 */
public class HotSpot {
	//此数据点在图表绘制区域中的x,y坐标（未加边距）
	private float x;
	private float y;
	//对应图表中的热点数据点
	private DailyData dailyData;
	
	public HotSpot(float x,float y,DailyData dailyData){
		this.x=x;
		this.y=y;
		this.dailyData=dailyData;
	}
	
	//getter & setter
	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public DailyData getDailyData() {
		return dailyData;
	}

	public void setDailyData(DailyData dailyData) {
		this.dailyData = dailyData;
	}

	/**
	 * 判断触摸坐标judgeX,judgeY是否在此热点周围width范围内
	 * @param judgeX 触摸坐标x
	 * @param judgeY 触摸坐标y
	 * @param width 热点判断范围
	 * @return boolean
	 */
	public boolean inArea(float judgeX,float judgeY,int width){
		// The test area is an inclusive square, not a circle: with x=100 and width 10, judgeX
		// passes from 90 through 110.
		return (x-width<=judgeX&&x+width>=judgeX&&y-width<=judgeY&&y+width>=judgeY);
	}
}
