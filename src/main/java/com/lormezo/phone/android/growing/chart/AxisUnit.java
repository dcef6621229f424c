package com.lormezo.phone.android.growing.chart;

/**
 * 坐标轴上的一个刻度
 */
public class AxisUnit {

	private String label;
	private boolean drawLabel;
	private boolean bold;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isDrawLabel() {
		return drawLabel;
	}

	public void setDrawLabel(boolean drawLabel) {
		this.drawLabel = drawLabel;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}
}
