/*
 * Stores one resume offset per download URL in a SQLite table so an interrupted download can
 * continue from the last saved byte. A single instance, created when the class loads, serves all
 * tasks. Every read and write holds one static lock, so offset updates from several download
 * threads run one at a time.
 */
package com.talletia.eltalor.common.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

public class DownloadInfoDatabase extends SQLiteOpenHelper {

    private static final String dbName = "download_info.db";

    private static final int dbVersion = 1;

    /**
     * url is UNIQUE, which makes the replace into in saveDownloadInfo overwrite the existing row
     * for a URL instead of adding a second one.
     */
    private static final String CREATE_TABLE_SQL = "create table downloadInfos(_id integer PRIMARY KEY AUTOINCREMENT,  offset integer, url char UNIQUE)";

    /**
     * Static and shared by all callers, so queries and writes from different tasks never
     * interleave.
     */
    private static Object lock = new Object();

    /**
     * Built eagerly, so EltaLorApp.getInstance() must already return the application context when
     * this class is first used.
     */
    private static DownloadInfoDatabase instance = new DownloadInfoDatabase(
            dbVersion);

    private DownloadInfoDatabase(int version) {
        super(EltaLorApp.getInstance(), dbName, null, dbVersion);
    }

    public static DownloadInfoDatabase getInstance() {
        return instance;
    }

    /**
     * Returns 0 when the URL has no row or the query throws, so such a download starts from the
     * first byte.
     */
    public long getOffset(String url) {
        synchronized (lock) {
            long result = 0;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getReadableDatabase();
                cursor = db.rawQuery(
                        "select offset from downloadInfos where url=?",
                        new String[]{url});
                if (cursor.moveToNext()) {
                    result = cursor.getLong(0);
                }
            } catch (Exception e) {
                result = 0;
                LogUtil.error(this, "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
    }

    /**
     * Unlike the other methods, this one lets database exceptions reach the caller, which is the
     * download read loop.
     */
    public boolean saveDownloadInfo(UpdateAppInfo info) {
        synchronized (lock) {
            long offset = info.getDownloadedBytes();
            String url = info.getDownloadUrl();
            Object[] bindArgs = new Object[]{offset, url};
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("replace into downloadInfos(offset,url) values (?,?)",
                    bindArgs);
            return true;
        }
    }

    public boolean deleteDownloadInfo(String url) {
        synchronized (lock) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                db.delete("downloadInfos", "url=?", new String[]{url});
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
