/*
 * Lists system notifications from the local conversation store and opens SysMessageUI for the
 * chosen message type, passed as "sysMsgType". The activity registers with the conversation store
 * on create and unregisters on destroy, so store changes in between can reload the list. Only
 * changes tagged "4" trigger a reload.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.persistence.DBActionCallback;
import com.lormezo.phone.android.growing.persistence.bean.Conversation;
import com.lormezo.phone.android.growing.ui.BaseActivity;

public class MyMessageUI extends BaseActivity implements DBActionCallback {

	private ListView sysListView; // 系统消息listview

	private MyMessageSysAdapter sysAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the first load, so a change made while the list is being built still
		// triggers a reload.
		AppCore.getDao().getConversationDao().addCallback(this);
		initUI();
	}

	@Override
	protected void onDestroy() {
		AppCore.getDao().getConversationDao().removeCallback(this);
		super.onDestroy();
	}

	private void initUI() {
		this.setTitleRes(R.string.navtitle_mymessage);

		// init topbar layout
		this.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMessageUI.this.finish();
			}
		});

		// init content layout
		sysListView = (ListView) findViewById(R.id.mymessage_syslv);
		sysAdapter = new MyMessageSysAdapter(this);
		// Data is loaded before the adapter is attached, so the first layout already has its rows.
		sysAdapter.loadData();
		sysListView.setAdapter(sysAdapter);
		sysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Conversation conv = (Conversation) sysAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("sysMsgType", conv.getMsgType());
				intent.setClass(MyMessageUI.this, SysMessageUI.class);
				MyMessageUI.this.startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mymessageui;
	}

	/**
	 * Called by MyMessageSysAdapter when a row or its content is tapped; starts the same screen as
	 * the list's item click.
	 */
	public void browSysMsg(int msgType) {
		Intent intent = new Intent();
		intent.putExtra("sysMsgType", msgType);
		intent.setClass(this, SysMessageUI.class);
		MyMessageUI.this.startActivity(intent);
	}

	@Override
	public void onDataChanged(String tag, String entityId) {
		// loadData does not notify the list, so the explicit notifyDataSetChanged is what redraws
		// the rows.
		if (tag.equals("4")) {
			sysAdapter.loadData();
			sysAdapter.notifyDataSetChanged();
		}

	}
}
