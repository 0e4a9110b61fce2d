/*
 * Stores one row per app in the records table through AbstractDatabaseHelper, keyed by appName;
 * rows go in and out as String arrays in COLUMNS order.
 */
package com.talletia.zpush.data.db;

import android.content.Context;
import android.database.Cursor;

import com.talletia.util.AbstractDatabaseHelper;

/**
 * Table records(appName, regStatus, historyTopics, regId), one row per app; a row is a String[4]
 * in that order, historyTopics comma-joined.
 */
public class DatabaseHelper extends AbstractDatabaseHelper {

  /**
   * Read and write order; toValues hands rows over as they are, so row indexes 0 to 3 must follow
   * this order.
   */
  private static final String[] COLUMNS = {"appName", "regStatus", "historyTopics", "regId"};
  private static DatabaseHelper instance;

  private DatabaseHelper(Context context) {
    super(context, "zpush.db");
  }

  public static synchronized DatabaseHelper getInstance(Context context) {
    if (instance == null) {
      // The application context keeps the shared instance from holding on to whichever component
      // first asked for it.
      instance = new DatabaseHelper(context.getApplicationContext());
    }
    return instance;
  }

  @Override
  protected String getTableName() {
    return "records";
  }

  @Override
  protected String[] getColumns() {
    return new String[] {"appName text primary key", "regStatus text", "historyTopics text", "regId text"};
  }

  @Override
  protected String getKeyColumn() {
    return "appName";
  }

  @Override
  protected String[] getWriteColumns() {
    return COLUMNS;
  }

  @Override
  protected Object readKey(Cursor cursor) {
    return cursor.getString(0);
  }

  @Override
  protected Object readRow(Cursor cursor) {
    String[] row = new String[COLUMNS.length];
    for (int i = 0; i < row.length; i++) {
      // Columns are looked up by name, so the cursor's column order does not matter here.
      row[i] = cursor.getString(cursor.getColumnIndex(COLUMNS[i]));
    }
    return row;
  }

  @Override
  protected Object[] toValues(Object object) {
    return (String[]) object;
  }
}
