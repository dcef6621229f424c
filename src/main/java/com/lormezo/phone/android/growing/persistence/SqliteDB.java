package com.lormezo.phone.android.growing.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lormezo.phone.android.growing.core.tools.ApplicationContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 每个用户的数据库。打开时建表，并把随应用发布的参考数据(assets下的 表名.csv)装入空表。
 * 未打开时查询返回 NullCursor，写操作不做任何事。
 */
public class SqliteDB {

	/**
	 * Growth reference tables filled from assets/&lt;table&gt;.csv. A table whose asset is missing
	 * stays empty.
	 */
	private static final String[] REFERENCE_TABLES = { "fentondata", "whodata", "wholwdata", "ewedata", "ewelwdata",
			"normsdist" };

	private DBOperator operator = null;

	public SqliteDB() {
	}

	/**
	 * 打开(或创建)数据库，建当前版本的表
	 */
	public boolean init(String dbPath) {
		HashMap createSqlMap = new HashMap();
		createSqlMap.put("ANONYMOUS_TABLE".hashCode(), new DefaultCreateTableSql());
		return open(dbPath, createSqlMap);
	}

	/**
	 * android.database.sqlite has no cipher: the plain database at dbPath is opened with the
	 * tables of createSqlMap (CreateTableSql values). encDbPath, uin, key (DaoFactory passes an
	 * empty one) and flag are not used.
	 */
	public boolean initEncrypted(String dbPath, String encDbPath, String uin, String key, HashMap createSqlMap,
			boolean flag) {
		return open(dbPath, createSqlMap);
	}

	private boolean open(String dbPath, HashMap createSqlMap) {
		close(null);
		operator = DBOperator.open(dbPath);
		if (operator == null) {
			return false;
		}
		Iterator iter = createSqlMap.values().iterator();
		while (iter.hasNext()) {
			String[] sqls = ((CreateTableSql) iter.next()).getStatements();
			for (int i = 0; i < sqls.length; i++) {
				operator.execSQL(sqls[i]);
			}
		}
		for (int i = 0; i < REFERENCE_TABLES.length; i++) {
			loadReferenceData(REFERENCE_TABLES[i]);
		}
		return true;
	}

	/**
	 * The first line of the csv names the columns, each further line is one row. Values are
	 * bound as text, so SQLite converts them by the column types.
	 */
	private void loadReferenceData(String table) {
		Cursor cursor = operator.rawQuery("select count(*) from " + table, null);
		long count = cursor.moveToFirst() ? cursor.getLong(0) : 0;
		cursor.close();
		if (count > 0) {
			return;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(ApplicationContext.getContext().getAssets()
					.open(table + ".csv"), "UTF-8"));
			String[] columns = reader.readLine().split(",");
			operator.beginTransaction();
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.length() == 0) {
						continue;
					}
					String[] values = line.split(",");
					ContentValues cv = new ContentValues();
					for (int i = 0; i < columns.length; i++) {
						cv.put(columns[i], values[i]);
					}
					operator.insert(table, null, cv);
				}
			} finally {
				operator.endTransaction();
			}
		} catch (IOException e) {
			// no asset for this table: it stays empty
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void close(String memName) {
		if (operator != null) {
			operator.close();
			operator = null;
		}
	}

	private boolean isOpen() {
		return operator != null && operator.isOpen();
	}

	public Cursor rawQuery(String sql, String[] args) {
		if (!isOpen()) {
			return CursorFactory.getCursor();
		}
		return operator.rawQuery(sql, args);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		if (!isOpen()) {
			return -1;
		}
		return operator.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (!isOpen()) {
			return 0;
		}
		return operator.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		if (!isOpen()) {
			return 0;
		}
		return operator.delete(table, whereClause, whereArgs);
	}

	/**
	 * 执行一条不返回结果的sql语句
	 * @param table 语句所操作的表
	 */
	public void execute(String table, String sql) {
		if (isOpen()) {
			operator.execSQL(sql);
		}
	}

	/**
	 * 把字符串写成sql文本常量，如 it's 写成 'it''s'
	 */
	public static String quote(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}
}
