/*
 * Base for SQLite tables used as key/value stores. Subclasses supply the table name, column
 * definitions, key column, write columns, row and key readers, and the object-to-values mapper.
 * Each public constructor opens the writable database and runs "create table if not exists" for
 * its table. The static builders turn column names into SQL with ? placeholders: save binds values
 * into "replace into", reads go through queryRaw into findOne or queryMap, and removals delete by
 * column. A version upgrade drops every table in the file, and each helper's constructor then
 * recreates its own table.
 */
package com.talletia.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talletia.sdk.core.AppContext;
import com.talletia.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractDatabaseHelper extends SQLiteOpenHelper implements KeyValueStore {

	protected SQLiteDatabase database;
	/**
	 * Static, so it is shared by all helper instances in the process; it is set once dropAllTables
	 * has run.
	 */
	private static boolean tablesDropped = false;

	protected AbstractDatabaseHelper(String name) {
		// getWritableDatabase creates the file or upgrades it to version 5 first. Calling
		// createTable afterwards also covers a file that already exists without this subclass's
		// table, since onCreate only runs when the file is first made.
		this(AppContext.getContext(), name, null, 5);
		database = getWritableDatabase();

		createTable(database);
	}

	/** For a helper made before the app context is set, e.g. from a content provider. */
	protected AbstractDatabaseHelper(Context context, String name) {
		this(context, name, null, 5);
		database = getWritableDatabase();
		createTable(database);
	}

	private AbstractDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private static void appendClause(String tableName, String clause, StringBuffer bf) {

		bf.append(clause);
		bf.append(" ");
		bf.append(tableName);

	}

	/**
	 * Turns {"a","b","c"} into "(a,b,c)". It needs at least one entry, and both SQL builders
	 * reject an empty array before calling it.
	 */
	private static void appendColumns(String[] columns, StringBuffer bf) {
		bf.append("(");
		for (int i = 0; i < columns.length - 1; i++) {
			bf.append(columns[i]);
			bf.append(",");
		}
		bf.append(columns[columns.length - 1]);
		bf.append(")");
	}

	/**
	 * Writes one ? per column, so {"a","b"} gives "(?,?)" and the bind array must have the same
	 * length.
	 */
	private static void appendPlaceholders(String[] columns, StringBuffer bf) {
		bf.append("(");
		for (int i = 0; i < columns.length - 1; i++) {
			bf.append("?");
			bf.append(",");
		}
		bf.append("?");
		bf.append(")");
	}

	private static void appendValues(String[] columns, StringBuffer bf) {
		bf.append(" ");
		bf.append("values");
		bf.append(" ");
		appendPlaceholders(columns, bf);

	}

	/**
	 * For ("t","k","v") this yields "replace into t(k,v) values (?,?)". SQLite's replace deletes a
	 * row that conflicts on a unique constraint before inserting, so saving an existing key
	 * overwrites it.
	 */
	static String buildReplaceSql(String tableName, String... cols) {
		if (cols == null || cols.length == 0) {
			throw new IllegalArgumentException();
		}
		StringBuffer sb = new StringBuffer();
		appendClause(tableName, "replace into", sb);
		appendColumns(cols, sb);
		appendValues(cols, sb);
		return sb.toString();
	}

	/**
	 * Column entries are pasted verbatim, so they may carry type and constraint text: ("t","k text
	 * primary key","v") gives "create table if not exists t(k text primary key,v)".
	 */
	static String createTableSql(String tableName, String... cols) {
		if (cols == null || cols.length == 0) {
			Logger.logError("DataBaseStorage", "cols=" + cols);
			throw new IllegalArgumentException();
		}
		StringBuffer sb = new StringBuffer();
		appendClause(tableName, "create table if not exists", sb);
		appendColumns(cols, sb);
		return sb.toString();
	}

	/**
	 * ("t","a","b") gives "select * from t where a=? and b=?", and no conditions gives "select *
	 * from t".
	 */
	public static String buildSelectSql(String tableName, String... conditions) {
		StringBuffer sb = new StringBuffer();
		appendClause(tableName, "select * from", sb);
		if (conditions != null && conditions.length != 0) {
			sb.append(" ");
			sb.append("where");
			sb.append(" ");
			for (int i = 0; i < conditions.length - 1; i++) {
				sb.append(conditions[i]);
				sb.append("=?");
				sb.append(" and ");
			}
			sb.append(conditions[conditions.length - 1]).append("=?");
		}
		return sb.toString();
	}

	private void executeReplace(String[] cols, Object[] values) {
		// When either array is null, only an error is logged and nothing is written.
		if (cols != null && values != null) {
			String sql = buildReplaceSql(getTableName(), cols);
			database.execSQL(sql, values);
		} else {
			Logger.logError(this, "columns or bindArgs is null");
		}

	}

	private void dropAllTables(SQLiteDatabase db) {
		// delete all the tables before create;
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' order by name", null);

		List delList = new ArrayList();
		while (c.moveToNext()) {
			String tableName = c.getString(c.getColumnIndex("name"));
			delList.add(tableName);
			Logger.logError(this, "delete name = " + tableName);
		}
		c.close();

		for (Iterator iterator = delList.iterator(); iterator.hasNext();) {
			String tableName = (String) iterator.next();
			String deltableSql = "drop table " + tableName;
			// Each drop failure is swallowed so the remaining tables are still dropped.
			try {
				db.execSQL(deltableSql);
			} catch (Exception e) {
			}
		}

		tablesDropped = true;
	}

	protected void createTable(SQLiteDatabase db) {
		String createSql = buildCreateSql();
		Logger.logInfo(this, "onCreate table=" + getTableName());
		db.execSQL(createSql);
	}

	protected abstract String getTableName();

	protected abstract String[] getColumns();

	protected abstract String getKeyColumn();

	protected abstract String[] getWriteColumns();

	protected abstract Object readKey(Cursor cursor);

	protected abstract Object readRow(Cursor cursor);

	protected abstract Object[] toValues(Object object);

	protected Cursor queryRaw(String tableName, String[] keys, Object[] queryArgs) {
		// Missing or empty keys or args select the whole table. Otherwise each arg's toString is
		// bound in order, so queryArgs must match keys one for one and contain no null.
		if (keys == null || keys.length == 0 || queryArgs == null || queryArgs.length == 0) {
			String[] emptykeys = {};
			String sql = buildSelectSql(tableName, emptykeys);
			return database.rawQuery(sql, null);
		}

		String[] args = new String[queryArgs.length];
		for (int i = 0; i < queryArgs.length; i++) {
			args[i] = queryArgs[i].toString();
		}
		String sql = buildSelectSql(tableName, keys);

		return database.rawQuery(sql, args);
	}

	public String buildCreateSql() {
		return createTableSql(getTableName(), getColumns());
	}

	/**
	 * Rows are keyed by readKey, so a repeated key keeps the last row. A failure is logged and
	 * whatever was read so far is returned.
	 */
	public Map queryMap(String[] keys, Object[] queryArgs) {
		Map values = new HashMap();
		Object object = null;
		Cursor cursor = null;
		try {
			cursor = queryRaw(getTableName(), keys, queryArgs);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					object = readRow(cursor);
					Object key = readKey(cursor);
					values.put(key, object);
				}
			}
		} catch (Exception e) {
			Logger.logError(this, e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return values;
	}

	/**
	 * Returns the first matching row, or null when nothing matches or the query fails.
	 */
	public Object findOne(String[] keys, Object[] queryArgs) {
		Object object = null;
		Cursor cursor = null;
		try {
			cursor = queryRaw(getTableName(), keys, queryArgs);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				object = readRow(cursor);
			}
		} catch (Exception e) {
			Logger.logError(this, e.toString());
		} finally {
			if (cursor != null)
				cursor.close();

		}
		return object;
	}

	public Object findByKey(Object key) {
		return findOne(new String[] { getKeyColumn() }, new Object[] { key });
	}

	/**
	 * The column is pasted into the selection and the value is bound as its toString. That
	 * conversion happens before the try, so a null value throws to the caller.
	 */
	public void removeWhere(Object column, Object value) {

		String selection = column + "=?";
		String[] selectionArgs = new String[] { value.toString() };
		try {
			int result = database.delete(getTableName(), selection, selectionArgs);
			Log.d("ZXN", "AbstractDataBaseHelper remove selection is " + selection + ", result is " + result);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ZXN", "AbstractDataBaseHelper remove exception is " + e);
		}
	}

	@Override
	public Map getAll() {
		return queryMap(null, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.logInfo(this, "database oldVersion =" + oldVersion + ",newVersion=" + newVersion);
		dropAllTables(db);
	}

	@Override
	public synchronized void save(Object obj) {
		Object[] values = toValues(obj);
		executeReplace(getWriteColumns(), values);
	}

	@Override
	public void remove(Object key) {
		removeWhere(getKeyColumn(), key);
	}

}
