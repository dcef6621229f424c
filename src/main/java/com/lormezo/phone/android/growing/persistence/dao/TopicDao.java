/*
 * Reads and writes three SQLite tables, for topics, their comments and their photos, through one
 * shared SqliteDB handle, mapping rows to beans via each bean's todb() and fromdb(cursor). Saves
 * and updates go through ContentValues with an id-bound where clause, while most lookups build SQL
 * text by appending values into the statement. Bit flags drive selection: the listing queries
 * leave out rows with status bit 1 set, which findUnUploadedTopic and findUnUploadedComment return
 * one at a time, and the clear-flag methods reset qaaStatus bit 2 or status bits 32 and 64 across
 * the whole table. Only updateTopicCounts raises a change notice through ListenableDao.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.Comment;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;

import java.util.ArrayList;
import java.util.List;

public class TopicDao extends ListenableDao{
	
	public static final String DBNAME = "topic";
	public static final String COMMENTDBNAME = "comment";
	public static final String PHOTODBNAME = "topicphoto";
	
	/**
	 * Handle used by every query; supplied by the caller and never replaced.
	 */
	private SqliteDB db;
	
	public TopicDao(SqliteDB db){
		this.db = db;
	}
	
	/**
	 * Inserts a new topic row from topic.todb(). A null topic returns -1 without touching the
	 * database; otherwise the result of db.insert is narrowed to int.
	 */
	public final int saveTopic(Topic topic){
		if(topic == null) return -1;
		
		ContentValues cv = topic.todb();
		return (int) db.insert(TopicDao.DBNAME, "", cv);
	}
	
	/**
	 * Rewrites the row whose id equals topic.getId() with every value from todb(), binding the id
	 * as a parameter, and returns db.update's result. Unlike saveTopic there is no null check, so
	 * a null topic throws.
	 */
	public final int updateTopic(Topic topic) {
		ContentValues cv = topic.todb();
		String[] whereArgs = {String.valueOf(topic.getId())};
		return db.update(TopicDao.DBNAME, cv, "id=?", whereArgs);
	}
	
	/**
	 * Returns the topic with this local id, or null when no row matches. getCount is checked first
	 * so fromdb never reads an empty cursor, and the cursor is closed on both paths.
	 */
	public final Topic findTopicById(int id){
		Topic res = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.DBNAME)
			.append(" where id=").append(id);
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if(cursor.getCount()!=0){
			res = new Topic();
			cursor.moveToFirst();
			res.fromdb(cursor);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Same lookup as findTopicById but keyed on serverId; if several rows share it, only the first
	 * returned row is read.
	 */
	public final Topic findTopicByServerId(long serverId){
		Topic res = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.DBNAME)
		   .append(" where serverId=").append(serverId);
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if(cursor.getCount()!=0){
			res = new Topic();
			cursor.moveToFirst();
			res.fromdb(cursor);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Returns one topic whose status has bit 1 set, taking the lowest id, or null when none has
	 * it; the listing queries below exclude exactly these rows.
	 */
	public final Topic findUnUploadedTopic(){
		Topic res = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.DBNAME)
		   .append(" where (status & ").append(1).append(") != 0")
		   .append(" order by id");
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if(cursor.getCount()!=0){
			res = new Topic();
			cursor.moveToFirst();
			res.fromdb(cursor);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Clears bit 2 of qaaStatus on every topic that has it, e.g. qaaStatus 3 becomes 1; the where
	 * clause limits the write to rows that actually change. findExpertQaa selects by this same
	 * bit.
	 */
	public final void updateQaaTopStatus(){
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(TopicDao.DBNAME)
			.append(" set ").append("qaaStatus = qaaStatus & ~").append(2)
			.append(" where ");
		sql.append("(qaaStatus & ").append(2).append(") != 0");
		db.execute(TopicDao.DBNAME, sql.toString());
	}
	/**
	 * Clears status bit 32 on all topics, e.g. 33 becomes 1, leaving other bits alone;
	 * findHotTopics requires this bit.
	 */
	public final void updateTopicHotStatus(){
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(TopicDao.DBNAME)
			.append(" set ").append("status = status & ~").append(32)
			.append(" where ");
		sql.append("(status & ").append(32).append(") != 0");
		db.execute(TopicDao.DBNAME, sql.toString());
	}
	
	/**
	 * Clears status bit 64 on all topics, the bit findHomeTopics requires; status 65 becomes 1,
	 * keeping bit 1.
	 */
	public final void updateTopicHomeStatus() {
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(TopicDao.DBNAME)
				.append(" set ")
				.append("status = status & ~").append(64)
				.append(" where ");
		sql.append("(status & ").append(64).append(") != 0");
		db.execute(TopicDao.DBNAME, sql.toString());
	}

	/**
	 * Sets reported to 1 on the topic with this local id; no change notice is sent.
	 */
	public final void updateTopicReported(int topicId){
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(TopicDao.DBNAME).append(" set ")
			.append("reported").append(" = ").append(1).append(" where ")
			.append("id").append("=")
			.append(topicId);
		db.execute(TopicDao.DBNAME, sql.toString());
	}
	
	
	/**
	 * Overwrites both counters on one topic, then calls notifyChanged with the id as text, so the
	 * notice is raised only after the row has been written.
	 */
	public final void updateTopicCounts(int commentCount, int favoriteCounts, int topicId){
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(TopicDao.DBNAME).append(" set ")
			.append("commentCounts").append(" = ").append(commentCount)
			.append(", ").append("favoriteCounts").append(" = ").append(favoriteCounts)
			.append(" where ").append("id").append("=").append(topicId);
		db.execute(TopicDao.DBNAME, sql.toString());
		this.notifyChanged(String.valueOf(topicId));
	}
	
	/**
	 * Pages home topics newest first: bit 1 clear, bit 64 set, timestamp strictly below the given
	 * value. With top=20 and skip=40 it returns the 41st to 60th matching rows; passing the last
	 * seen timestamp with skip=0 also advances, because rows at or after it drop out.
	 */
	public List findHomeTopics(long timestamp, int top, int skip){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.DBNAME).append(" where ")
		   .append("(status & ").append(1).append(") = 0")
		   .append(" and ")
		   .append("(status & ").append(64).append(") != 0")
		   .append(" and ")
		   .append("timestamp < ").append(timestamp)
		   .append(" order by ").append("timestamp desc")
		   .append(" limit ").append(top)
		   .append(" offset ").append(skip);
		return findByQuery(sql.toString());
	}
	
	/**
	 * Same paging as findHomeTopics but requires status bit 32 instead of 64.
	 */
	public List findHotTopics(long timestamp, int top, int skip){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.DBNAME).append(" where ")
		   .append("(status & ").append(1).append(") = 0")
		   .append(" and ")
		   .append("(status & ").append(32).append(") != 0")
		   .append(" and ")
		   .append("timestamp < ").append(timestamp)
		   .append(" order by ").append("timestamp desc")
		   .append(" limit ").append(top)
		   .append(" offset ").append(skip);
		return findByQuery(sql.toString());
	}

	/**
	 * Pages every topic of one plate, matched on plateServerId, with bit 1 clear, using the
	 * timestamp, limit and offset rules of findHomeTopics.
	 */
	public List findAllTopicsByPlate(long plateId, long timestamp, int top, int skip){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.DBNAME).append(" where ")
			.append("plateServerId").append(" = ").append(plateId)
			.append(" and ")
			.append("(status & ").append(1).append(") = 0")
			.append(" and ")
			.append("timestamp < ").append(timestamp)
		   .append(" order by ").append("timestamp desc")
		   .append(" limit ").append(top)
		   .append(" offset ").append(skip);
		return findByQuery(sql.toString());
	}
	
	/**
	 * Like findAllTopicsByPlate but also requires status bit 16.
	 */
	public List findFineTopicsByPlate(long plateServerId, long timestamp, int top, int skip){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.DBNAME).append(" where ")
		   .append("plateServerId").append(" = ").append(plateServerId)
		   .append(" and ")
		   .append("(status & ").append(1).append(") = 0")
		   .append(" and ")
		   .append("(status & ").append(16).append(") != 0")
		   .append(" and ")
		   .append("timestamp < ").append(timestamp)
		   .append(" order by ").append("timestamp desc")
		   .append(" limit ").append(top)
		   .append(" offset ").append(skip);
		   return findByQuery(sql.toString());
	}

	/**
	 * Pages one user's topics with bit 1 clear; the name passes through SqliteDB.quote before
	 * joining the SQL text, and paging follows findHomeTopics.
	 */
	public List findTopicsByUser(String username, long timestamp, int top, int skip){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.DBNAME).append(" where ")
		   .append("username").append(" = ").append(SqliteDB.quote(username))
		   .append(" and ")
		   .append("(status & ").append(1).append(") = 0")
		   .append(" and ")
		   .append("timestamp < ").append(timestamp)
		   .append(" order by ").append("timestamp desc")
		   .append(" limit ").append(top)
		   .append(" offset ").append(skip);
		return findByQuery(sql.toString());
	}
	
	//Topic methods end
	//Comment methods starts
	
	public final int saveComment(Comment comment){
		// A null comment returns -1 with no insert; otherwise the row from comment.todb() goes to
		// the comment table and db.insert's result is narrowed to int.
		if(comment == null) return -1;
		ContentValues cv = comment.todb();
		return (int) db.insert(TopicDao.COMMENTDBNAME, "", cv);
	}
	
	/**
	 * Rewrites the comment row whose id is comment.getId() with all todb() values.
	 */
	public final int updateComment(Comment comment){
		ContentValues cv = comment.todb();
		String[] whereArgs = {String.valueOf(comment.getId())};
		return db.update(TopicDao.COMMENTDBNAME, cv, "id=?", whereArgs);
	}
	
	/**
	 * Sets reported to 1 on the comment with this local id.
	 */
	public final void updateCommentReported(int commentId){
		StringBuffer sql = new StringBuffer();
		sql.append("update ").append(TopicDao.COMMENTDBNAME).append(" set ")
			.append("reported").append(" = ").append(1).append(" where ")
			.append("id").append("=")
			.append(commentId);
		db.execute(TopicDao.DBNAME, sql.toString());
	}
	
	/**
	 * Comment by local id, or null when absent; the cursor is closed either way.
	 */
	public final Comment findCommentById(int id){
		Comment res = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.COMMENTDBNAME)
			.append(" where id=").append(id);
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if(cursor.getCount()!=0){
			res = new Comment();
			cursor.moveToFirst();
			res.fromdb(cursor);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Lookup by serverId; null when no row matches, first row only when several do.
	 */
	public final Comment findCommentByServerId(long serverId){
		Comment res = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.COMMENTDBNAME)
		   .append(" where serverId=").append(serverId);
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if(cursor.getCount()!=0){
			res = new Comment();
			cursor.moveToFirst();
			res.fromdb(cursor);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Returns the lowest-id comment with status bit 1 set, or null; findCommentsByTopic and
	 * findCommentsByTopicAndUser leave these rows out.
	 */
	public final Comment findUnUploadedComment(){
		Comment res = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.COMMENTDBNAME)
		   .append(" where (status & ").append(1).append(") != 0")
		   .append(" order by id");
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if(cursor.getCount()!=0){
			res = new Comment();
			cursor.moveToFirst();
			res.fromdb(cursor);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Pages a topic's comments, keyed by topicServerId, with bit 1 clear and creationDate strictly
	 * older than timestamp, newest first, limited by top and offset by skip.
	 */
	public List findCommentsByTopic(long topicServerId, long timestamp, int top, int skip){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.COMMENTDBNAME).append(" where ")
		   .append("topicServerId").append(" = ").append(topicServerId)
		   .append(" and ")
		   .append("(status & ").append(1).append(") = 0")
		   .append(" and ").append("creationDate < ").append(timestamp)
		   .append(" order by ").append("creationDate desc")
		   .append(" limit ").append(top)
		   .append(" offset ").append(skip);
		   
		List<Comment> res = new ArrayList<Comment>();
		Cursor cursor = this.db.rawQuery(sql.toString(), null);
		// moveToFirst is false on an empty result, so an empty list comes back, never null; fromdb
		// reads the current row before the cursor advances.
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				Comment comment = new Comment();
				comment.fromdb(cursor);
				cursor.moveToNext();
				res.add(comment);
			}
		}
		cursor.close();
		return res;
	}

	/**
	 * As findCommentsByTopic, but keeps comments whose username or replyToUin equals the given
	 * name; the same quoted value fills both sides of the OR, and the parentheses stop it binding
	 * to the earlier AND terms.
	 */
	public List findCommentsByTopicAndUser(long topicServerId, String username, long timestamp, int top, int skip){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.COMMENTDBNAME).append(" where ")
		   .append("topicServerId").append(" = ").append(topicServerId)
		   .append(" and ")
		   .append("(status & ").append(1).append(") = 0")
		   .append(" and ").append("creationDate < ").append(timestamp)
		   .append(" and ")
		   .append("(").append("username = ").append(SqliteDB.quote(username))
		   .append(" or ").append("replyToUin = ").append(SqliteDB.quote(username)).append(")")
		   .append(" order by ").append("creationDate desc")
		   .append(" limit ").append(top)
		   .append(" offset ").append(skip);
		   
		List<Comment> res = new ArrayList<Comment>();
		Cursor cursor = this.db.rawQuery(sql.toString(), null);
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				Comment comment = new Comment();
				comment.fromdb(cursor);
				cursor.moveToNext();
				res.add(comment);
			}
		}
		cursor.close();
		return res;
	}	
	//Comment methods end
	//TopicPhoto methods start
	
	public final int saveTopicPhoto(TopicPhoto topicPhoto){
		// A null photo returns -1 without inserting; otherwise its todb() row goes to the photo
		// table.
		if(topicPhoto == null) return -1;
		ContentValues cv = topicPhoto.todb();
		return (int) db.insert(TopicDao.PHOTODBNAME, "", cv);
	}
	
	/**
	 * Rewrites the photo row whose id is topicPhoto.getId().
	 */
	public final int updateTopicPhoto(TopicPhoto topicPhoto){
		ContentValues cv = topicPhoto.todb();
		String[] whereArgs = {String.valueOf(topicPhoto.getId())};
		return db.update(TopicDao.PHOTODBNAME, cv, "id=?", whereArgs);
	}
	
	/**
	 * Deletes only the topic's own photos, those with commentId 0, leaving photos attached to its
	 * comments; returns true when at least one row was removed.
	 */
	public final boolean removePhotosByTopic(int topicId){
		String[] whereArgs = {String.valueOf(topicId), String.valueOf(0)};
		int count = db.delete(TopicDao.PHOTODBNAME, "topicId=? and commentId=?", whereArgs);
		return count > 0;
	}
	
	/**
	 * Deletes every photo of one comment whatever its topicId; true when any row was removed.
	 */
	public final boolean removePhotosByComment(int commentId){
		String[] whereArgs = {String.valueOf(commentId)};
		int count = db.delete(TopicDao.PHOTODBNAME, "commentId=?", whereArgs);
		return count > 0;
	}
	
	/**
	 * Photo by local id, or null when absent.
	 */
	public final TopicPhoto findTopicPhotoById(int id){
		TopicPhoto res = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.PHOTODBNAME)
			.append(" where id=").append(id);
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if(cursor.getCount()!=0){
			res = new TopicPhoto();
			cursor.moveToFirst();
			res.fromdb(cursor);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Lists the photos attached to the topic itself (commentId 0), the same rows
	 * removePhotosByTopic deletes; there is no order by clause.
	 */
	public List findPhotosByTopic(int topicId){
		List<TopicPhoto> res = new ArrayList<TopicPhoto>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.PHOTODBNAME)
			.append(" where ")
			.append("topicId").append("=").append(topicId)
			.append(" and commentId=0");
		Cursor cursor = this.db.rawQuery(sql.toString(), null);
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				TopicPhoto photo = new TopicPhoto();
				photo.fromdb(cursor);
				cursor.moveToNext();
				res.add(photo);
			}
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Lists photos belonging to comments under this topic, commentId nonzero, newest timestamp
	 * first.
	 */
	public List findPhotosUnderTopic(int topicId){
		List<TopicPhoto> res = new ArrayList<TopicPhoto>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.PHOTODBNAME)
			.append(" where ")
			.append("topicId").append("=").append(topicId)
			.append(" and commentId != 0").append(" order by timestamp desc");
		Cursor cursor = this.db.rawQuery(sql.toString(), null);
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				TopicPhoto photo = new TopicPhoto();
				photo.fromdb(cursor);
				cursor.moveToNext();
				res.add(photo);
			}
		}
		cursor.close();
		return res;
	}
	
	/**
	 * All photos of one comment, with no order by clause.
	 */
	public List findPhotosByComment(int commentId){
		List<TopicPhoto> res = new ArrayList<TopicPhoto>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.PHOTODBNAME)
			.append(" where ")
			.append("commentId").append("=").append(commentId);
		Cursor cursor = this.db.rawQuery(sql.toString(), null);
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				TopicPhoto photo = new TopicPhoto();
				photo.fromdb(cursor);
				cursor.moveToNext();
				res.add(photo);
			}
		}
		cursor.close();
		return res;
	}
	//TopicPhoto methods end
	
	public final List findExpertQaa(){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TopicDao.DBNAME)
			.append(" where ")
			.append("(qaaStatus & ").append(2).append(") != 0")
			.append(" order by timestamp desc");
		return findByQuery(sql.toString());
	}
	
	/**
	 * Row-to-Topic loop shared by the topic list queries: each row becomes a new Topic through
	 * fromdb, and an empty result yields an empty list.
	 */
	private List findByQuery(String sql){
		List res = new ArrayList();
		Cursor cursor = this.db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				Topic topic = new Topic();
				topic.fromdb(cursor);
				cursor.moveToNext();
				res.add(topic);
			}
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Supplies the string "1" as this DAO's tag to ListenableDao.
	 */
	@Override
	protected String getTag(){
		return "" + 1;
	}
}
