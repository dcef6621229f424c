/*
 * Stores VideoInfo rows in the videoinfo table through a shared SqliteDB, saving and updating via
 * todb() and reading via fromdb(cursor). Status bit 4 marks the rows findHome returns and bit 2
 * those findRecommend returns; updateTopStatus and updateRecommendStatus clear those bits across
 * the whole table.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoDao {
	
	public static final String DBNAME = "videoinfo";
	
	private SqliteDB db;
	
	public VideoInfoDao(SqliteDB db){
		this.db = db;
	}
	
	/**
	 * A null info returns -1 without inserting; otherwise db.insert's result narrowed to int.
	 */
	public final int save(VideoInfo info){
		if(info == null) return -1;
		
		ContentValues cv = info.todb();
		return (int) db.insert(VideoInfoDao.DBNAME, "", cv);
	}
	
	public final int update(VideoInfo info) {
		ContentValues cv = info.todb();
		String[] whereArgs = {String.valueOf(info.getId())};
		return db.update(VideoInfoDao.DBNAME, cv, "id=?", whereArgs);
	}

	/**
	 * Null when no row has this serverId; only the first row is read when several do.
	 */
	public final VideoInfo findByServerId(long serverId){
		VideoInfo res = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(VideoInfoDao.DBNAME)
		   .append(" where serverId=").append(serverId);
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if(cursor.getCount()!=0){
			res = new VideoInfo();
			cursor.moveToFirst();
			res.fromdb(cursor);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Clears status bit 4 on every row, e.g. 6 becomes 2, so findHome returns nothing until the
	 * bit is set again.
	 */
	public final void updateTopStatus(){
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(VideoInfoDao.DBNAME)
			.append(" set ").append("status = status & ~").append(4)
			.append(" where ");
		sql.append("(status & ").append(4).append(") != 0");
		db.execute(VideoInfoDao.DBNAME, sql.toString());
	}
	
	/**
	 * Clears status bit 2 on every row, the bit findRecommend selects; 6 becomes 4.
	 */
	public final void updateRecommendStatus(){
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(VideoInfoDao.DBNAME)
			.append(" set ").append("status = status & ~").append(2)
			.append(" where ");
		sql.append("(status & ").append(2).append(") != 0");
		db.execute(VideoInfoDao.DBNAME, sql.toString());
	}
	
	/**
	 * Lists rows with status bit 4 in database order; SQLite binds & tighter than !=, so the
	 * unparenthesized test still means (status & 4) != 0.
	 */
	public final List findHome(){
		List res = new ArrayList();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(VideoInfoDao.DBNAME)
			.append(" where ")
			.append("status & ").append(4).append(" != 0");
		Cursor cursor = this.db.rawQuery(sql.toString(), null);
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				VideoInfo info = new VideoInfo();
				info.fromdb(cursor);
				cursor.moveToNext();
				res.add(info);
			}
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Rows with status bit 2, sorted by position ascending.
	 */
	public List findRecommend(){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(VideoInfoDao.DBNAME)
			.append(" where ")
			.append("status & ").append(2).append(" != 0")
			.append(" order by ").append("position");
		return findByQuery(sql.toString());
	}
	
	/**
	 * Maps each row to a new VideoInfo; an empty result gives an empty list.
	 */
	private List findByQuery(String sql){
		List res = new ArrayList();
		Cursor cursor = this.db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				VideoInfo info = new VideoInfo();
				info.fromdb(cursor);
				cursor.moveToNext();
				res.add(info);
			}
		}
		cursor.close();
		return res;
	}

}
