/*
 * Describes the table's columns as enum constants in declaration order. That order drives the
 * create-SQL column definitions, the name list and toValues, and the enum maps rows to and from
 * UpdateNotifyInfo. Each constant's index starts as its ordinal. initIndexes replaces it with the
 * cursor's real position, which fillInfo then uses.
 */
package com.talletia.e.a.notify;

import android.database.Cursor;

/**
 * Columns of the update_notify_infos table, one per UpdateNotifyInfo field; package_name is the key.
 */
public enum UpdateNotifyTable {
	package_name("TEXT PRIMARY KEY"), type("INTEGER"), not_notify_version_code("INTEGER");

	private final String sqlType;

	/**
	 * The ordinal default matches a cursor that selects every column in declaration order.
	 */
	private int index = ordinal();

	UpdateNotifyTable(String sqlType) {
		this.sqlType = sqlType;
	}

	public int getIndex() {
		return index;
	}

	/** Column definitions for the create SQL. */
	public static String[] getColumnDefinitions() {
		UpdateNotifyTable[] all = values();
		String[] columns = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			columns[i] = all[i].name() + " " + all[i].sqlType;
		}
		return columns;
	}

	/** Plain column names, in the order of toValues. */
	public static String[] getColumnNames() {
		UpdateNotifyTable[] all = values();
		String[] names = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			names[i] = all[i].name();
		}
		return names;
	}

	public static String getKeyColumn() {
		return package_name.name();
	}

	/** Learns each column's index from the cursor's layout. */
	public static void initIndexes(Cursor c) {
		for (UpdateNotifyTable column : values()) {
			// Indexes are static per constant, so the last cursor passed in decides them for every
			// later fillInfo call.
			column.index = c.getColumnIndex(column.name());
		}
	}

	public static void fillInfo(UpdateNotifyInfo info, Cursor c) {
		info.setPackageName(c.getString(package_name.index));
		info.setType(c.getInt(type.index));
		info.setNotNotifyVersionCode(c.getInt(not_notify_version_code.index));
	}

	public static Object[] toValues(UpdateNotifyInfo info) {
		// The order must match getColumnNames: package_name, type, not_notify_version_code.
		return new Object[] { info.getPackageName(), info.getType(), info.getNotNotifyVersionCode() };
	}
}
