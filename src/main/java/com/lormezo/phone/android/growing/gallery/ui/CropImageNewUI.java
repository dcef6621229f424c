package com.lormezo.phone.android.growing.gallery.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.FileUtil;
import com.lormezo.phone.android.growing.ui.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * Crops the photo CropImage_ImgPath into CropImage_OutputPath (the two may be the same file).
 * CropImageMode 1 crops a square: the photo is moved and zoomed under a square frame. Mode 4 only
 * shows the photo and takes it as it is. The result carries CropImage_OutputPath and
 * CropImage_filterId.
 */
public class CropImageNewUI extends BaseActivity {

	private FilterImageView filterView;
	private boolean cropMode;
	private String imgPath;
	private String outputPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cropMode = getIntent().getIntExtra("CropImageMode", 1) != 4;
		imgPath = getIntent().getStringExtra("CropImage_ImgPath");
		outputPath = getIntent().getStringExtra("CropImage_OutputPath");

		filterView = (FilterImageView) findViewById(R.id.cropimagenew_filterview);
		filterView.loadBitmap(imgPath, CompUtil.getExifOrientation(imgPath));
		if (cropMode) {
			filterView.initCropMatrixMode();
			// After the first layout: a centred square frame, and the photo filling it.
			filterView.post(new Runnable() {
				@Override
				public void run() {
					CropImageView cropView = filterView.getCropView();
					int side = Math.min(cropView.getWidth(), cropView.getHeight());
					filterView.getFrameView().setLayoutParams(new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
					Bitmap bitmap = filterView.getBitmap();
					float scale = Math.max((float) side / bitmap.getWidth(), (float) side / bitmap.getHeight());
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					matrix.postTranslate((cropView.getWidth() - bitmap.getWidth() * scale) / 2,
							(cropView.getHeight() - bitmap.getHeight() * scale) / 2);
					filterView.setMatrix(matrix);
				}
			});
		} else {
			filterView.getFrameView().setVisibility(View.GONE);
		}

		findViewById(R.id.cropimagenew_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.cropimagenew_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (save()) {
					Intent data = new Intent();
					data.putExtra("CropImage_OutputPath", outputPath);
					data.putExtra("CropImage_filterId", filterView.getFilterIndex());
					setResult(RESULT_OK, data);
				}
				finish();
			}
		});
	}

	/**
	 * Writes the part of the photo under the frame, at the photo's own resolution, as a JPEG; out of
	 * crop mode the photo file is copied unchanged.
	 */
	private boolean save() {
		new File(outputPath).getParentFile().mkdirs();
		if (!cropMode) {
			return imgPath.equals(outputPath) || FileUtil.copyFile(imgPath, outputPath);
		}
		CropImageView cropView = filterView.getCropView();
		View frame = filterView.getFrameView();
		// Maps the photo into the frame; the view's zoom and turns stay in it.
		Matrix matrix = new Matrix(cropView.getImageMatrix());
		matrix.postTranslate(cropView.getLeft() - frame.getLeft(), cropView.getTop() - frame.getTop());
		float[] values = new float[9];
		matrix.getValues(values);
		float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
		int size = Math.max(1, Math.round(frame.getWidth() / scale));
		matrix.postScale((float) size / frame.getWidth(), (float) size / frame.getWidth());
		Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		new Canvas(cropped).drawBitmap(filterView.getBitmap(), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		try {
			BitmapUtil.saveBitmapToImage(cropped, 90, Bitmap.CompressFormat.JPEG, outputPath, true);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		filterView.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cropimagenewui;
	}

	@Override
	protected int getTitleLayoutId() {
		return -1;
	}
}
