/*
 * Holds one child's profile, moves it between a server message and a SQLite row, and derives age,
 * gestation text and the next checkup date from it. The date fields hold seconds, as the
 * conversions to milliseconds and DateUtil.secondsToDate show. gestationBirth counts days and is
 * split into weeks and days wherever it is used. For preterm children, the checkup schedule uses
 * the due date instead of the birth date to get a corrected age.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.network.user.ChildMsg;
import com.lormezo.phone.android.growing.tools.GrowTools;

import java.util.Calendar;
import java.util.Date;

public class Child {
	private int id;
	private long serverId;
	private String avatar;
	private String name;
	private String gender;
	private long birthDate; 
	private long dueDate;
	private long lastMenstrualDate;
	/**
	 * Counted in days; 260 days is 37 weeks and 1 day.
	 */
	private int gestationBirth;
	private String byWeight;
	private long creationDate;
	/**
	 * Bit 0x1 means the child's growth records need syncing; copyFromMsg fills this field from the
	 * message's type.
	 */
	private int syncStatus;  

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
	
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public boolean isGirl() {
		// True only for the exact lowercase string "female".
		return gender.equals("female");
	}

	public long getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(long birthDate) {
		this.birthDate = birthDate;
	}

	public long getDueDate() {
		return dueDate;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public long getLastMenstrualDate() {
		return lastMenstrualDate;
	}

	public void setLastMenstrualDate(long lastMenstrualDate) {
		this.lastMenstrualDate = lastMenstrualDate;
	}

	public int getGestationBirth() {
		return gestationBirth;
	}

	public void setGestationBirth(int gestationBirth) {
		this.gestationBirth = gestationBirth;
	}

	public String getByWeight() {
		return byWeight;
	}

	public void setByWeight(String byWeight) {
		this.byWeight = byWeight;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public int getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}
	
	public boolean needSyncGrowupRecords() {
		return (syncStatus & 0x00000001) != 0x00000000;
	}
	
	public boolean isPreterm() { //是否早产儿
		// Integer division truncates, so 258 days gives 36 weeks and counts as preterm, while 259
		// days gives 37 weeks and does not.
		int week = gestationBirth / 7;
		return week < 37;
	}
	
	public String getRenderAge() {
		return GrowTools.getRenderAge(birthDate);
	}
	
	public String getRenderCorrAge() {
		return GrowTools.getRenderAge(dueDate);
	}
	
	public String getWeekOfBirth() {
		int week = gestationBirth / 7;
		// For example, 255 days gives 36 weeks and 3 days, rendered as "36周 3/7出生"; under 7 days
		// the week part is left out.
		int day = gestationBirth % 7;
		StringBuffer buffer = new StringBuffer();
		if (week > 0) {
			buffer.append(week);
			buffer.append("周 ");
		}
		buffer.append(day);
		buffer.append("/7出生");
		// The weight label is appended after a space only when it has been set.
		if (byWeight != null) {
			buffer.append(" ");
			buffer.append(byWeight);
		}
		return buffer.toString();
	}
	
	public int getAgeDaysOfNow() {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		Calendar birthTime = Calendar.getInstance();
		// birthDate holds seconds, so it is converted to a Date before the day difference is
		// taken.
		birthTime.setTime(DateUtil.secondsToDate(birthDate));
		return GrowTools.getDaysBetween( birthTime, now);
	}
	
	/**
	 * Takes the last checkup time in seconds and returns the next checkup date. The age in whole
	 * weeks comes from the due date for preterm children and from the birth date otherwise. Under
	 * 50 weeks the interval is 7 days; after that it grows with the age in months.
	 */
	public Date getNextReviewsDate(long reviewsDate) {
		Date nextDate;
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		Calendar lastReviews = Calendar.getInstance();
		lastReviews.setTimeInMillis(reviewsDate * 1000);
		int age;
		if (isPreterm()) {
			Calendar dd = Calendar.getInstance();
			dd.setTimeInMillis(dueDate * 1000);
			age = GrowTools.getDaysBetween(dd, now);
			age /= 7;
		} else {
			Calendar bd = Calendar.getInstance();
			bd.setTimeInMillis(birthDate * 1000);
			age = GrowTools.getDaysBetween(bd, now);
			age /= 7;
		}
		// For example, at 49 weeks the next checkup is the last checkup plus 7 days.
		if (age < 50) { //50周以内 都是一周
			lastReviews.add(Calendar.DAY_OF_MONTH, 7);
			// If the last checkup plus the interval is already past, the current time is returned,
			// so the result never falls before now.
			nextDate = lastReviews.getTime().after(now.getTime()) ? lastReviews.getTime() : now.getTime();
		} else {
			int months = GrowTools.getMonths(birthDate);
			if (isPreterm()) {
				months = GrowTools.getMonths(dueDate);
			}
			int monthsToAdd = 1;
			// The age in months picks the interval: under 6 gives 1 month, 6 to 11 gives 2, 12 to
			// 23 gives 3, and anything older gives 6. For example, at 18 months 3 months are
			// added.
			if (months < 6) {
				monthsToAdd = 1;
			} else if (months >= 6 && months < 12) {
				monthsToAdd = 2;
			} else if (months >= 12 && months < 24) {
				monthsToAdd = 3;
			} else {
				monthsToAdd = 6;
			}
			lastReviews.add(Calendar.MONTH, monthsToAdd);
			// As in the weekly case, a date already in the past is replaced by the current time.
			nextDate = lastReviews.getTime().after(now.getTime()) ? lastReviews.getTime() : now.getTime();
		}
		return nextDate;
	}
	
	public void copyFromMsg(ChildMsg msg) {
		setServerId(msg.getSerId());
		setName(msg.getName());
		setGender(msg.getGender());
		setBirthDate(msg.getBirthDate());
		setDueDate(msg.getDueDate());
		setLastMenstrualDate(msg.getLastMenstrualDate());
		setGestationBirth(msg.getGestationBirth());
		setByWeight(msg.getByWeight());
		setCreationDate(msg.getCreationDate());
		// The message's type value becomes the sync bit set.
		setSyncStatus(msg.getType());
	}
	

	//////////////宝宝信息的DbHelper辅助方法///////////////////////////////////
	public final ContentValues todb() {
		ContentValues v = new ContentValues();
		v.put("serverId", serverId);
		v.put("avatar", avatar);
		v.put("name", name);
		v.put("gender", gender);
		v.put("birthDate", birthDate);
		v.put("dueDate", dueDate);
		v.put("lastMenstrualDate", lastMenstrualDate);
		v.put("gestationBrith", gestationBirth);
		v.put("byWeight", byWeight);
		v.put("creationDate", creationDate);
		v.put("syncStatus", syncStatus);
		// The local id is written under the key childId and only when positive, so a new child
		// with id 0 gets no id in the insert.
		if (id > 0) {
			v.put("childId", id);
		}
		return v;
	}
	public final void fromdb(Cursor c) {
		// Columns are read by position in the order id, serverId, avatar, name, gender, birthDate,
		// dueDate, lastMenstrualDate, gestation, byWeight, creationDate, syncStatus; the query
		// must return exactly this order.
		id = c.getInt(0);
		serverId = c.getLong(1);
		avatar = c.getString(2);
		name = c.getString(3);
		gender = c.getString(4);
		birthDate = c.getLong(5);
		dueDate = c.getLong(6);
		lastMenstrualDate = c.getLong(7);
		gestationBirth = c.getInt(8);
		byWeight = c.getString(9);
		creationDate = c.getLong(10);
		syncStatus = c.getInt(11);
	}
}
