/*
 * Shows one saved address, found by the addressId extra, and lets the user make it the default,
 * delete it, or open the editor. Fields are reloaded from the local address DAO in onResume, so
 * edits saved in CreateAndEditAddressUI appear on return. Set-default and delete each go through a
 * confirmation dialog, after which modify shows a progress dialog, registers this activity on the
 * net queue and sends a ModifyAddressPoster. onResponse updates the local DAO only on success,
 * unregisters, and finishes the screen either way.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class BrowseAddressUI extends BaseActivity implements NetCallback {
	private TextView nameTv;
	private TextView phoneTv;
	private TextView adTv;
	private Button defaultButton;

	private long addressId;

	private Address address;
	
	private MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Server-side id of the address; it is 0 when the extra is absent.
		addressId = getIntent().getLongExtra("addressId", 0);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume rather than once in onCreate, so changes from the edit screen
		// show up.
		address = AppCore.getDao().getAddressDao().findByServerId(addressId);
		nameTv.setText(address.getAddressee());
		phoneTv.setText(address.getPhone());
		adTv.setText(address.getRecAddress());
		// The set-default button is hidden for an address that is already the default.
		if (address.isDefaultAddress()) {
			defaultButton.setVisibility(View.GONE);
		} else {
			defaultButton.setVisibility(View.VISIBLE);
		}
	}

	private void initUI() {
		setTitleRes(R.string.navtitle_browseaddress);
		addBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BrowseAddressUI.this.finish();
			}
		});

		nameTv = (TextView) findViewById(R.id.myaddress_browse_nametv);
		phoneTv = (TextView) findViewById(R.id.myaddress_browse_phonetv);
		adTv = (TextView) findViewById(R.id.myaddress_browse_adtv);

		defaultButton = (Button) findViewById(R.id.myaddress_browse_default);
		defaultButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showConfirmDialog(BrowseAddressUI.this, getString(R.string.myaddress_default_confirm), "", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Type 2 means set as default and 3 means delete. The same codes go to
						// ModifyAddressPoster and are checked again in onResponse through
						// getModifyType.
						modify(2);
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//donoting
					}
				});
				
			}
		});
		findViewById(R.id.myaddress_browse_deletetv)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.showConfirmDialog(BrowseAddressUI.this, getString(R.string.myaddress_remove_confirm), "", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								modify(3);
							}
						}, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//donoting
							}
						});
					}
				});

		addTitleButton(R.string.app_modify, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BrowseAddressUI.this,
						CreateAndEditAddressUI.class);
				intent.putExtra("addressId", addressId);
				BrowseAddressUI.this.startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.browseaddressui;
	}
	
	
	private void modify(int type){
		// Kept in a field so onResponse can close it when the reply arrives.
		dialog = DialogUtil.showProgressDialog(BrowseAddressUI.this,getString(R.string.app_waiting), true,new EmptyOnCancelListener());
		// Registered before the poster is offered; onResponse unregisters it after handling the
		// modify-address reply.
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYADDRESS_NETTYPE, BrowseAddressUI.this);
		if (type == 2) {
			// For set-default, the address object is marked default before it is handed to the
			// poster.
			address.setDefaultAddress(true);
		}
		ModifyAddressPoster poster = new ModifyAddressPoster(address, type);
		AppCore.getNetQueue().offer(poster);
	}



	@Override
	public final void onResponse(int status, int resultCode, String resultMsg,
			BaseNetPoster poster) {
		// Only modify-address replies are handled; other net types leave the dialog and
		// registration untouched.
		if (poster.getType() == NetConstants.MODIFYADDRESS_NETTYPE) {
			if (dialog != null)
				dialog.dismiss();
			AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYADDRESS_NETTYPE, this);
			// Local data changes only when both the status and the result code are 0. On any
			// failure the screen still finishes without touching the DAO.
			if (status == 0 && resultCode == 0) {
				ModifyAddressPoster modifyAddressPoster = (ModifyAddressPoster) poster;
				if (modifyAddressPoster.getModifyType() == 2) {
					//先将所有的默认为
					AppCore.getDao().getAddressDao().updateDefaultStatus();
					address.setDefaultAddress(true);
					AppCore.getDao().getAddressDao().update(address);
				}else if(modifyAddressPoster.getModifyType()==3){
					// The local copy is removed only after the server confirmed the delete.
					AppCore.getDao().getAddressDao().remove(address);
				}
			
			}
			finish();
		}
	}
}
