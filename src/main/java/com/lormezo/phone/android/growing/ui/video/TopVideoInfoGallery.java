/*
 * Empty horizontal LinearLayout that both constructors set to horizontal orientation. selectedId
 * is static, so it is shared by all instances and starts at 0.
 */
package com.lormezo.phone.android.growing.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class TopVideoInfoGallery extends LinearLayout
{
	public static int selectedId = 0;

	private Context mContext;
	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	private BaseAdapter adapter;
	 
	public TopVideoInfoGallery(Context context)
	{
		super(context);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}
	public TopVideoInfoGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}
}
