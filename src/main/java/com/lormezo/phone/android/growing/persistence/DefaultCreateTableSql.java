package com.lormezo.phone.android.growing.persistence;

/**
 * 应用当前版本默认的建表sql语句<br/>
 */
public class DefaultCreateTableSql implements CreateTableSql {
	/**
	 * 定义当前版本的创建数据库表的sql语句。<br/>
	 */
	@Override
	public String[] createTableSqls() {
		 // IF NOT EXISTS lets these statements run on every open without failing. An existing
		 // table is never altered, so a column added here does not reach a table that was already
		 // created. SQLite stores the "long" and "date" columns with NUMERIC affinity. An "integer
		 // PRIMARY KEY" column becomes the rowid.
		 String[] res = {
				"CREATE TABLE IF NOT EXISTS activity" +
				" (id integer PRIMARY KEY, serverId long, title text, photoUrl text, exterUrl text, startDate date, endDate date, status integer, timestamp long)", 
				"CREATE TABLE IF NOT EXISTS child" +
				" (childId integer PRIMARY KEY," +
				"\t avatar text,"+
				"\t name text,"+
				"\t gender text,"+
				"\t birthDate date,"+
				"\t dueDate date,"+
				"\t lastMenstrualDate date,"+
				"\t gestationBrith integer,"+
				"\t byWeight text,"+				
				"\t creationdate date)",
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
				" (id integer PRIMARY KEY, keyword text, type integer, creationDate date)"
		};
		 
		 // A new array is built on every call, so callers may modify it.
		 return res;
	}
}
