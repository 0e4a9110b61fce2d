/*
 * Persists UpdateNotifyInfo records in a database table through AbstractDatabaseHelper, one row
 * per package name, and tells listeners about each change. There is one instance per process,
 * obtained through getInstance, and its constructor runs loadAll before any row is read. The
 * generic save and remove entry points go through onInfoUpdated and onPackageDeleted. Every write
 * therefore ends in the parent's storage call followed by notifyListeners.
 */
package com.talletia.e.a.notify;

import android.database.Cursor;

import com.talletia.sdk.config.Settings2;
import com.talletia.util.AbstractDatabaseHelper;
import com.talletia.util.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateNotifyManager extends AbstractDatabaseHelper{
    private static volatile UpdateNotifyManager instance;
    /**
     * These static initializers read Settings2 when the class loads, so settings must be available
     * before the first getInstance call.
     */
    private static final String dbName = Settings2.getInstance().getDatabaseName();
    private static final String[] columnDefinitions = UpdateNotifyTable.getColumnDefinitions();
    private static final String[] columnNames = UpdateNotifyTable.getColumnNames();
    private static Object lock = new Object();
    /**
     * Holds WeakReference objects wrapping UpdateNotifyListener; entries whose listener has been
     * collected are removed on the next notification.
     */
    private List listeners = new ArrayList();

    private UpdateNotifyManager(){
        super(dbName);
        loadAll();
    }

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static UpdateNotifyManager getInstance(){
        if(instance == null){
            synchronized (lock) {
                if(instance == null){
                    instance = new UpdateNotifyManager();
                }
            }
        }
        return instance;
    }

    private void notifyListeners(String pkg, int type) {
        Logger.logError(this, "onChange package="+pkg+",type="+type);
        // Listeners run synchronously on the caller's thread, in list order. Removal goes through
        // the iterator to avoid ConcurrentModificationException.
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
            WeakReference item = (WeakReference)iterator.next();
            UpdateNotifyListener listener = (UpdateNotifyListener)item.get();
            if(listener ==null){
                iterator.remove();
            }else {
                listener.onPackageChanged(pkg,type);
            }
        }
    }

    protected UpdateNotifyInfo parseInfo(Cursor cursor) {
        UpdateNotifyInfo info = new UpdateNotifyInfo();
        UpdateNotifyTable.fillInfo(info, cursor);
        return info;
    }
    
    @Override
    public void remove(Object key) {
        // Routed to onPackageDeleted so removal through the parent API also notifies listeners.
        onPackageDeleted((String)key);      
    }
    @Override
    public void save(Object info) {
        onInfoUpdated((UpdateNotifyInfo)info);
    }

    @Override
    protected Object readRow(Cursor cursor) {
        return parseInfo(cursor);
    }

    @Override
    protected String[] getColumns() {
        return columnDefinitions;
    }
    @Override
    protected String[] getWriteColumns() {
        return columnNames;
    }
    @Override
    protected String getKeyColumn() {
        return UpdateNotifyTable.getKeyColumn();
    }
    @Override
    protected String getTableName() {
        return "update_notify_infos";
    }

    @Override
    protected Object[] toValues(Object info) {
        // The cast selects the UpdateNotifyInfo overload; without it this call would invoke
        // itself.
        return toValues((UpdateNotifyInfo) info);
    }

    @Override
    protected Object readKey(Cursor cursor) {
        return readPackageName(cursor);
    }

    protected String readPackageName(Cursor cursor) {
        return cursor.getString(UpdateNotifyTable.package_name.getIndex());
    }

    protected Object[] toValues(UpdateNotifyInfo info) {
        return UpdateNotifyTable.toValues(info);
    }
    protected void loadAll() {
        // Uses the same table name as getTableName; both must change together.
        Cursor cursor = queryRaw("update_notify_infos", null, null);
        // Runs in the constructor, before readPackageName or parseInfo use UpdateNotifyTable
        // column indexes.
        UpdateNotifyTable.initIndexes(cursor);
        cursor.close();
    }

    public void onInfoUpdated(UpdateNotifyInfo info) {
        super.save(info);
        notifyListeners(info.getPackageName(), 
                info.getType());
    }
    public void onPackageDeleted(String packageName) {
        super.remove(packageName);
        // Deletions always report type 0, whatever type the record had.
        notifyListeners(packageName, 0);
    }
}
