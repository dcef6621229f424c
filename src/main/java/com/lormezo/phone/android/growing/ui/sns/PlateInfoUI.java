/*
 * Shows one plate, read from the local DAO by the long extra "plateId", and lets the user join or
 * leave it. Both labels route clicks to joinPlate, which checks the user and hands off to
 * UIHelper.joinPlate, with a listener that opens the progress dialog. Responses of type
 * MODIFYPLATE_NETTYPE reach onResponse only between onResume and onPause. On success, onResponse
 * replaces the shared plate field with a fresh DAO copy and redraws the join labels and user count
 * from it.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

public class PlateInfoUI extends BaseActivity implements NetCallback{

	private Plate plate;
	private TextView nameTv;
	private TextView attenuserCountsTv;
	private TextView creationdateTv;
	private TextView descTv;
	
	private TextView joinTv;
	private TextView alreadyJoinTv;
	
	private CircleImageView imageView;
	
	private MyProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields 0, and that id is passed to the lookup as is.
		long plateId = getIntent().getLongExtra("plateId", 0);
		plate = AppCore.getDao().getPlateDao().findByServerId(plateId);
		initUI();
	}
	

	

	@Override
	public void onResume() {
		super.onResume();
		// 63: join/leave plate request type
		AppCore.getNetQueue().registerCallback(NetConstants.MODIFYPLATE_NETTYPE, this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AppCore.getNetQueue().unregisterCallback(NetConstants.MODIFYPLATE_NETTYPE, this);
	}
	
	/**
	 * Sets one of the two join labels visible and hides neither; only onResponse later hides the
	 * other explicitly.
	 */
	private void initUI(){
		setTitleRes(R.string.navtitle_plateinfo);
		addBackButton(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		imageView = (CircleImageView) findViewById(R.id.plateinfo_iv);
		imageView.setImageUrl(plate.getPhotoUrl());
		nameTv = (TextView) findViewById(R.id.plateinfo_platenametv);
		nameTv.setText(plate.getName());
		attenuserCountsTv = (TextView) findViewById(R.id.plateinfo_attenusertv);
		attenuserCountsTv.setText(String.valueOf(plate.getUserCounts()));
		creationdateTv = (TextView) findViewById(R.id.plateinfo_creationdatetv);
		creationdateTv.setText(DateUtil.formatZHSDateWithoutTime(plate.getCreationDate()));
		descTv = (TextView) findViewById(R.id.plateinfo_desctv);
		descTv.setText(plate.getPresentation());
		
		joinTv = (TextView) findViewById(R.id.plateinfo_jointv);
		alreadyJoinTv = (TextView) findViewById(R.id.plateinfo_alreadyjointv);
		if(plate.isAttention()){
			alreadyJoinTv.setVisibility(View.VISIBLE);
		}else{
			joinTv.setVisibility(View.VISIBLE);
		}
		
		joinTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				joinPlate(true);
			}
		});
		alreadyJoinTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				joinPlate(false);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.plateinfoui;
	}

	
	
	/**
	 * action is true for join (joinTv) and false for leave (alreadyJoinTv); when
	 * checkUserAndPersonInfo returns false, nothing else happens.
	 */
	public void joinPlate(boolean action){
		if(UIHelper.checkUserAndPersonInfo(this, false)){
			UIHelper.joinPlate(this, plate.getServerId(), action, new UIHelper.ActionListener() {
				
				@Override
				public void beforeAction() {
					// Kept in the field so onResponse can dismiss it when the matching response
					// arrives.
					dialog = DialogUtil.showProgressDialog(PlateInfoUI.this, getString(R.string.app_waiting), true,new EmptyOnCancelListener());
				}
				
				@Override
				public void cancelAction() {
				}
			});
		}
	}
	
	@Override
	public final void onResponse(int code, int statusCode, String message,
			BaseNetPoster np) {
		switch (np.getType()) {
		case NetConstants.MODIFYPLATE_NETTYPE:
			// The dialog can be null if the response arrives for a request this screen never
			// started, since any MODIFYPLATE_NETTYPE response is delivered while resumed.
			if (null != dialog) {
				dialog.dismiss();
			}
			// Both codes must be 0; on any other result the dialog still closes but the labels and
			// count are left unchanged.
			if (code == 0 &&  statusCode == 0) {
				// Re-reads the plate instead of flipping state from the requested action, so the
				// labels and count show whatever the DAO now holds.
				plate = AppCore.getDao().getPlateDao().findByServerId(plate.getServerId());
				if(plate.isAttention()){
					joinTv.setVisibility(View.GONE);
					alreadyJoinTv.setVisibility(View.VISIBLE);
				}else{
					alreadyJoinTv.setVisibility(View.GONE);
					joinTv.setVisibility(View.VISIBLE);
				}
				attenuserCountsTv.setText(String.valueOf(plate.getUserCounts()));
			}
			break;
		}
	}
	
	
	
}
