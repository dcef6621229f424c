/*
 * Holds one delivery address and moves it between a server response message, the app and a SQLite
 * row. copyFromMsg fills the fields from the network response, todb turns them into ContentValues
 * for writing, and fromdb reads them back from a cursor by column position. The status field is a
 * bit set whose lowest bit marks an address still waiting to be uploaded.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.network.user.AddressResMsg;

public class Address {
	private int id;
	private long serverId;
	private String addressee;
	private String phone;
	private String recAddress;
	private boolean defaultAddress;
	/**
	 * Bit 0x01 means the address waits for upload; the upload helpers below touch only that bit
	 * and leave any others as they are.
	 */
	private int status;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getServerId() {
		return serverId;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public String getAddressee() {
		return addressee;
	}

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRecAddress() {
		return recAddress;
	}

	public void setRecAddress(String recAddress) {
		this.recAddress = recAddress;
	}

	public boolean isDefaultAddress() {
		return defaultAddress;
	}

	public void setDefaultAddress(boolean defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public boolean isWaitUpload() {
		// For example, status 3 gives 3 & 1 = 1, so this returns true.
		return (status & 0x01) > 0;
	}
	
	public void setWaitUpload() {
		status |= 0x01;
	}
	
	public void setUploadComplete() {
		// Clears only bit 0x01, so a status of 3 becomes 2.
		status &= ~0x01;
	}

	public void copyFromMsg(AddressResMsg msg) {
		setServerId(msg.getSerId());
		setAddressee(msg.getAddressee());
		setPhone(msg.getPhone());
		setRecAddress(msg.getDetailedAddress());
		// The flag is true only when the message reports exactly 1; any other value gives false.
		setDefaultAddress(msg.getDefaultAddress() == 1);
	}

	//////////////收货地址的DbHelper辅助方法///////////////////////////////////
	public final ContentValues todb() {
		ContentValues v = new ContentValues();
		v.put("serverId", serverId);
		v.put("addressee", addressee);
		v.put("phone", phone);
		v.put("recAddress", recAddress);
		v.put("defaultAddress", defaultAddress);
		v.put("status", status);
		// A new address with id 0 leaves the id column out, so the insert does not write an id.
		if (id > 0) {
			v.put("id", id);
		}
		return v;
	}
	public final void fromdb(Cursor c) {
		// Columns are read by position, so the query must return id, serverId, addressee, phone,
		// recAddress, defaultAddress and status in that order.
		id = c.getInt(0);
		serverId = c.getLong(1);
		addressee = c.getString(2);
		phone = c.getString(3);
		recAddress = c.getString(4);
		// The stored flag reads back as true only for the integer 1.
		defaultAddress = (c.getInt(5) == 1);
		status = c.getInt(6);
	}	
}
