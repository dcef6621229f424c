/*
 * Keeps Plate rows in the "plate" table and puts a cache, constructed with 20, in front of lookups
 * by server id. The write paths save, update and updateAttention each remove the plate's server id
 * from the cache, so the next findByServerId queries the table again. The list queries share
 * findByQuery, which turns each cursor row into a Plate. updateAttention also reports the change
 * through the inherited ListenableDao hooks.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.collections.FixedSizeMap;
import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.Plate;

import java.util.ArrayList;
import java.util.List;

public class PlateDao extends ListenableDao {

	public static final String DBNAME = "plate";

	private SqliteDB db;
	/**
	 * Keyed by server id, it holds whatever findFromDbByServerId returned.
	 */
	private final FixedSizeMap cached = new FixedSizeMap(20);

	public PlateDao(SqliteDB db) {
		this.db = db;
	}

	/**
	 * @return if invalid -1 else plate generated id
	 */
	public final int save(Plate plate) {
		int plateId = -1;
		if (plate == null) {
			plateId = -1;
		} else {
			ContentValues values = plate.todb();
			plateId = (int) db.insert(DBNAME, "", values);
			cached.remove(plate.getServerId());
		}
		return plateId;
	}

	public final int update(Plate plate) {

		ContentValues values = plate.todb();
		String[] whereArgs = { String.valueOf(plate.getId()) };
		cached.remove(plate.getServerId());
		return db.update(DBNAME, values, "id=?", whereArgs);
	}

	public final void updateAttention(int attention, int userCounts,
			long serId) {
		cached.remove(serId);
		db.execute(DBNAME,
				"update " + DBNAME + " set attention = " + attention
						+ ", userCounts = " + userCounts + " where serverId="
						+ serId);
		// Passes the server id as text to the inherited notifyChanged after the table has been
		// changed.
		notifyChanged(String.valueOf(serId));
	}

	/**
	 * @return null if not found
	 */
	public Plate findByServerId(long serverId) {
		Plate plate = null;
		// A hit returns the cached object without any query. A miss queries the table and puts the
		// result even when it is null. The write methods remove the key, so the next lookup
		// queries again.
		if (cached.containsKey(serverId)) {
			plate = (Plate) cached.getCached(serverId);
		} else {
			plate = findFromDbByServerId(serverId);
			cached.put(serverId, plate);
		}
		return plate;
	}

	public Plate findFromDbByServerId(long serverId) {
		Plate plate = null;
		String sql = "select * from " + DBNAME + " where serverId=" + serverId;
		final Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			plate = new Plate();
			cursor.moveToFirst();
			plate.fromdb(cursor);
		}
		cursor.close();
		return plate;
	}

	/**
	 * @return empty list if not found
	 */
	public List findAll(int size,int skip) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(DBNAME);
		sql.append(" order by creationDate desc");
		sql.append(" limit ").append(size);
		sql.append(" offset ").append(skip);
		return findByQuery(sql.toString());
	}

	/**
	 * @return empty list if not found
	 */
	public List findRecommend() {
		// In SQLite, & binds tighter than >, so this keeps rows whose status has the bit for 2
		// set: status 3 qualifies and status 5 does not. Results follow the position column.
		String sql = "select * from " + DBNAME
				+ " where (status & 2 > 0) order by position";
		return findByQuery(sql);
	}
	
	public List findAttention() {
		String sql = "select * from " + DBNAME
				+ " where attention = 1";
		return findByQuery(sql.toString());
	}

	public List findByKeyword(String kw) {
		// Wrapping kw in % matches names that contain it anywhere, with the newest rows first.
		String sql = "select * from " + DBNAME + " where name like "
				+ SqliteDB.quote("%" + kw + "%") + " order by creationDate desc";
		return findByQuery(sql);
	}

	public long findMaxTimestamp() {
		String sql = "select max(timestamp) from " + DBNAME;
		final Cursor cursor = db.rawQuery(sql, null);
		long timestamp = 0;
		// The timestamp stays 0 when the cursor has no rows.
		if (cursor.moveToLast()) {
			timestamp = cursor.getLong(0);
		}
		cursor.close();
		return timestamp;
	}

	private List findByQuery(String sql) {
		List res = new ArrayList();
		final Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Plate plate = new Plate();
				plate.fromdb(cursor);
				cursor.moveToNext();
				res.add(plate);
			}
		}
		cursor.close();
		return res;
	}

	@Override
	protected String getTag() {
		return "2";
	}
}
