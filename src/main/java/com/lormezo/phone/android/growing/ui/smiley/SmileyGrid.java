/*
 * A GridView that shows one page of smiley icons and ends with a delete cell. configure stores the
 * paging values and column width, then refreshes the inner adapter. The adapter has rowCount
 * cells, and cell position maps to smiley index pageSize * (rowCount - 1) + position, with
 * drawables from MergeSmiley. Taps go to the SmileyOnClickListener as type 1 with index -1 for the
 * delete cell, or as type 2 with the smiley index. Both constructors cast the context to
 * BaseActivity.
 */
package com.lormezo.phone.android.growing.ui.smiley;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.text.MergeSmiley;
import com.lormezo.phone.android.growing.ui.BaseActivity;

import java.util.ArrayList;

public class SmileyGrid extends GridView {

    private BaseActivity activity;
	private int columnWidth;
	private SmileyGridAdapter adapter;
	private int smileyCount = 20;
    private int rowCount = 0;
    private int pageSize;
    private int totalCount;
    private int pageCount = 0;
    private int columnCount = 0;
    private String groupName;
    private SmileyOnClickListener clickListener;
    /**
     * Reset to false by every configure call.
     */
    public boolean needsRefresh;
  
	public SmileyGrid(Context context) {
        super(context);
        this.activity =(BaseActivity)context;
        initView(context);
    }
	
	public SmileyGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		 this.activity =(BaseActivity)context;
		initView(activity);
	}
	
	private void initView(Context context){
		adapter = new SmileyGridAdapter();
		// Fills the parent and replaces any layout params supplied from XML.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		setBackgroundResource(0);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// A 43 dp column width applies until configure sets one from the given width.
		columnWidth = PIUtil.dpToPx(activity, 43);
		setColumnWidth(columnWidth);
	    setAdapter(adapter);
		setOnItemClickListener(itemClickListener);
    	int left = PIUtil.dpToPx(context, 10.0F);
    	int right = PIUtil.dpToPx(context, 9.0F);
    	int top = PIUtil.dpToPx(context, 6.0F);
		setPadding(left, top, right, 0);
	}
	
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
    	super.onConfigurationChanged(configuration);
		
	}

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    }
	
	public final void setOnSmileyClickListener(SmileyOnClickListener p) {
        clickListener = p;
    }

	public final void clearOnSmileyClickListener() {
        clickListener = null;
    }
    
    public final void configure(int smileyCount,int pageSize, int totalCount, int rowCount, int pageCount,
            int columnCount,String groupName,int with) {
        needsRefresh = false;
        this.smileyCount = smileyCount;
        this.pageSize = pageSize;
        this.totalCount = totalCount;
        this.rowCount = rowCount;
        this.pageCount = pageCount;
        this.groupName = groupName;
        this.columnCount = columnCount;
        // The given width is divided by 7 for seven columns and by 14 for any other count: 700
        // pixels gives 100 or 50.
        if(this.columnCount == 7){
        	setColumnWidth(with/7);
        }else{
        	setColumnWidth(with/14);
        }
        setNumColumns(columnCount);
        // Runs after the fields are set, because getCount and getView read them during the
        // refresh.
        adapter.update();
    }
	
	// The last cell deletes; other cells insert the smiley at their index
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		public final void onItemClick(AdapterView adapterview, View view, int position,long id) {
            if (position == adapter.getCount() - 1) {
                clickListener.onSmileyClick(1, 20, -1, "");
            } else {
            	// Cells beyond totalCount send nothing. For example, with pageSize 1 and rowCount
            	// 21 the index is 20 + position, so position 5 sends 25 only if totalCount is
            	// above 25.
            	if ( pageSize * (rowCount-1) + position < totalCount) {
            		clickListener.onSmileyClick(2,20,pageSize * (rowCount-1) + position,"");
            	}
            }
        }
    };
	
	class SmileyGridAdapter extends BaseAdapter {

	    private ArrayList smileyList;

	    /**
	     * Reuses the cell's ImageView from its tag and inflates smiley_grid_item_s only for new
	     * cells.
	     */
	    public final View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null){
				holder = new ViewHolder();
				view = View.inflate(activity,R.layout.smiley_grid_item_s,null);
				holder.icon = (ImageView)view.findViewById(R.id.emoji_icon_iv);
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			// Last cell shows the delete button; cells past the end of the last page stay empty
			if(position == getCount() - 1){
				holder.icon.setImageDrawable(ResUtil.getDrawable(activity, R.drawable.emotion_deletel_btn));
			} else {
				// With rowCount 21, pageSize 2, pageCount 3 and totalCount 50, cells from position
				// 10 show nothing, since 2 * 20 + 10 reaches 50.
				if (pageSize== pageCount-1 && position >= totalCount-(rowCount-1)*pageSize) {
					holder.icon.setImageDrawable(null);
				} else {
					holder.icon.setImageDrawable(MergeSmiley.getSmileyDrawable(activity,pageSize * (rowCount-1) + position));
				}
	       }
	        return view;
	    }

	    /**
	     * The count includes the delete cell, so rowCount cells show rowCount - 1 smileys.
	     */
	    public final int getCount() {
	        return rowCount;
	    }

	    public final Object getItem(int position) {
	        if (smileyList != null)
	            return smileyList.get(pageSize * rowCount + position);
	        else
	            return null;
	    }

	    public final long getItemId(int position) {
	        return position;
	    }
	    
	    public final void update() {
	        super.notifyDataSetChanged();
	    }
	    class ViewHolder{
			ImageView icon;
		}
	}
}
