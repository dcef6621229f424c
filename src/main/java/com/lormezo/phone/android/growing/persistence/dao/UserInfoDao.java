/*
 * Keeps the user's settings as typed key-value rows. set writes a row by updating first and
 * inserting only when no row matched. get reads the type column to decide whether the value comes
 * back as Integer, Long or String. login and exterLogin are sequences of set calls, one row per
 * key.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.persistence.SqliteDB;

/**
 * 用户信息，按key保存(key见UserManager的*_KEY)。
 * 表userinfo: id为key，type记录值的Java类型，value为值的文本，读出时还原为原类型。
 */
public class UserInfoDao {
	public static final String DBNAME = "userinfo";

	private static final int TYPE_STRING = 1;
	private static final int TYPE_INTEGER = 2;
	private static final int TYPE_LONG = 3;

	private SqliteDB db;

	public UserInfoDao(SqliteDB db) {
		this.db = db;
	}

	/**
	 * @return null if not found
	 */
	public Object get(int key) {
		Object value = null;
		// key is an int, so putting it straight into the SQL text gives a plain number such as
		// id=5.
		Cursor cursor = db.rawQuery("select type, value from " + DBNAME + " where id=" + key, null);
		// An empty result or a NULL value both count as not found, so the method returns null.
		if (cursor.moveToFirst() && !cursor.isNull(1)) {
			int type = cursor.getInt(0);
			if (type == TYPE_INTEGER) {
				value = Integer.valueOf(cursor.getInt(1));
			} else if (type == TYPE_LONG) {
				value = Long.valueOf(cursor.getLong(1));
			} else {
				value = cursor.getString(1);
			}
		}
		cursor.close();
		return value;
	}

	/**
	 * @return def if not found
	 */
	public Object get(int key, Object def) {
		// def is returned only when the key has no row, because set deletes the row instead of
		// storing a null.
		Object value = get(key);
		return value == null ? def : value;
	}

	/**
	 * Integer and Long keep their type; any other value is kept as its String. null clears the
	 * key.
	 */
	public void set(int key, Object value) {
		if (value == null) {
			db.delete(DBNAME, "id=?", new String[] { String.valueOf(key) });
			return;
		}
		int type = TYPE_STRING;
		if (value instanceof Integer) {
			type = TYPE_INTEGER;
		} else if (value instanceof Long) {
			type = TYPE_LONG;
		}
		ContentValues cv = new ContentValues();
		cv.put("type", type);
		// Anything else is stored by its toString text and comes back as a String; for example
		// Boolean true is read back as "true".
		cv.put("value", value.toString());
		// update reports the rows it changed; 0 means no row has this id yet, so the id is added
		// and the row is inserted. Two sets of one key therefore leave a single row.
		if (db.update(DBNAME, cv, "id=?", new String[] { String.valueOf(key) }) == 0) {
			cv.put("id", key);
			db.insert(DBNAME, "", cv);
		}
	}

	/**
	 * 帐号密码登录后记下登录信息
	 */
	public void login(String uin, String mobile, String md5Pwd, int status) {
		set(UserManager.UIN_KEY, uin);
		set(UserManager.USERNAME_KEY, mobile);
		set(UserManager.MOBILE_KEY, mobile);
		set(UserManager.PASSWORD_KEY, md5Pwd);
		set(UserManager.STATUS_KEY, status);
	}

	/**
	 * QQ(loginType 2)、微信(loginType 3)登录后记下登录信息
	 */
	public void exterLogin(String uin, int loginType, String loginId, String token, long expirationDate, int status) {
		set(UserManager.UIN_KEY, uin);
		set(UserManager.LOGINTYPE_KEY, loginType);
		// Any other loginType stores only uin, loginType and status; the QQ and WeChat id, token
		// and expiration keys keep whatever they held before.
		if (loginType == 2) {
			set(UserManager.QQLOGINOPENID_KEY, loginId);
			set(UserManager.QQLOGINTOKEN_KEY, token);
			set(UserManager.QQLOGINEXPIRATIONDATE_KEY, expirationDate);
		} else if (loginType == 3) {
			set(UserManager.WXLOGINOPENID_KEY, loginId);
			set(UserManager.WXLOGINTOKEN_KEY, token);
			set(UserManager.WXLOGINEXPIRATIONDATE_KEY, expirationDate);
		}
		set(UserManager.STATUS_KEY, status);
	}
}
