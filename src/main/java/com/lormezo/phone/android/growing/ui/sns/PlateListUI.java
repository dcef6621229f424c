/*
 * Hosts the plate list. The activity is a DAO callback for its whole life, onCreate to onDestroy,
 * but a network callback only while resumed. Tapping a row opens TopicListUI for that plate. The
 * adapter's join and leave labels call joinPlate, and a data-change notification tagged "2"
 * refreshes the affected row in place.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.sns.ModifyPlatePoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.DBActionCallback;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.tools.EmptyOnCancelListener;
import com.lormezo.phone.android.growing.ui.tools.MyProgressDialog;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

/**
 * Plate list screen. Its net callback only closes the progress dialog; rows are refreshed through
 * onDataChanged when the DAO reports a join change.
 */
public class PlateListUI extends BaseActivity implements NetCallback,
		DBActionCallback {
	private ListView datasView;
	private PlateListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here rather than in onResume lets join changes reach the adapter even while
		// another screen is in front, so the list is current on return.
		AppCore.getDao().getPlateDao().addCallback(this);	
		initUI();
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the DAO stops calling back into this activity once it
		// is torn down.
		AppCore.getDao().getPlateDao().removeCallback(this);
		super.onDestroy();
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

	private void initUI() {
		setTitleRes(R.string.navtitle_platelist);
		addBackButton(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		datasView = (ListView) findViewById(R.id.platelist_lv);
		adapter = new PlateListAdapter(this);
		datasView.setAdapter(adapter);
		datasView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The adapter and the ListView share positions, so the tapped position indexes the
				// adapter's list directly.
				Plate plate = (Plate) adapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(PlateListUI.this, TopicListUI.class);
				// Passed as a long under the same key that PlateInfoUI reads.
				intent.putExtra("plateId", plate.getServerId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.platelistui;
	}

	/**
	 * Holds the most recent dialog; each joinPlate that reaches beforeAction replaces it.
	 */
	private MyProgressDialog dialog;

	public void joinPlate(boolean action, long plateId) {
		if (UIHelper.checkUserAndPersonInfo(this, false)) {
			UIHelper.joinPlate(this, plateId, action,
					new UIHelper.ActionListener() {

						@Override
						public void beforeAction() {
							dialog = DialogUtil.showProgressDialog(
									PlateListUI.this,
									getString(R.string.app_waiting), true,
									new EmptyOnCancelListener());
						}

						@Override
						public void cancelAction() {
						}
					});
		}
	}

	@Override
	public void onDataChanged(String tag, String obj) {
		// "2": a plate's join state changed; obj is its server id
		if (tag.equals("2")){
			// Long.parseLong throws NumberFormatException if obj is not a decimal long; for
			// example, "42" refreshes the row for plate 42.
			long plateId = Long.parseLong(obj);
			adapter.refreshJoinPlateStatus(plateId);
		}
			
	}
	
	@Override
	public final void onResponse(int code, int statusCode, String message,
			BaseNetPoster np) {
		switch (np.getType()) {
		case NetConstants.MODIFYPLATE_NETTYPE:
			if (null != dialog) {
				dialog.dismiss();
			}
			if (code == 0
					&& statusCode == 0) {
				ModifyPlatePoster mpp = (ModifyPlatePoster) np;
			}
			break;
		}
	}

}
