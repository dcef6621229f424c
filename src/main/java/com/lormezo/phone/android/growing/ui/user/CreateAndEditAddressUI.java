/*
 * Lets the user create a new address or edit a stored one. The address is saved to the local
 * address table first and then sent to the server through the shared network queue. onCreate reads
 * the addressId extra and looks up the matching local record. If no record is found, the form
 * starts empty and submit stays disabled until all three text fields have text. doSubmit writes
 * the form into the record, saves or updates it locally, shows a progress dialog and registers
 * this activity before offering the poster. onResponse stores the server's reply on success and
 * closes the screen either way.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.user.ModifyAddressPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Address;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;

public class CreateAndEditAddressUI extends BaseActivity implements
		NetCallback {

	/**
	 * Server id passed in the intent. It is 0 when the extra is absent, and that 0 is what makes
	 * initUI show the create title.
	 */
	private long addressId;

	private EditText nameEt;

	/**
	 * Record being edited. It is null in create mode until doSubmit builds one, and onResponse
	 * later writes the server's answer into this same object.
	 */
	private Address address;

	private EditText phoneEt;

	private EditText adEt;

	private CheckBox defaultCb;

	private Button submitButton;

	private MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// parse params
		Intent intent = getIntent();
		addressId = intent.getLongExtra("addressId", 0);

		// The lookup uses the server id, not the local row id. A null result leaves the form
		// empty.
		address = AppCore.getDao().getAddressDao().findByServerId(addressId);
		initUI();
	}

	private void initUI() {
		if (addressId == 0) {
			setTitleRes(R.string.navtitle_createaddress);
		} else {
			setTitleRes(R.string.navtitle_editaddress);
		}

		// back btn
		addBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});

		nameEt = (EditText) findViewById(R.id.myaddress_modify_nameet);
		phoneEt = (EditText) findViewById(R.id.myaddress_modify_phoneet);
		adEt = (EditText) findViewById(R.id.myaddress_modify_adet);
		defaultCb = (CheckBox) findViewById(R.id.myaddress_modify_default);
		submitButton = (Button) findViewById(R.id.submit_btn);

		// a group of listener
		nameEt.addTextChangedListener(watcher);
		phoneEt.addTextChangedListener(watcher);
		adEt.addTextChangedListener(watcher);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				doSubmit();
			}
		});

		// The watcher is attached above, before these setText calls, so each call fires validate
		// and the submit button's state follows the loaded text.
		if (address != null) {
			nameEt.setText(address.getAddressee());
			phoneEt.setText(address.getPhone());
			adEt.setText(address.getRecAddress());
			defaultCb.setChecked(address.isDefaultAddress());
		} else {
			refreshButtonStatus(false);
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.createandeditaddressui;
	}

	private void refreshButtonStatus(boolean status) {
		submitButton.setEnabled(status);
	}

	/**
	 * One watcher is shared by all three text fields. Only afterTextChanged does anything, so
	 * every edit re-runs validate.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			validate();
		}
	};

	/**
	 * Enables submit only when name, phone and address each hold at least one character.
	 * Whitespace counts, so a field holding a single space passes.
	 */
	private void validate() {
		String name = nameEt.getText().toString();
		String phone = phoneEt.getText().toString();
		String ad = adEt.getText().toString();

		if (name == null || name.length() <= 0 || phone == null
				|| phone.length() <= 0 || ad == null || ad.length() <= 0) {
			refreshButtonStatus(false);
		} else {
			refreshButtonStatus(true);
		}
	}

	private void doSubmit() {
		String name = nameEt.getText().toString();
		String phone = phoneEt.getText().toString();
		String ad = adEt.getText().toString();

		// In create mode the record is built here so the form values have a target. The create
		// path below is taken only if its getId() returns 0.
		if (address == null) {
			address = new Address();
		}

		address.setAddressee(name);
		address.setPhone(phone);
		address.setRecAddress(ad);
		address.setDefaultAddress(defaultCb.isChecked());
		// The record is marked as waiting for upload before it is written locally. It stays in
		// that state unless a successful response marks it complete.
		address.setWaitUpload();

		// updateDefaultStatus runs before this record's own save or update, so whatever it changes
		// in the table is written first.
		if (address.isDefaultAddress()) {
			AppCore.getDao().getAddressDao().updateDefaultStatus();
		}

		// 1 = create, 2 = update
		int modifyType;
		// The local row id picks the request type. For example, editing a stored row with a
		// nonzero id sends type 2. A new record is saved, takes the returned db id, and sends type
		// 1.
		if (address.getId() == 0) {
			modifyType = 1;
			int dbId = AppCore.getDao().getAddressDao().save(address);
			address.setId(dbId);
		} else {
			modifyType = 2;
			AppCore.getDao().getAddressDao().update(address);
		}

		dialog = DialogUtil.showProgressDialog(this,
				getString(R.string.app_waiting), true,
				new EmptyOnCancelListener());
		// The callback is registered before the poster is offered, so the answer has a listener
		// when it comes back. onResponse removes it again.
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYADDRESS_NETTYPE, this);
		ModifyAddressPoster poster = new ModifyAddressPoster(address,
				modifyType);
		AppCore.getNetQueue().offer(poster);
	}

	@Override
	public final void onResponse(int ret, int errorCode, String errorInfo,
			BaseNetPoster poster) {
		// The callback interface is shared across request types, so only the modify-address answer
		// is handled here.
		if (poster.getType() == NetConstants.MODIFYADDRESS_NETTYPE) {
			if (dialog != null) {
				dialog.dismiss();
			}
			AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYADDRESS_NETTYPE, this);

			// On failure the local record keeps its waiting-upload state and the new server id is
			// not stored.
			if (ret == 0 && errorCode == 0) {
				ModifyAddressPoster mPoster = (ModifyAddressPoster) poster;
				if (mPoster.getModifyType() == 1) {
					address.setServerId(mPoster.getServerId());
					address.setUploadComplete();
					AppCore.getDao().getAddressDao().update(address);
				} else if (mPoster.getModifyType() == 2) {

					address.setServerId(mPoster.getServerId());
					address.setUploadComplete();
					AppCore.getDao().getAddressDao().update(address);
				}
			}

			// The screen closes whether or not the request succeeded.
			finish();
		}
	}
}
