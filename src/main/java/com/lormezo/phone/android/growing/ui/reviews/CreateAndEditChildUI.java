/*
 * Lets a user create a child profile or edit an existing one, with name, gender, due date, birth
 * date, avatar, and birth weight, height and head circumference. initData picks create or edit
 * mode from the "childId" extra and fills the form. The date pickers and the weight field rerun
 * the GrowTools analysis through dateChanged, and the text watcher gates the submit button.
 * doSubmit saves the child and its birth-day DailyData locally, then queues a ModifyChildPoster.
 * onResponse queues a ModifyGrowupReviewsPoster when that succeeds and closes the screen when the
 * second request succeeds.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppConstants;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.AvatarManager;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.core.utils.ExceptionUtil;
import com.lormezo.phone.android.growing.gallery.ui.CropImageNewUI;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.reviews.ModifyChildPoster;
import com.lormezo.phone.android.growing.network.reviews.ModifyGrowupReviewsPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;
import com.lormezo.phone.android.growing.tools.GrowTools;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.MyToast;
import com.lormezo.phone.android.growing.ui.base.TakePhotoUtil;
import com.lormezo.phone.android.growing.ui.tools.AsyncObtainImage;
import com.lormezo.phone.android.growing.ui.tools.DialogSelecter;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class CreateAndEditChildUI extends BaseActivity implements NetCallback {
	private EditText nameEt;
	private RadioGroup genderRg;
	private RadioButton maleRb;
	private RadioButton femaleRb;
	private TextView duedateTv;
	private TextView duedateTipTv;
	private TextView birthdateTv;
	private Button addAvatarBtn;
	private CircleImageView avatar;
	private EditText weightEt;
	private EditText heightEt;
	private EditText hcEt;
	private TextView byweightTv;
	private Button sgaTipBtn;
	private Button submitBtn;

	private Date now;
	private Child child;
	private Date dueDate;
	private Date birthDate;
	private GrowTools growTools;
	private DatePickerDialog dueDatePickerDialog;
	private DatePickerDialog birthDatePickerDialog;
	/**
	 * Gender, due date and birth date as loaded, with dates in seconds. doSubmit compares them to
	 * decide whether existing daily data must be discarded, and they are refreshed after a create
	 * so a resubmit compares against the saved child.
	 */
	private String oriGender;
	private long oriDueDate;
	private long oriBirthDate;
	private boolean isCreate;

	/**
	 * Set by onActivityResult when a cropped image arrives; doSubmit writes an avatar file only
	 * when this is true.
	 */
	private boolean hasAvatar;
	private String avatarPath;
	/**
	 * Local id and add-or-modify type of the daily record, set by doSubmit or updateChild and read
	 * in onResponse to build the second upload once the child request succeeds.
	 */
	private int uploadDailyDataId;
	private int modifyDailyDataType;
	/**
	 * Progress dialog shown while the request chain runs; onResponse dismisses it on a failed
	 * child request or when the daily data request answers.
	 */
	private MyProgressDialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.createandeditchildui;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initUI must run first because initData writes into the views it looks up.
		initUI();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both request types are registered because a submit sends the child request first and the
		// daily data request from its response.
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYCHILD_NETTYPE, this);
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYGROWUPREVIEWS_NETTYPE, this);
	}

	@Override
	public void onPause() {
		super.onPause();

		AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYCHILD_NETTYPE, this);
		AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYGROWUPREVIEWS_NETTYPE, this);
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		// Request codes are set in this class: 3 is the camera capture from addAvatar, 2 the album
		// pick and 4 the crop screen started below.
		if (resCode == RESULT_OK) {
			switch (reqCode) {
			// A camera photo is cropped in place, so input and output paths are the same file;
			// returning here means its crop result arrives later under code 4.
			case 3: {
				String path = TakePhotoUtil.getPhotoPath(getApplicationContext(), data, AppCore.getDao().getImageDir());
				if (path != null) {
					Intent intent = new Intent();
					intent.setClass(this, CropImageNewUI.class);
					intent.putExtra("CropImageMode", 1);
					intent.putExtra("CropImage_OutputPath", path);
					intent.putExtra("CropImage_ImgPath", path);
					startActivityForResult(intent, 4);
					return;
				}

			}
				break;
			// An album pick is cropped into a separate file named from the user's uin with a
			// ".crop" suffix, handed with the picked data to AsyncObtainImage.
			case 2: {
				if (data != null) {
					Intent intent = new Intent();
					intent.setClass(this, CropImageNewUI.class);
					intent.putExtra("CropImageMode", 1);
					intent.putExtra("CropImage_Filter", true);
					intent.putExtra(
							"CropImage_OutputPath",
							AvatarManager.getInstance().getUserAvatarFilename(
									AppCore.getUin() + ".crop", true));
					intent.putExtra("CropImage_ImgPath",
							(String) null);
					AsyncObtainImage.pickImageForCrop(this, data, intent, AppCore.getDao()
							.getImageDir(), 4);
					return;
				}
			}
				break;
			case 4: {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {

					}
				});
			}
				break;
			}
			// Any OK result carrying a crop output path becomes the pending avatar. It is decoded
			// at no more than the SnsCore threshold on each side and rotated by its EXIF
			// orientation, then shown in place of the add button.
			if (data != null) {
				String path = data
						.getStringExtra("CropImage_OutputPath");
				if (path != null) {
					hasAvatar = true;
					avatarPath = path;
					Bitmap bitmap = BitmapUtil.decodeBitmap(path, (int) SnsCore.getThreshold(), 
							(int) SnsCore.getThreshold(), true);
            		int degree = CompUtil.getExifOrientation(path);
            		bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
            		avatar.setImageBitmap(bitmap);  	      		
					addAvatarBtn.setVisibility(View.GONE);
					avatar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void initUI() {
		addTitleLeftButton(R.drawable.close_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});

		nameEt = (EditText) findViewById(R.id.createchild_name_et);
		genderRg = (RadioGroup) findViewById(R.id.createchild_gender_rg);
		maleRb = (RadioButton) findViewById(R.id.createchild_gender_male);
		femaleRb = (RadioButton) findViewById(R.id.createchild_gender_female);
		duedateTv = (TextView) findViewById(R.id.createchild_duedate_tv);
		duedateTipTv = (TextView) findViewById(R.id.createchild_duedatetip_tv);
		birthdateTv = (TextView) findViewById(R.id.createchild_birthdate_tv);
		addAvatarBtn = (Button) findViewById(R.id.createchild_avatar_addbtn);
		avatar = (CircleImageView) findViewById(R.id.createchild_avatar_iv);
		weightEt = (EditText) findViewById(R.id.createchild_weight_et);
		heightEt = (EditText) findViewById(R.id.createchild_height_et);
		hcEt = (EditText) findViewById(R.id.createchild_hc_et);
		byweightTv = (TextView) findViewById(R.id.createchild_byweight_tv);
		sgaTipBtn = (Button) findViewById(R.id.createchild_sgatip);
		submitBtn = (Button) findViewById(R.id.submit_btn);

		nameEt.addTextChangedListener(watcher);
		weightEt.addTextChangedListener(watcher);
		heightEt.addTextChangedListener(watcher);
		hcEt.addTextChangedListener(watcher);

		// The picker is built on the first click from the current dueDate and then reused, so
		// later opens start from the date the picker last held.
		duedateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dueDatePickerDialog == null) {
					Calendar c = Calendar.getInstance();
					c.setTime(dueDate);
					dueDatePickerDialog = new DatePickerDialog(
							CreateAndEditChildUI.this, dueDateSetListener,
							c.get(Calendar.YEAR), c.get(Calendar.MONTH),
							c.get(Calendar.DAY_OF_MONTH));
				}
				dueDatePickerDialog.show();
			}
		});

		birthdateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (birthDatePickerDialog == null) {
					Calendar c = Calendar.getInstance();
					c.setTime(birthDate);
					birthDatePickerDialog = new DatePickerDialog(
							CreateAndEditChildUI.this, birthDateSetListener,
							c.get(Calendar.YEAR), c.get(Calendar.MONTH),
							c.get(Calendar.DAY_OF_MONTH));
					// Birth dates after the moment the screen was opened cannot be picked.
					birthDatePickerDialog.getDatePicker().setMaxDate(
							now.getTime());
				}
				birthDatePickerDialog.show();
			}
		});

		weightEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Weight is normalised only when the field loses focus. For example, 3250 becomes
				// 3.25 with a unit-change toast, and any positive weight then reruns dateChanged
				// so the birth label counts that weight.
				if (!hasFocus) {
					String weightStr = weightEt.getText().toString();
					float weight = parseFloat(weightStr);
					// values above 200 are taken as grams and converted to kilograms
					if (weight > 200) {
						weight = weight / 1000;
						weightEt.setText(String.valueOf(weight));
						Toast.makeText(CreateAndEditChildUI.this,
								R.string.weightunitchange, Toast.LENGTH_SHORT)
								.show();
					}

					if (weight > 0) {
						dateChanged();
					}
				}
			}
		});

		addAvatarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAvatar();
			}
		});

		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAvatar();
			}
		});

		sgaTipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSgaTip();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});

	}

	private void initData() {
		Intent intent = getIntent();
		/* 如果childId为0代表创建宝宝，否则表示修改宝宝 */
		int childId = intent.getIntExtra("childId", 0);
		child = AppCore.getDao().getChildDao().findById(childId);
		now = new Date();
		growTools = new GrowTools();

		// No stored child for the id means create mode, with both dates defaulting to now.
		// Otherwise the stored seconds values are kept as originals and converted to dates for the
		// pickers.
		if (child == null) {
			isCreate = true;
			child = new Child();
			dueDate = now;
			birthDate = now;
			setTitleRes(R.string.navtitle_createchild);
		} else {
			isCreate = false;
			setTitleRes(R.string.navtitle_modifychild);
			oriDueDate = child.getDueDate();
			oriBirthDate = child.getBirthDate();
			oriGender = child.getGender();

			dueDate = DateUtil.secondsToDate(oriDueDate);
			birthDate = DateUtil.secondsToDate(oriBirthDate);
			nameEt.setText(child.getName());
			if (child.isGirl()) {
				femaleRb.setChecked(true);
			} else {
				maleRb.setChecked(true);
			}
		}

		growTools.setDueDate(dueDate);
		growTools.setBirthDate(birthDate);
		// child is non-null in both branches by this point, so by-weight and gender always come
		// from the child object.
		if (child != null) {
			growTools.setByWeight(child.getByWeight());
			growTools.setGender(child.getGender());
		}
		growTools.analysisInfo();
		byweightTv.setText(growTools.getWeekOfBirth());

		if (growTools.getByWeight() != null) {
			sgaTipBtn.setVisibility(View.VISIBLE);
		} else {
			sgaTipBtn.setVisibility(View.GONE);
		}

		duedateTv.setText(DateUtil.formatZHSDateWithoutTime(dueDate));
		birthdateTv.setText(DateUtil.formatZHSDateWithoutTime(birthDate));
		// In create mode submit starts disabled until checkInput sees a name and a measurement; in
		// edit mode it starts enabled.
		submitBtn.setEnabled(!isCreate);

		// Birth-day measurements are the daily record stored at the child's birth date. Weight
		// keeps up to three decimals and height and head circumference up to two, so 3.250 shows
		// as "3.25" and 50.0 as "50".
		if (child != null) {
			DailyData dailyData = AppCore
					.getDao()
					.getDailyDataDao()
					.findByDateAndChild(child.getBirthDate(), child.getId());
			if (dailyData != null) {
				if (dailyData.getWeight() > 0) {
					DecimalFormat decimalFormat = new DecimalFormat("#0.###");
					weightEt.setText(decimalFormat.format(dailyData.getWeight()));
				}
				if (dailyData.getHeight() > 0) {
					DecimalFormat decimalFormat = new DecimalFormat("#.##");
					heightEt.setText(decimalFormat.format(dailyData.getHeight()));
				}
				if (dailyData.getHc() > 0) {
					DecimalFormat decimalFormat = new DecimalFormat("#.##");
					hcEt.setText(decimalFormat.format(dailyData.getHc()));
				}
			}
			
			if (child.getAvatar() != null && child.getAvatar().length() > 0) {
				Bitmap bitmap = BitmapUtil.decodeBitmap(child.getAvatar(), (int) SnsCore.getThreshold(), 
        				(int) SnsCore.getThreshold(), true);
        		int degree = CompUtil.getExifOrientation(child.getAvatar());
        		bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
        		avatar.setImageBitmap(bitmap);       		
				addAvatarBtn.setVisibility(View.GONE);
				avatar.setVisibility(View.VISIBLE);
			}
		}

		// The due-date tip is shown only when the analysis flags the due date as erroneous.
		if (growTools.isErrorDueDate()) {
			duedateTipTv.setVisibility(View.VISIBLE);
		} else {
			duedateTipTv.setVisibility(View.GONE);
		}
	}

	private DatePickerDialog.OnDateSetListener dueDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {

			// Only year, month and day are set, so the time of day stays the current time from
			// getInstance.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);

			duedateTv.setText(DateUtil.formatZHSDateWithoutTime(c.getTime()));
			dueDate = c.getTime();
			dateChanged();
		}
	};

	private DatePickerDialog.OnDateSetListener birthDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {

			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);

			birthdateTv.setText(DateUtil.formatZHSDateWithoutTime(c.getTime()));
			birthDate = c.getTime();
			// Both date listeners call dateChanged, so the tip, the birth label and the SGA button
			// follow the chosen dates.
			dateChanged();
		}
	};

	/**
	 * Shared by the name field and the three measurement fields; only afterTextChanged does work.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable e) {
			checkInput();
		}
	};

	/**
	 * Submit is enabled when the trimmed name is non-empty and at least one measurement parses to
	 * non-zero. For example, name "A" with only height "49" enables it, while name "A" with only
	 * weight "abc" does not, since unparsable text counts as 0.
	 */
	private void checkInput() {
		boolean b = true;
		String name = nameEt.getText().toString().trim();
		if (name == null || name.length() == 0) {
			b = false;
		}

		float weight = parseFloat(weightEt.getText().toString());
		float height = parseFloat(heightEt.getText().toString());
		float hc = parseFloat(hcEt.getText().toString());

		if (weight == 0 && height == 0 && hc == 0) {
			b = false;
		}

		submitBtn.setEnabled(b);
	}

	/**
	 * Recomputes the analysis from the current dates and checked gender, then refreshes the
	 * due-date tip, the birth label counted with the typed weight, and the SGA button visibility.
	 */
	private void dateChanged() {
		growTools.setDueDate(dueDate);
		growTools.setBirthDate(birthDate);
		growTools.setGender(getGender());

		growTools.analysisInfo();

		if (growTools.isErrorDueDate()) {
			duedateTipTv.setVisibility(View.VISIBLE);
		} else {
			duedateTipTv.setVisibility(View.GONE);
		}

		float weight = parseFloat(weightEt.getText().toString());
		byweightTv.setText(growTools.getWeekOfBirthWithCountByWeight(weight));

		if (growTools.getByWeight() != null) {
			sgaTipBtn.setVisibility(View.VISIBLE);
		} else {
			sgaTipBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns 0 for empty or unparsable text, so callers treat both as not entered.
	 */
	private float parseFloat(String s) {
		float f = 0;
		s = s.trim();
		if (s == null || s.length() == 0) {
			return f;
		}
		try {
			f = Float.parseFloat(s);
		} catch (NumberFormatException e) {

		}
		return f;
	}

	/**
	 * Does nothing when the analysis produced no by-weight class, the same case in which the
	 * button is hidden.
	 */
	private void showSgaTip() {
		if (growTools.getByWeight() != null) {
			String title = growTools.getByWeight() + "说明";
			DialogUtil.showMessageDialogWithButton(this,
					growTools.getByWeightDesc(), title, R.string.app_know);
		}
	}

	/**
	 * Offers the choice only when the DAO reports the SD card available, otherwise MyToast shows
	 * the card state. The camera option writes a timestamped JPEG under the camera directory and
	 * warns when no camera app handles it; results return to onActivityResult as codes 3 and 2.
	 */
	private void addAvatar() {
		if (AppCore.getDao().isSdCardAvailable()) {
			String[] select = new String[] {
					getString(R.string.sns_choose_image_from_take_photo),
					getString(R.string.sns_choose_image_from_album), };
			DialogUtil.showListDialog(this, "", select, "", new DialogSelecter() {
				@Override
				public final void onItemSelected(int position) {
					if (position == 0) {
						boolean flag = TakePhotoUtil
								.takePhoto(
										CreateAndEditChildUI.this,
										AppConstants.cameraDir,
										"growing." + System.currentTimeMillis()
												+ ".jpg", 3);
						if (!flag) {
							Toast.makeText(
									CreateAndEditChildUI.this,
									getString(R.string.selectcameraapp_none),
									Toast.LENGTH_LONG).show();
						}
					} else if (position == 1) {
						TakePhotoUtil.pickFromAlbum(
								CreateAndEditChildUI.this, 2);
					}
				}
			});
		} else {
			MyToast.showSdCardStateToast(this);
		}
	}

	/**
	 * Returns an empty string when neither gender button is checked.
	 */
	private String getGender() {
		if (femaleRb.isChecked()) {
			return "female";
		} else if (maleRb.isChecked()) {
			return "male";
		} else {
			return "";
		}
	}

	private void doSubmit() {
		hideSoftKeyboard();
		float weight = parseFloat(weightEt.getText().toString());
		float height = parseFloat(heightEt.getText().toString());
		float hc = parseFloat(hcEt.getText().toString());

		// Same gram-to-kilogram rule as the weight focus listener, applied again because submit
		// may be pressed while the weight field still has focus.
		if (weight > 200) {
			weight = weight / 1000;
			weightEt.setText(String.valueOf(weight));
			Toast.makeText(CreateAndEditChildUI.this, R.string.weightunitchange,
					Toast.LENGTH_SHORT).show();
		}

		child.setName(nameEt.getText().toString().trim());
		child.setGender(getGender());
		child.setDueDate(DateUtil.dateToSeconds(dueDate));
		child.setBirthDate(DateUtil.dateToSeconds(birthDate));

		// The analysis reruns after the dates and gender are copied, so the last menstrual date
		// and gestation at birth stored on the child come from the submitted values.
		growTools.setGender(getGender());
		growTools.setDueDate(dueDate);
		growTools.setBirthDate(birthDate);
		growTools.analysisInfo();
		child.setLastMenstrualDate((DateUtil.dateToSeconds(growTools
				.getLastMenstrualDate())));
		child.setGestationBirth(growTools.getGestationBrith());

		// The avatar file is named after the server id when the child has one, otherwise after the
		// current time. If scaling fails, the child keeps its previous avatar value.
		if (hasAvatar) {
			String filename;
			if (child.getServerId() != 0)
				filename = String.valueOf(child.getServerId());
			else
				filename = String.valueOf(System.currentTimeMillis());
			filename = AvatarManager.getInstance().getChildAvatarFilename(
					filename, true);
			int stat = saveScaledAvatar(avatarPath, filename);
			if (stat == 0) {
				child.setAvatar(filename);
			}
		}

		// The birth-day DailyData is built first so its Fenton, Ewe and WHO analysis gives the
		// child's by-weight before the child is saved. It is saved only after the child id is
		// known.
		if (isCreate) {
			DailyData dailyData = new DailyData();
			dailyData.setWeight(weight);
			dailyData.setHeight(height);
			dailyData.setHc(hc);
			dailyData.setHeightMode(1);
			dailyData.setAnalysisiDate(child.getBirthDate());
			dailyData.makeFentonData(child);
			dailyData.makeEweData(child);
			dailyData.makeWhoData(child);

			child.setByWeight(dailyData.getByWeight());
			child.setCreationDate(DateUtil.dateToSeconds(new Date()));
			int childId = AppCore.getDao().getChildDao().save(child);

			dailyData.setChildId(childId);
			uploadDailyDataId = AppCore.getDao().getDailyDataDao()
					.save(dailyData);
			modifyDailyDataType = 1;

			// From here on the screen edits the saved child, so a resubmit updates it.
			child = AppCore.getDao().getChildDao().findById(childId);
			oriBirthDate = child.getBirthDate();
			oriDueDate = child.getDueDate();
			oriGender = child.getGender();
			isCreate = false;

			dialog = DialogUtil.showProgressDialog(this,
					getString(R.string.app_waiting), true,
					new EmptyOnCancelListener());
			// Type 1 is the same type updateChild sends for a child the server has not got yet.
			ModifyChildPoster poster = new ModifyChildPoster(childId,
					1);
			AppCore.getNetQueue().offer(poster);
		} else {
			// Unchanged birth date, due date and gender keep the daily data and use type 2. Any
			// change asks for confirmation; on confirmation every daily record of the child is
			// removed and type 3 is used. Dismissing the dialog sends nothing.
			if (DateUtil.isSameDay(oriBirthDate, child.getBirthDate())
					&& DateUtil.isSameDay(oriDueDate, child.getDueDate())
					&& oriGender.equals(child.getGender())) {
				updateChild(2);
			} else {
				// changing birth date, due date or gender discards the existing daily data
				DialogUtil.showResTwoButtonDialog(this,
						R.string.modifychild_removedataconfirm,
						R.string.app_empty, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AppCore.getDao().getDailyDataDao()
										.removeByChild(child.getId());
								updateChild(3);
							}
						}, null);
			}
		}
	}

	/**
	 * Rewrites the birth-day record found at the original birth date, or makes a new one when none
	 * exists, as always after the type 3 removal. It recomputes the record's analysis and copies
	 * its by-weight onto the child before updating the child.
	 */
	private void updateChild(int modifyType) {
		float weight = parseFloat(weightEt.getText().toString());
		float height = parseFloat(heightEt.getText().toString());
		float hc = parseFloat(hcEt.getText().toString());

		DailyData dailyData = AppCore.getDao().getDailyDataDao()
				.findByDateAndChild(oriBirthDate, child.getId());
		if (dailyData == null) {
			dailyData = new DailyData();
			dailyData.setChildId(child.getId());
		}
		dailyData.setWeight(weight);
		dailyData.setHeight(height);
		dailyData.setHc(hc);
		dailyData.setHeightMode(1);
		dailyData.setAnalysisiDate(child.getBirthDate());
		dailyData.makeFentonData(child);
		dailyData.makeEweData(child);
		dailyData.makeWhoData(child);

		child.setByWeight(dailyData.getByWeight());

		AppCore.getDao().getChildDao().update(child);

		// A record with id 0 has not been stored yet, so it is saved and sent as an addition.
		if (dailyData.getId() == 0) {
			uploadDailyDataId = AppCore.getDao().getDailyDataDao()
					.save(dailyData);
			modifyDailyDataType = 1;
		} else {
			AppCore.getDao().getDailyDataDao().update(dailyData);
			uploadDailyDataId = dailyData.getId();
			// A record whose upload failed is still added, so that its server id is stored.
			modifyDailyDataType = dailyData.getServerId() == 0 ? 1 : 2;
		}

		dialog = DialogUtil.showProgressDialog(this,
				getString(R.string.app_waiting), true,
				new EmptyOnCancelListener());
		// A child the server has not got yet (its first upload failed) is added, not modified.
		ModifyChildPoster poster = new ModifyChildPoster(child.getId(),
				child.getServerId() == 0 ? 1 : modifyType);
		AppCore.getNetQueue().offer(poster);
	}

	/* Scales the image to 200x200 and saves it as JPEG; returns 0 on success or a negative error code */
	private static int saveScaledAvatar(String srcPath, String dstPath) {
		int ec = 0;
		int sampleSize;
		Bitmap bitmap;
		BitmapFactory.Options last = new BitmapFactory.Options();
		last.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, last);
		// Bounds are read first to pick a sample size. For example, 1600x1200 gives max(8, 6) = 8,
		// decoding about 200x150; images under 200 px give 0, which BitmapFactory treats as 1. The
		// scale below always yields 200x200, stretching non-square images.
		sampleSize = Math.max(last.outWidth / 200, last.outHeight / 200);
		last = new BitmapFactory.Options();
		last.inPreferredConfig = Bitmap.Config.ARGB_8888;
		last.inSampleSize = sampleSize;
		BitmapUtil.prepareDecodeOptions(last);
		bitmap = BitmapFactory.decodeFile(srcPath, last);
		if (bitmap == null) {
			ec = 0 - ExceptionUtil.getErrorCode();
		} else {
			Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, 200, 200,
					true);
			// createScaledBitmap may return the same bitmap, so the source is recycled only when a
			// new one was made.
			if (bitmap != scaledBmp)
				bitmap.recycle();
			bitmap = null;
			if (scaledBmp != null) {
				try {
					FileOutputStream fos = new FileOutputStream(dstPath);
					scaledBmp.compress(Bitmap.CompressFormat.JPEG, 40, fos);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					ec = 0 - ExceptionUtil.getErrorCode();
				}
				scaledBmp.recycle();
				scaledBmp = null;
			} else {
				ec = 0 - ExceptionUtil.getErrorCode();
			}
		}
		return ec;
	}

	@Override
	public final void onResponse(int netCode, int error, String info,
			BaseNetPoster net) {
		// Responses are told apart by poster type. A successful child request reloads the server
		// id from the DAO, then queues the daily data upload with the id and type set at submit
		// plus the poster's server id. A failed one only dismisses the dialog, leaving the screen
		// open for another submit.
		switch (net.getType()) {
		case NetConstants.MODIFYCHILD_NETTYPE: {
			if (netCode == 0 && error == 0) {
				ModifyChildPoster poster = (ModifyChildPoster) net;
				// The poster stored an added child's server id; a resubmit must not write it back to 0.
				child.setServerId(AppCore.getDao().getChildDao().findById(child.getId()).getServerId());
				ModifyGrowupReviewsPoster poster2 = new ModifyGrowupReviewsPoster(
						uploadDailyDataId, modifyDailyDataType,
						poster.getSerId());
				AppCore.getNetQueue().offer(poster2);
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
			break;
		case NetConstants.MODIFYGROWUPREVIEWS_NETTYPE: {
			if (dialog != null) {
				dialog.dismiss();
			}
			// The screen closes only when the daily data request succeeds; on failure it stays
			// open, with the local data already saved.
			if (netCode == 0 && error == 0) {
				finish();
			}
		}
			break;
		}
	}
}
