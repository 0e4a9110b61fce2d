/*
 * Describes the download_infos table and maps DownloadTask objects to and from its rows.
 * Declaration order is the contract: the create definitions, the column names and the array from
 * toValues all follow it. A new column therefore needs an entry here and matching changes in
 * readTask and toValues. readTask reads by each column's index, which starts as the ordinal and is
 * replaced by initIndexes with the cursor's actual column positions.
 */
package com.talletia.f.c.db;

import android.database.Cursor;

import com.talletia.f.c.download.DownloadTask;

/**
 * Columns of the download_infos table, one per stored DownloadTask field; url is the key.
 */
public enum DownloadColumns {
	url("TEXT PRIMARY KEY"), title("TEXT"), fileName("TEXT"), filePath("TEXT"), priority("INTEGER"),
	totalSize("INTEGER"), downloadedSize("INTEGER"), groupName("TEXT"), category("TEXT");

	private final String type;

	private int index = ordinal();

	DownloadColumns(String type) {
		this.type = type;
	}

	public int index() {
		return index;
	}

	/** Column definitions for the create SQL. */
	public static String[] getColumnDefinitions() {
		DownloadColumns[] all = values();
		String[] names = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			// For example, url gives "url TEXT PRIMARY KEY".
			names[i] = all[i].name() + " " + all[i].type;
		}
		return names;
	}

	/** Plain column names, in the order of toValues. */
	public static String[] getColumnNames() {
		DownloadColumns[] all = values();
		String[] names = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			names[i] = all[i].name();
		}
		return names;
	}

	public static String getKeyColumn() {
		return url.name();
	}

	public static void initIndexes(Cursor c) {
		for (DownloadColumns column : values()) {
			// The index is shared enum state, so the last cursor passed here sets the positions
			// readTask uses; getColumnIndex gives -1 for a column the cursor lacks.
			column.index = c.getColumnIndex(column.name());
		}
	}

	public static void readTask(DownloadTask task, Cursor c) {
		task.setUrl(c.getString(url.index));
		task.setTitle(c.getString(title.index));
		task.setFileName(c.getString(fileName.index));
		task.setFilePath(c.getString(filePath.index));
		// The priority column holds the task's status, both here and in toValues.
		task.setStatus(c.getInt(priority.index));
		task.setTotalSize(c.getLong(totalSize.index));
		task.setDownloadedSize(c.getLong(downloadedSize.index));
		task.setGroup(c.getString(groupName.index));
		task.setCategory(c.getString(category.index));
	}

	public static Object[] toValues(DownloadTask task) {
		return new Object[] { task.getUrl(), task.getTitle(), task.getFileName(), task.getFilePath(),
				task.getStatus(), task.getTotalSize(), task.getDownloadedSize(), task.getGroup(),
				task.getCategory() };
	}
}
