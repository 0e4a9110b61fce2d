/*
 * Serves read-only, per-app push data from the records table: registration status, history topics
 * and registration id, each chosen by URI path. The UriMatcher maps the three paths to codes 1 to
 * 3, which both query and getType switch on. Insert, delete and update only log and change
 * nothing.
 */
package com.talletia.zpush.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.talletia.zpush.data.db.DatabaseHelper;
import com.talletia.log.LogUtil;
import com.talletia.zpush.util.TracerInfo;

/**
 * zpush内容提供者<br>
 * 应用获取：<br>
 * the REGSTATUS uri to query current registration status<br>
 * history topics<br>
 * regId
 */
public class ZpushContentProvider extends ContentProvider {

  /**
   * Static and filled once in the static block below, so every provider instance shares it.
   */
  private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  private DatabaseHelper dbHelper;

  static {
    uriMatcher.addURI("com.talletia.zpush.pushprovider", "regStatus", 1);
    // 历史订阅主题
    uriMatcher.addURI("com.talletia.zpush.pushprovider", "historyTopics", 2);
    // Get current regid
    uriMatcher.addURI("com.talletia.zpush.pushprovider", "regId", 3);
  }

  @Override
  public boolean onCreate() {
    LogUtil.info("ZpushContentProvider onCreate");
    // The helper is fetched once at creation. Returning true tells the platform the provider
    // loaded.
    dbHelper = DatabaseHelper.getInstance(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String appName, String[] selectionArgs, String sortOrder) {
    LogUtil.info("query :uri=" + uri.getPath());
    Cursor cursor = null;
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    // The selection parameter is used as the app name bound to the single placeholder; projection,
    // selectionArgs and sortOrder are ignored. For example, selection "myapp" on regStatus runs
    // "select regStatus from records where appName=?" with "myapp". The caller must close the
    // returned cursor.
    switch (uriMatcher.match(uri)) {
      case 1:
        cursor = db.rawQuery("select regStatus from records where appName=?", new String[]{appName});
        break;
      case 2:
        cursor = db.rawQuery("select historyTopics from records where appName=?", new String[]{appName});
        break;
      case 3:
        cursor = db.rawQuery("select regId from records where appName=?", new String[]{appName});
        break;
      default:
        // An unmatched URI throws instead of returning null, here and in getType alike.
        throw new IllegalArgumentException("Unknown Uri:" + uri + "(tracer" + TracerInfo.tracerId + ")");
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    String type;
    switch (uriMatcher.match(uri)) {
      case 1:
        LogUtil.info("Uri REGSTATUS here");
        // Item MIME types, which mark each result as a single row for one app.
        type = "vnd.android.cursor.item/com.talletia.push.regStatus";
        break;
      case 2:
        LogUtil.info("Uri HISTORYTOPICS here");
        type = "vnd.android.cursor.item/com.talletia.push.topics";
        break;
      case 3:
        LogUtil.info("Uri REGID here");
        type = "vnd.android.cursor.item/com.talletia.push.regId";
        break;
      default:
        throw new IllegalArgumentException("Unknown Uri:" + uri + "(tracer" + TracerInfo.tracerId + ")");
    }
    return type;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // Write operations return null or 0 to report that nothing changed.
    LogUtil.debug("insert(...) method is not accessible...");
    return null;
  }

  @Override
  public int delete(Uri uri, String appName, String[] selectionArgs) {
    LogUtil.debug("delete(...) method is not accessible...");
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String appName, String[] selectionArgs) {
    LogUtil.debug("update(...) method is not accessible...");
    return 0;
  }
}
