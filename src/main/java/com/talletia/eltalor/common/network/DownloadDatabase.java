/*
 * Persists per-thread download progress in a downloadInfos table inside the eltalor.db SQLite
 * file, one row per thread of a download, found by URL or by thread id plus URL. Callers save rows
 * with insertDownloadInfos, move a row's finished byte count forward with updateProgress, read
 * rows back for one URL with queryByUrl or hasDownloadInfo, and drop them with deleteByUrl. The
 * five data methods serialize on one static lock and catch database exceptions, print them and
 * return a default value instead of throwing.
 */
package com.talletia.eltalor.common.network;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.eltalor.main.EltaLorApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * add table to eltalor.db to cache download info
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "eltalor.db";
    private static final int DB_VERSION = 1;

    /**
     * Each row holds one thread's start_pos and end_pos and how many bytes of that range are done;
     * _id is never read back, so rows are addressed only through url, or thread_id plus url.
     */
    private static final String CREATE_TABLE_SQL = "create table downloadInfos(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char)";

    /**
     * Static, so every DownloadDatabase instance in the process shares it and their reads and
     * writes run one at a time.
     */
    private static Object LOCK = new Object();

    /**
     * Takes its context from EltaLorApp.getInstance(), so the application object must exist before
     * this is constructed.
     */
    public DownloadDatabase(int version) {
        super(EltaLorApp.getInstance(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Inserts one row per element, one statement at a time with no transaction, so an error part
     * way leaves the earlier rows stored and returns false. Elements must be DownloadInfo,
     * otherwise the cast fails and that also yields false; an empty list inserts nothing and
     * returns true, and a null list returns false.
     */
    public boolean insertDownloadInfos(List infos) {
        boolean result = true;
        synchronized (LOCK) {
            try {
                for (Iterator iter = infos.iterator(); iter.hasNext();) {
                    DownloadInfo element = (DownloadInfo) iter.next();
                    Object bindArgs[] = new Object[] {
                            Integer.valueOf(element.getThreadId()),
                            Long.valueOf(element.getStartPos()),
                            Long.valueOf(element.getEndPos()),
                            Long.valueOf(element.getCompleteSize()),
                            element.getUrl() };

                    getWritableDatabase()
                            .execSQL(
                                    "insert into downloadInfos(thread_id,start_pos, end_pos,compelete_size,url) values (?,?,?,?,?)",
                                    bindArgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * Builds a DownloadInfo per matching row in column order thread_id, start_pos, end_pos,
     * compelete_size, url. No match or an error before the first row gives an empty list; rows
     * read before a later error are kept.
     */
    public List queryByUrl(String url) {
        synchronized (LOCK) {
            List list = new ArrayList();
            Cursor cursor = null;
            try {
                cursor = getReadableDatabase()
                        .rawQuery(
                                "select thread_id, start_pos, end_pos,compelete_size,url from downloadInfos where url=?",
                                new String[] { url });
                while (cursor.moveToNext()) {
                    DownloadInfo latestInfo = new DownloadInfo(cursor.getInt(0),
                            cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
                            cursor.getString(4));
                    list.add(latestInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * Returns true only when count(*) for the URL is above zero; a null cursor or any exception
     * returns false, and the finally block closes the cursor on every path.
     */
    public boolean hasDownloadInfo(String url) {
        synchronized (LOCK) {
            int count = -1;
            Cursor cursor = null;
            try {
                cursor = getReadableDatabase().rawQuery(
                        "select count(*)  from downloadInfos where url=?",
                        new String[] { url });
                if (cursor == null) {
                    return false;
                }
                cursor.moveToFirst();
                count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return false;
        }
    }

    /**
     * Removes the rows of every thread stored for the URL.
     */
    public boolean deleteByUrl(String url) {
        boolean b = false;
        synchronized (LOCK) {
            try {
                getWritableDatabase().delete("downloadInfos", "url=?",
                        new String[] { url });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return b;
        }
    }

    /**
     * Changes only compelete_size of the row matching both thread id and URL; if no row matches
     * nothing changes and the result is still true.
     */
    public boolean updateProgress(DownloadInfo downloadInfo) {
        boolean result = true;
        synchronized (LOCK) {
            try {
                Object bindArgs[] = new Object[] { downloadInfo.getCompleteSize(),
                        downloadInfo.getThreadId(), downloadInfo.getUrl() };
                getWritableDatabase()
                        .execSQL(
                                "update downloadInfos set compelete_size=? where thread_id=? and url=?",
                                bindArgs);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }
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
