/*
 * Shows a grid of media folders for picking pictures or videos and passes the picked result back
 * to the caller. onCreate shows a waiting dialog, builds the grid, registers this screen as an
 * image listener and asks the query service to load. When onImagesChanged fires, the adapter gets
 * the new items and refreshTask is posted to the main thread to close the dialog and redraw the
 * grid. Tapping a folder opens AlbumPreviewUI for a result, and an OK result with data is
 * forwarded to this screen's own caller. onDestroy unregisters the listener.
 */
package com.lormezo.phone.android.growing.gallery.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.gallery.GalleryCore;
import com.lormezo.phone.android.growing.gallery.GalleryItemModel;
import com.lormezo.phone.android.growing.gallery.ImageChangedListener;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;

import java.util.ArrayList;

public class GalleryUI extends BaseActivity implements AdapterView.OnItemClickListener,ImageChangedListener
{
	private GridView gridView;
	private GalleryAdapter adapter;
	/**
	 * Set to null once dismissed, so later refreshes skip the dismiss step.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * Posted after each data change; only the first run finds the dialog showing.
	 */
	private Runnable refreshTask = new Runnable()
	{	
		@Override
		public void run()
		{
			if (progressDialog!=null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog= null;
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String progressTitle = getString(R.string.app_tip);
		progressDialog = DialogUtil.showProgressDialog(this,
				getString(R.string.app_waiting), true, new EmptyOnCancelListener());
		
		initUI();
		// The listener is added before loadImages, so results from this load can reach
		// onImagesChanged.
		GalleryCore.getMediaQueryService().addImageListener(this);
		GalleryCore.getMediaQueryService().loadImages();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// RESULT_OK with null data leaves this screen open, and other result codes are ignored.
		switch (resultCode)
		{
		case Activity.RESULT_OK:
			if (data !=null)
			{
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;
		case Activity.RESULT_CANCELED:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;	
		}
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result=false;
		// Only the first back event cancels; repeated events from a held key go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			setResult(RESULT_CANCELED);
			finish();
			result=true;
		}else
		{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregistering stops the service from calling back into a destroyed screen.
		GalleryCore.getMediaQueryService().removeImageListener(this);
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.sd_card_media_folder;
	}

	protected final void initUI()
	{
		// Type 1 sets the picture title and type 2 the video title; any other value leaves the
		// title unset.
		int selectMode = GalleryCore.getMediaQueryService().getQueryType();
		if (selectMode == 1)
		{
			setTitleRes(R.string.gallery_pic_title);
		}else if (selectMode == 2)
		{
			setTitleRes(R.string.gallery_video_title);
		}
		
		addTitleButton(R.string.app_cancel, new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		
		gridView = (GridView)findViewById(R.id.media_gv);
		gridView.setClipToPadding(false);
		gridView.setOnItemClickListener(this);
		adapter = new GalleryAdapter(this, selectMode);
		
		gridView.setAdapter(adapter);
		
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		GalleryItemModel item = (GalleryItemModel)adapter.getItem(position);
		if (item !=null)
		{
			Intent intent = new Intent(this, AlbumPreviewUI.class);
			intent.putExtra("folder_path", item.getDisplayPath());
			intent.putExtra("folder_name", item.path);
			intent.putExtra("send_btn_string", getIntent().getStringExtra("send_btn_string"));
			// With no count supplied by the caller, the preview allows up to 9 selections.
			intent.putExtra("max_select_count", getIntent().getIntExtra("max_select_count", 9));
			startActivityForResult(intent, 0);
			
		}
		
	}
	
	/**
	 * 实现ImageChangedListener中的方法，主要刷新列表数据用的
	 */
	@Override
	public final void onImagesChanged(ArrayList items)
	{
		// The items are set on the calling thread, but the grid refresh runs through postMain.
		adapter.setItems(items);
		GalleryCore.getHandlerThread().postMain(refreshTask);
	}
}
