/*
 * Supplies the schema of the app's local database as an array of CREATE TABLE IF NOT EXISTS
 * statements, one per table. Each statement is skipped by SQLite when its table already exists, so
 * running the whole array against an existing database only adds tables that are missing.
 * DaoFactory registers an instance of this class in the schema map it passes to
 * SqliteDB.initEncrypted. Adding a column to a statement here does not change a table that already
 * exists on a device; that needs a separate ALTER TABLE.
 */
package com.lormezo.phone.android.growing.persistence;

/**
 * 应用当前版本默认的建表sql语句<br/>
 */
public class DefaultCreateTableSql implements CreateTableSql {
	/**
	 * 定义当前版本的创建数据库表的sql语句。<br/>
	 */
	@Override
	public String[] getStatements() {
		 // SQLite maps each declared type name to a column affinity. "integer" gives INTEGER;
		 // "text" gives TEXT; "float" and "double" give REAL; "long" and "date" fall through to
		 // NUMERIC. Each "integer PRIMARY KEY" column, such as id, childId or msgId, becomes an
		 // alias for the rowid, so inserting NULL there gets the next rowid assigned. The "\t"
		 // characters are plain whitespace to the SQL parser. Table and column names must match
		 // the ones the DAOs query, because nothing here checks them.
		 String[] res = {
				"CREATE TABLE IF NOT EXISTS activity" +
				" (id integer PRIMARY KEY, serverId long, title text, photoUrl text, exterUrl text, startDate date, endDate date, status integer, timestamp long)", 
				"CREATE TABLE IF NOT EXISTS child" +
				" (childId integer PRIMARY KEY," +
				"\t serverId long," +
				"\t avatar text,"+
				"\t name text,"+
				"\t gender text,"+
				"\t birthDate date,"+
				"\t dueDate date,"+
				"\t lastMenstrualDate date,"+
				"\t gestationBrith integer,"+
				"\t byWeight text,"+				
				"\t creationdate date," +
				"\t syncStatus integer)",
				"CREATE TABLE IF NOT EXISTS comment" +
				" (id integer PRIMARY KEY," +
				"\t serverId long," +
				"\t topicServerId long," +
				"\t contents text," +
				"\t username text," +
				"\t nickname text," +
				"\t avatarUrl text," +
				"\t replyToUin text," +
				"\t replyToNickname text," +
				"\t photoCounts integer," +
				"\t status integer," +
				"\t creationDate date," +
				"\t timestamp long," +
				"\t tryTimes integer," +
				"\t reported integer)",
				"CREATE TABLE IF NOT EXISTS dailynews" +
				" (id integer PRIMARY KEY," +
				"\t serverId long," +
				"\t title text," +
				"\t brief text," +
				"\t presentation text," +
				"\t photoUrl text," +
				"\t creationDate date," +
				"\t status integer," +
				"\t timestamp long)",
				"CREATE TABLE IF NOT EXISTS member" +
				" (id integer PRIMARY KEY," +
				"\t username text," +
				"\t nickname text," +
				"\t avatarUrl text," +
				"\t topicTitle text," +
				"\t fansCount integer," +
				"\t attenCount integer," +
				"\t status integer," +
				"\t timestamp long, " +
				"attenDate long, " +
				"fansDate long)",
				"CREATE TABLE IF NOT EXISTS plate" +
				" (id integer PRIMARY KEY," +
				"\t serverId long," +
				"\t name text," +
				"\t brief text," +
				"\t presentation text," +
				"\t photoUrl text," +
				"\t creationDate date," +
				"\t todayTopicCounts integer," +
				"\t userCounts integer," +
				"\t status integer," +
				"\t position integer," +
				"\t timestamp long," +
				"\t attention integer)",
				"CREATE TABLE IF NOT EXISTS topic" +
				" (id integer PRIMARY KEY," +
				"\t serverId long," +
				"\t plateServerId long," +
				"\t username text," +
				"\t nickname text," +
				"\t avatarUrl text," +
				"\t title text," +
				"\t contents text," +
				"\t photoCounts integer," +
				"\t commentCounts integer," +
				"\t favoriteCounts integer," +
				"\t status integer," +
				"\t creationDate date," +
				"\t timestamp long," +
				"\t tryTimes integer," +
				"\t reported integer, " +
				"qaaStatus integer, " +
				"startDate date, " +
				"endDate date)",
				"CREATE TABLE IF NOT EXISTS topicphoto" +
				" (id integer PRIMARY KEY," +
				"\t serverId long," +
				"\t topicId integer," +
				"\t commentId integer," +
				"\t url text," +
				"\t thumbUrl text," +
				"\t filename text," +
				"\t width integer," +
				"\t height integer," +
				"\t totalLen integer," +
				"\t type integer," +
				"\t status integer," +
				"\t tryTimes integer," +
				"\t timestamp long," +
				"\toffset integer)",
				"CREATE TABLE IF NOT EXISTS userinfo" +
				" (id INTEGER PRIMARY KEY," +
				"\t type INT," +
				"\t value TEXT)",
				"CREATE TABLE IF NOT EXISTS videoinfo" +
				" (id integer PRIMARY KEY," +
				"\t serverId long," +
				"\t title text," +
				"\t speaker text," +
				"\t frontOverUrl text," +
				"\t frontOverThumbUrl text," +
				"\t exterUrl text," +
				"\t tags text," +
				"\t startAge integer," +
				"\t endAge integer," +
				"\t status integer," +
				"\t position integer," +
				"\t timestamp long)",
				"CREATE TABLE IF NOT EXISTS searchhistory" +
				" (id integer PRIMARY KEY, keyword text, type integer, creationDate date)",
				"CREATE TABLE IF NOT EXISTS address" +
				" (id integer PRIMARY KEY, serverId long, addressee text, phone text, recAddress text, defaultAddress integer, status integer)",
				"CREATE TABLE IF NOT EXISTS conversation" +
				" (id integer PRIMARY KEY, username text, msgType integer, showTitle text, content text, unReadCount integer, conversationTime long)",
				"CREATE TABLE IF NOT EXISTS reviewsnotice" +
				" (id integer PRIMARY KEY, serverId long, type integer, title text, content text, status integer, timestamp long)",
				"CREATE TABLE IF NOT EXISTS message" +
				" (msgId integer PRIMARY KEY, serverId long, msgType integer, status integer, direction integer, creationDate date," +
				" talker text, talkerNickname text, content text, imageUrl text, imageThumbUrl text, imageWidth integer, imageHeight integer, imageFilename text)",
				"CREATE TABLE IF NOT EXISTS favorite" +
				" (id integer PRIMARY KEY, entityId integer, favType integer, creationDate date)",
				"CREATE TABLE IF NOT EXISTS sensitiveword" +
				" (id integer PRIMARY KEY, name text)",
				"CREATE TABLE IF NOT EXISTS dailydata" +
				" (id integer PRIMARY KEY, serverId long, analysisiDate date, analysisAge integer, ageInDays integer, dayOfLife integer, ageInCorrDays integer," +
				" weight float, weightlb integer, weightoz float, fweightz double, fweightPer double, fweightWtm double, weightExpWeekly double, byWeight text," +
				" height float, heightin float, heightMode integer, fheightz double, fheightPer double, fheightWtm double, heightExpWeekly double," +
				" hc float, hcin float, fhcz double, fhcPer double, fhcWtm double, hcExpWeekly double, childId integer," +
				" eweightz double, eweightPer double, eheightz double, eheightPer double, ehcz double, ehcPer double, elwz double, elwPer double," +
				" ecweightz double, ecweightPer double, echeightz double, echeightPer double, echcz double, echcPer double," +
				" wweightz double, wweightPer double, wheightz double, wheightPer double, whcz double, whcPer double, wlwz double, wlwPer double," +
				" wcweightz double, wcweightPer double, wcheightz double, wcheightPer double, wchcz double, wchcPer double)",
				// growth reference tables, filled from assets by SqliteDB
				"CREATE TABLE IF NOT EXISTS fentondata" +
				" (id integer PRIMARY KEY, type integer, gender text, age float, lvalue double, mvalue double, svalue double," +
				" hvalue3 double, hvalue10 double, hvalue50 double, hvalue90 double, hvalue97 double)",
				"CREATE TABLE IF NOT EXISTS whodata" +
				" (id integer PRIMARY KEY, type integer, gender text, agedays integer," +
				" lvalue double, mvalue double, svalue double, sd1 double, sd2 double, sd3 double, sdn1 double, sdn2 double, sdn3 double," +
				" value3 double, value15 double, value85 double, value97 double, months double)",
				"CREATE TABLE IF NOT EXISTS wholwdata" +
				" (id integer PRIMARY KEY, gender text, height double," +
				" lvalue double, mvalue double, svalue double, sd1 double, sd2 double, sd3 double, sdn1 double, sdn2 double, sdn3 double," +
				" value3 double, value15 double, value85 double, value97 double)",
				"CREATE TABLE IF NOT EXISTS ewedata" +
				" (id integer PRIMARY KEY, type integer, gender text, agedays integer," +
				" lvalue double, mvalue double, svalue double, sd1 double, sd2 double, sd3 double, sdn1 double, sdn2 double, sdn3 double," +
				" value3 double, value15 double, value85 double, value97 double, months double)",
				"CREATE TABLE IF NOT EXISTS ewelwdata" +
				" (id integer PRIMARY KEY, gender text, height double," +
				" lvalue double, mvalue double, svalue double, sd1 double, sd2 double, sd3 double, sdn1 double, sdn2 double, sdn3 double," +
				" value3 double, value15 double, value85 double, value97 double)",
				"CREATE TABLE IF NOT EXISTS normsdist" +
				" (id integer PRIMARY KEY, uv double, fv double)"
		};
		 
		 // A new array is built on every call, so a caller may change the returned array without
		 // affecting later calls.
		 return res;
	}
}
