/*
 * Records apps in an ignore_infos table of eltalor.db and mirrors them in a concurrent map keyed
 * by InstalledAppInfo.getKey(). addIgnore and removeIgnore write the table first and then update
 * the map, while getIgnoreInfos empties the map and rebuilds it by asking the PackageManager about
 * each stored package name again. One process-wide instance is made when the class loads and
 * returned by getInstance; the public constructor makes separate instances with their own map.
 * SQLite errors here are not caught and reach the caller.
 */
package com.talletia.eltalor.common.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.eltalor.common.appinfo.InstalledAppInfo;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IgnoreDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "eltalor.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE_NAME = "ignore_infos";

    private static final String APP_NAME_COLUMN = "appName";

    private static final String PACKAGE_NAME_COLUMN = "packageName";

    /**
     * MessageFormat fills this as "create table ignore_infos(_id ..., appName char
     * UNIQUE,packageName char)"; the UNIQUE appName is what lets addIgnore's "replace into"
     * overwrite an existing row for the same key instead of adding a second one.
     */
    private static final String CREATE_TABLE_TEMPLATE = "create table {0}(_id integer PRIMARY KEY AUTOINCREMENT,  {1} char UNIQUE,{2} char)";

    private static final String CREATE_TABLE_SQL = MessageFormat.format(CREATE_TABLE_TEMPLATE,
            TABLE_NAME, APP_NAME_COLUMN, PACKAGE_NAME_COLUMN);

    /**
     * Built when the class loads, so EltaLorApp.getInstance() must already return the
     * application at that point.
     */
    private static IgnoreDatabase INSTANCE = new IgnoreDatabase(DB_VERSION);

    /**
     * Keys are getKey() values and values are InstalledAppInfo objects; ConcurrentHashMap rejects
     * null, so a null key or value throws NullPointerException on put.
     */
    private Map ignoreMap;

    /**
     * Returns null when the package is not installed or fromPackageInfo yields null, which lets
     * the caller skip that row.
     */
    private InstalledAppInfo loadIgnoreInfo(String packageName, PackageManager packageManager) {
        InstalledAppInfo appInfo = null;
        try {
            appInfo = InstalledAppInfo.fromPackageInfo(packageManager.getPackageInfo(
                    packageName, PackageManager.GET_META_DATA));
            if (appInfo != null)
                appInfo.toJSON();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    private IgnoreDatabase(int version) {
        super(EltaLorApp.getInstance(), DB_NAME, null, DB_VERSION);
        ignoreMap = new ConcurrentHashMap();
    }

    public IgnoreDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        ignoreMap = new ConcurrentHashMap();
    }

    public static IgnoreDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * The map is updated only after execSQL returns, so a failed write leaves the map as it was.
     */
    public void addIgnore(InstalledAppInfo info) {
        String sql = MessageFormat.format("replace into {0}({1},{2}) values (?,?)", TABLE_NAME,
                APP_NAME_COLUMN, PACKAGE_NAME_COLUMN);
        Object bindArgs[] = { info.getKey(), info.getPackageName() };
        getWritableDatabase().execSQL(sql, bindArgs);
        ignoreMap.put(info.getKey(), info);
    }

    /**
     * Rebuilds the cache from the table on every call and returns the cache map itself. Keys come
     * from the InstalledAppInfo built from the installed package, not from the stored appName
     * column. Rows whose package is no longer installed are skipped but stay in the table.
     */
    public Map getIgnoreInfos() {
        // The returned object is this same map, so other holders of it see it empty until the loop
        // below refills it.
        ignoreMap.clear();
        String sql = MessageFormat.format("select * from {0}", TABLE_NAME);
        Cursor cur = getReadableDatabase().rawQuery(sql, null);
        // With no cursor the caller gets the map already cleared above.
        if (cur == null) {
            LogUtil.info(this, "rawQuery cursor is null");
            return ignoreMap;
        }
        PackageManager packageManager = EltaLorApp.getInstance().getPackageManager();
        InstalledAppInfo appInfo;
        while (cur.moveToNext()) {
            // Only the stored package name is used; the app's current info and key come from the
            // PackageManager.
            String packageName = cur.getString(cur.getColumnIndex(PACKAGE_NAME_COLUMN));
            appInfo = loadIgnoreInfo(packageName, packageManager);
            if (appInfo == null)
                continue;
            ignoreMap.put(appInfo.getKey(), appInfo);
        }

        return ignoreMap;
    }

    /**
     * Deletes by the appName column, matched against info.getKey(), then drops the same key from
     * the map.
     */
    public void removeIgnore(InstalledAppInfo info) {
        getWritableDatabase().delete(TABLE_NAME, (new StringBuilder()).append(APP_NAME_COLUMN)
                .append("=?").toString(), (new String[] { info.getKey() }));
        ignoreMap.remove(info.getKey());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when it creates the database file.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
