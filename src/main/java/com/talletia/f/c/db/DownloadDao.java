/*
 * Stores download tasks as rows of the download_infos table through the AbstractDatabaseHelper
 * base, which calls the hooks below for the table name, column lists, key column and row
 * conversion. Construction opens the database named by Settings2, passes a cursor over the table
 * to DownloadColumns.initIndexes, and then deletes rows with a null url. Rows are keyed by their
 * url column, the same key DownloadManager uses for dao.remove and its task map.
 */
package com.talletia.f.c.db;

import android.database.Cursor;

import com.talletia.sdk.config.Settings2;
import com.talletia.f.c.download.DownloadTask;
import com.talletia.util.AbstractDatabaseHelper;

public class DownloadDao extends AbstractDatabaseHelper {

	private final static String dbName = Settings2.getInstance()
			.getDatabaseName();

	private final static String[] columnDefinitions = DownloadColumns.getColumnDefinitions();

	private final static String[] columnNames = DownloadColumns.getColumnNames();

	public DownloadDao() {
		this(dbName);
	}

	private DownloadDao(String dbName) {
		super(dbName);
		// Runs before any row is read, so DownloadColumns knows the column positions that readTask
		// and readUrl rely on.
		loadAll();
		deleteInvalidRows();
	}

	private void deleteInvalidRows() {
		// readKey returns the url column, so a row with a null url could not be matched by key.
		database.execSQL("delete from download_infos where url is null");
	}

	protected DownloadTask toTask(Cursor c) {
		// The task starts with id 0 and status 11 from its constructor, and readTask then copies
		// the current cursor row into it.
		DownloadTask r = new DownloadTask(0);
		DownloadColumns.readTask(r, c);
		return r;
	}

	protected void loadAll() {
		Cursor c = queryRaw("download_infos", null, null);
		DownloadColumns.initIndexes(c);
		// The cursor is used only for column positions, so it is closed right away.
		c.close();
	}

	protected Object[] toValues(DownloadTask d) {
		return DownloadColumns.toValues(d);
	}

	@Override
	protected Object[] toValues(Object obj) {
		return toValues((DownloadTask) obj);
	}

	@Override
	protected String getTableName() {
		return "download_infos";
	}

	protected String readUrl(Cursor c) {
		return c.getString(DownloadColumns.url.index());
	}

	@Override
	protected Object readKey(Cursor c) {
		return readUrl(c);
	}

	@Override
	protected String[] getColumns() {
		return columnDefinitions;
	}

	@Override
	protected Object readRow(Cursor c) {
		return toTask(c);
	}

	@Override
	protected String[] getWriteColumns() {
		return columnNames;
	}

	@Override
	protected String getKeyColumn() {
		return DownloadColumns.getKeyColumn();
	}
}
