/*
 * Holds update entries for three kinds of item, and each kind has a list and a cache keyed by
 * name. findEntryByType selects the kind with type codes 0, 1 and 2 for the app, image and extra
 * data. The set methods find an entry by name and version and change it in place, then pass a copy
 * of its key to the onInfoUpdated hook. Listeners are held through weak references. The static
 * hasNextUi flag links startCheck and startBackgroundCheck to the result message that later clears
 * it.
 */
package com.talletia.eltalor.common.network;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talletia.eltalor.common.datatype.AppInfo;
import com.talletia.eltalor.common.datatype.DefaultUpdateInfo;
import com.talletia.eltalor.common.datatype.IconUpdateInfo;
import com.talletia.eltalor.common.datatype.SystemUpdateInfo;
import com.talletia.eltalor.common.datatype.UpdateInfo;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.eltalor.main.EltaLorService;
import com.talletia.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton that keeps three update lists (app, image, extra), each with a name-keyed cache. The
 * static methods send intents to EltaLorService. The post methods queue messages, so list
 * changes and listener calls happen on the handler's thread.
 */
public class UpdateManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UpdateManager instance;

    /**
     * UpdateHandler switches on the codes it handles, so those are package-private.
     */
    static final int MSG_APP_LIST_SET = 1;
    static final int MSG_APP_STATUS = 2;
    static final int MSG_APP_DOWNLOAD_SIZE = 3;
    private static final int MSG_CHECK_RESULT = 4;
    private static final int MSG_STATUS_CHANGED = 5;
    private static final int MSG_DOWNLOAD_PROGRESS = 6;
    private static final int MSG_DOWNLOAD_READY = 7;
    private static final int MSG_INSTALL_READY = 8;
    public static final int EVENT_DOWNLOAD_READY = 7;
    public static final int EVENT_INSTALL_READY = 8;
    private static final int MSG_APP_LIST = 9;
    private static final int MSG_EXTRA_STATUS = 10;
    private static final int MSG_EXTRA_PROGRESS = 11;
    static final int MSG_RESULT = 12;
    static final int MSG_MODE_CHANGED = 13;

    public static final int MODE_NONE = 0;
    /**
     * MODE_CHECK_SELF_FLAG and MODE_WITH_NEXT_UI share bit value 1, so any mode with that bit set
     * counts as both.
     */
    public static final int MODE_CHECK_SELF_FLAG = 1;
    public static final int MODE_WITH_NEXT_UI = 1;
    /**
     * The remaining flags are separate bits that can be OR-ed, so MODE_SILENT | MODE_FORCE is 6
     * and MODE_BACKGROUND alone is 8.
     */
    public static final int MODE_SILENT = 1 << 1;
    public static final int MODE_FORCE = 1 << 2;
    public static final int MODE_BACKGROUND = 1 << 3;


    /**
     * Each static starter below sets one of these as the intent action and names EltaLorService
     * explicitly as the target class.
     */
    public static final String ACTION_START_CHECK = "com.talletia.EltaLor.EltaLorService.startCheck";
    public static final String ACTION_BACKGROUND_CHECK = "com.talletia.EltaLor.EltaLorService.backgroundCheck";
    public static final String ACTION_CHECK_SELF = "com.talletia.EltaLor.EltaLorService.checkSelf";
    public static final String ACTION_CHECK_UPDATE = "com.talletia.EltaLor.EltaLorService.checkUpdate";
    public static final String ACTION_START_DOWNLOAD = "com.talletia.EltaLor.EltaLorService.startDownload";
    public static final String ACTION_STOP_DOWNLOAD = "com.talletia.EltaLor.EltaLorService.stopDownload";
    public static final String ACTION_START_GET_MORE_INFO = "com.talletia.EltaLor.EltaLorService.startGetMoreInfo";
    public static final String ACTION_STOP_GET_MORE_INFO = "com.talletia.EltaLor.EltaLorService.stopGetMoreInfo";
    public static final String ACTION_SHOW_NET_ERROR_TOAST = "com.talletia.EltaLor.EltaLorService.showNetErrorToast";

    /**
     * The set*Status methods store whatever int they are given, with no check against this range.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CHECKING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_DONE = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_CANCELLED = 6;

    public static String APP_INFO_KEY = "app_info";
    public static String HAS_NEXT_UI_KEY = "has_next_ui";

    /**
     * Set only when a start call's mode carries MODE_WITH_NEXT_UI, and cleared by UpdateHandler
     * when a result with that bit arrives. Because it is static, a single pending flow is tracked,
     * and a newer start overwrites the value of an older one.
     */
    public static boolean hasNextUi = false;
    /**
     * The lists are final and the set*Items methods change them in place, so any reference
     * obtained through a getter sees the later contents.
     */
    final List appList = new ArrayList();
    /**
     * Maps a name to the entry whose version matched when it was first looked up; setAppItems
     * clears it each time it replaces the list.
     */
    HashMap appCache = new HashMap();
    final List imageList = new ArrayList();
    HashMap imageCache = new HashMap();
    final List extraList = new ArrayList();
    HashMap extraCache = new HashMap();
    /**
     * Holds WeakReference wrappers, so registering does not keep a listener alive, and a collected
     * listener simply stops receiving calls.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so the thread
     * whose getInstance call creates the singleton decides where UpdateHandler runs. On a thread
     * without a Looper the construction throws.
     */
    Handler handler = new UpdateHandler(this);

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * The mode goes to the service as an int extra. When the mode lacks MODE_WITH_NEXT_UI the flag
     * is left as it was: mode 2 keeps the old value, while mode 1 sets it to isNeedNextUi.
     */
    public static void startCheck(int mode, boolean isNeedNextUi) {
        Intent intent = new Intent(ACTION_START_CHECK);
        intent.setClass(EltaLorApp.getInstance(), EltaLorService.class);
        intent.putExtra("mode", mode);
        EltaLorApp.getInstance().startService(intent);
        if ((mode & MODE_WITH_NEXT_UI) == MODE_WITH_NEXT_UI) {
            hasNextUi = isNeedNextUi;
        }
    }

    /**
     * Wraps the single entry in a one-element ArrayList so that the list overload builds the
     * intent.
     */
    public static void startDownload(AppInfo info) {
        ArrayList list = new ArrayList(1);
        list.add(info);
        startDownload(list);
    }

    /**
     * Behaves like startCheck, including the hasNextUi rule, and differs only in the action
     * string.
     */
    public static void startBackgroundCheck(int mode, boolean isNeedNextUi) {
        Intent intent = new Intent(ACTION_BACKGROUND_CHECK);
        intent.setClass(EltaLorApp.getInstance(), EltaLorService.class);
        intent.putExtra("mode", mode);
        EltaLorApp.getInstance().startService(intent);
        if ((mode & MODE_WITH_NEXT_UI) == MODE_WITH_NEXT_UI) {
            hasNextUi = isNeedNextUi;
        }
    }

    /**
     * The entry travels under the "info" extra; cancelMoreInfo uses the same key with the stop
     * action.
     */
    public static void requestMoreInfo(AppInfo info) {
        Intent intent = new Intent(ACTION_START_GET_MORE_INFO);
        intent.setClass(EltaLorApp.getInstance(), EltaLorService.class);
        intent.putExtra("info", info);
        EltaLorApp.getInstance().startService(intent);
    }

    public static void cancelMoreInfo(AppInfo info) {
        Intent intent = new Intent(ACTION_STOP_GET_MORE_INFO);
        intent.setClass(EltaLorApp.getInstance(), EltaLorService.class);
        intent.putExtra("info", info);
        EltaLorApp.getInstance().startService(intent);
    }

    public static void checkSelf() {
        Intent intent = new Intent(ACTION_CHECK_SELF);
        intent.setClass(EltaLorApp.getInstance(), EltaLorService.class);
        EltaLorApp.getInstance().startService(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context, not from an Activity.
     */
    public static void openWifiPicker() {
        Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EltaLorApp.getInstance().startActivity(intent);
    }

    /**
     * Only an ArrayList works here, because any other List makes the cast throw
     * ClassCastException. startDownload(AppInfo) always passes an ArrayList.
     */
    public static void startDownload(List list) {
        Intent intent = new Intent(ACTION_START_DOWNLOAD);
        intent.setClass(EltaLorApp.getInstance(), EltaLorService.class);
        intent.putParcelableArrayListExtra("list", (ArrayList) list);
        EltaLorApp.getInstance().startService(intent);
    }

    /**
     * The same ArrayList rule as startDownload applies, with the stop action.
     */
    public static void stopDownload(List list) {
        Intent intent = new Intent(ACTION_STOP_DOWNLOAD);
        intent.setClass(EltaLorApp.getInstance(), EltaLorService.class);
        intent.putParcelableArrayListExtra("list", (ArrayList) list);
        EltaLorApp.getInstance().startService(intent);
    }

    // Returns the first entry with the given name; it is cached only when its version code matches.
    public UpdateInfo findEntry(String name, int versionCode, List list, HashMap map) {
        // A cache hit is returned with no version check, so once a name is cached every version
        // query for it returns that entry.
        UpdateInfo result = (UpdateInfo) map.get(name);
        if (null == result) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                UpdateInfo item = (UpdateInfo) iterator.next();
                // With a null name, HashMap.get still works, but this call throws
                // NullPointerException as soon as the list has an element.
                if (name.equals(item.appName)) {
                    result = item;
                    // A name match with a different version is still returned but not cached, so
                    // later calls scan again. For the list [a v1, a v2], lookup (a, 2) returns a
                    // v1 and caches nothing, while lookup (a, 1) caches a v1.
                    if (versionCode == item.versionCode) {
                        map.put(name, item);
                    }
                    // Stopping at the first name match means later entries with the same name are
                    // never returned by this scan.
                    break;
                }
            }
        }
        return result;
    }

    public DefaultUpdateInfo findAppItem(String name, int versionCode) {
        // Repeats the findEntry lookup on appList with a DefaultUpdateInfo cast. It shares
        // appCache with findEntryByType type 0, so either lookup can fill the cache for the other.
        DefaultUpdateInfo result = (DefaultUpdateInfo) appCache.get(name);
        if (null == result) {
            Iterator iterator = appList.iterator();
            while (iterator.hasNext()) {
                DefaultUpdateInfo item = (DefaultUpdateInfo) iterator.next();
                if (name.equals(item.appName)) {
                    result = item;
                    if (versionCode == item.versionCode) {
                        appCache.put(name, item);
                    }
                    break;
                }
            }
        }
        return result;
    }

    public void postModeChanged(int newMode) {
        // UpdateHandler passes this mode straight to listeners as the change type, not as a
        // parameter.
        final Message message = new Message();
        message.what = MSG_MODE_CHANGED;
        final Bundle bundle = new Bundle();
        bundle.putInt("mode", newMode);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void postResult(int mode, int result) {
        LogUtil.debug(this, "result is " + result);
        // Mode and result travel in the Bundle. On the handler thread they become a ResultEvent
        // and may trigger onUpdateFinished.
        final Message message = new Message();
        message.what = MSG_RESULT;
        final Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putInt("result", result);
        message.setData(bundle);
        LogUtil.debug(this, "send message: " + message.what);
        handler.sendMessage(message);
    }

    void notifyListeners(int type, Object param) {
        // Iterating over a copy lets a callback add or remove listeners without a
        // ConcurrentModificationException. References whose target was collected are skipped here
        // but stay in the list until removeListener purges them.
        ArrayList temps = new ArrayList(listeners);
        LogUtil.debug(this, "notify change");
        for (Iterator iterator = temps.iterator(); iterator.hasNext(); ) {
            final WeakReference ref = (WeakReference) iterator.next();
            final DataChangeListener listener = (DataChangeListener) ref.get();
            if (listener != null) {
                LogUtil.debug(this, "notify refresh");
                listener.onDataChanged(type, param);
            }
        }
    }

    public void onInfoUpdated(AppInfo info, boolean isHasNext) {
    }

    void notifyInfoUpdated(UpdateInfo info, boolean isHasNext) {
        // A fresh AppInfo carries only the name, version and type, so the hook gets a key it can
        // pass to findEntryFor, not the stored entry itself.
        AppInfo appInfo = new AppInfo();
        appInfo.appName = info.appName;
        appInfo.versionCode = info.versionCode;
        appInfo.type = info.type;
        onInfoUpdated(appInfo, isHasNext);
    }

    public void addListener(DataChangeListener listener) {
        // Null is ignored and duplicates are not checked, so a listener added twice is called
        // twice per notification until removeListener drops both copies.
        if (listener != null) {
            listeners.add(new WeakReference(listener));
        }
    }

    void setAppStatus(String name, int versionCode, int status) {
        // Type 0 selects the app list. The hook fires only on a real change, but UpdateHandler
        // notifies listeners after this call either way.
        final DefaultUpdateInfo item = (DefaultUpdateInfo) findEntryByType(name, versionCode, 0);
        if (item != null) {
            if (item.status != status) {
                item.status = status;
                notifyInfoUpdated(item, false);
            }
        }
    }

    void setAppIcon(String name, int versionCode, String url, Bitmap bmp) {
        // The bitmap is stored only when url equals the entry's category. A null url or bitmap, a
        // missing entry or a mismatch leaves the entry unchanged.
        if (url != null && bmp != null) {
            final IconUpdateInfo item = (IconUpdateInfo) findEntryByType(name, versionCode, 1);
            if (item != null) {
                if (url.equals(item.category)) {
                    item.icon = bmp;
                }
            }
        }
    }

    void setAppItems(List list) {
        // The new elements are copied into the existing list, so held references see the new
        // contents. The cache is cleared after the copy so that it drops entries from the old
        // list. A null list throws in addAll after the old contents are already gone.
        appList.clear();
        appList.addAll(list);
        appCache.clear();
    }

    public IconUpdateInfo findImageItem(String name, int versionCode) {
        // Repeats the findEntry lookup on imageList and imageCache with an IconUpdateInfo cast.
        IconUpdateInfo result = (IconUpdateInfo) imageCache.get(name);
        if (null == result) {
            Iterator iterator = imageList.iterator();
            while (iterator.hasNext()) {
                IconUpdateInfo item = (IconUpdateInfo) iterator.next();
                if (name.equals(item.appName)) {
                    result = item;
                    if (versionCode == item.versionCode) {
                        imageCache.put(name, item);
                    }
                    break;
                }
            }
        }
        return result;
    }

    public List getAppItems() {
        // Returns the live list, so a caller's change goes straight into the manager's data and
        // does not reset appCache.
        return appList == null ? new ArrayList() : appList;
    }

    // Also drops references whose listener has been collected.
    public void removeListener(DataChangeListener listener) {
        if (listener != null) {
            // Entries are compared by identity, not equals. The i-- after a removal revisits the
            // slot the next element shifted into, so for [dead, L, x] both dead and L go and x
            // stays.
            for (int i = 0; i < listeners.size(); i++) {
                final DataChangeListener item = (DataChangeListener) ((WeakReference) listeners.get(i)).get();
                if (item == null || item == listener) {
                    listeners.remove(i);
                    i--;
                }
            }
        }
    }

    void putAppImage(String name, int versionCode, String url, Bitmap bmp) {
        // The bitmap goes into the entry's extras map keyed by url, and the map is created on
        // first use. A repeated url replaces the earlier bitmap, and no category match is needed
        // here, unlike setAppIcon.
        if (url != null && bmp != null) {
            final IconUpdateInfo item = (IconUpdateInfo) findEntryByType(name, versionCode, 1);
            if (item != null) {
                if (item.extras == null) {
                    item.extras = new HashMap();
                }
                item.extras.put(url, bmp);
            }
        }
    }

    void setAppDownloadSize(String name, int versionCode, int size) {
        final DefaultUpdateInfo item = (DefaultUpdateInfo) findEntryByType(name, versionCode, 0);
        if (item != null) {
            // Listeners are notified even when the size is unchanged.
            item.downloadSize = size;
            notifyInfoUpdated(item, false);
        }
    }

    void setImageItems(List list) {
        // Follows the same copy-then-clear order as setAppItems, for the image list and cache.
        imageList.clear();
        imageList.addAll(list);
        imageCache.clear();
    }

    public SystemUpdateInfo findExtraItem(String name, int versionCode) {
        // Repeats the findEntry lookup on extraList and extraCache with a SystemUpdateInfo cast.
        SystemUpdateInfo result = (SystemUpdateInfo) extraCache.get(name);
        if (null == result) {
            Iterator iterator = extraList.iterator();
            while (iterator.hasNext()) {
                SystemUpdateInfo item = (SystemUpdateInfo) iterator.next();
                if (name.equals(item.appName)) {
                    result = item;
                    if (versionCode == item.versionCode) {
                        extraCache.put(name, item);
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * UpdateHandler calls this only when hasNextUi is set and a result arrives with
     * MODE_WITH_NEXT_UI and result 0.
     */
    public void onUpdateFinished() {
    }

    public List getImageItems() {
        return imageList == null ? new ArrayList() : imageList;
    }

    void setImageStatus(String name, int versionCode, int status) {
        // The type 1 lookup returns image entries, and setImageDownloadSize below uses the same
        // lookup with the same cast.
        final IconUpdateInfo item = (IconUpdateInfo) findEntryByType(name, versionCode, 1);
        if (item != null) {
            if (item.status != status) {
                item.status = status;
                notifyInfoUpdated(item, false);
            }
        }
    }

    public void postDownloadReady(String name, int version, String path, Bitmap bmp) {
        // Name, version, path and bitmap all go into the Bundle, and the Bitmap is stored as a
        // Parcelable under "bitMap".
        final Message message = new Message();
        message.what = MSG_DOWNLOAD_READY;
        final Bundle bundle = new Bundle();
        bundle.putString("appName", name);
        bundle.putInt("versionCode", version);
        bundle.putString("url", path);
        bundle.putParcelable("bitMap", bmp);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    void setExtraItems(List list) {
        // Follows the same copy-then-clear order as setAppItems, for the extra list and cache.
        extraList.clear();
        extraList.addAll(list);
        extraCache.clear();
    }

    public UpdateInfo findEntryFor(AppInfo info) {
        // The AppInfo's type picks the list, so a type outside 0 to 2 returns null, and a null
        // info throws NullPointerException.
        return findEntryByType(info.appName, info.versionCode, info.type);
    }

    void setImageDownloadSize(String name, int versionCode, int size) {
        final IconUpdateInfo item = (IconUpdateInfo) findEntryByType(name, versionCode, 1);
        if (item != null) {
            item.downloadSize = size;
            notifyInfoUpdated(item, false);
        }
    }

    public void postInstallReady(String name, int version, String path, Bitmap bmp) {
        // Uses the same Bundle keys and payload as postDownloadReady, under MSG_INSTALL_READY.
        final Message message = new Message();
        message.what = MSG_INSTALL_READY;
        final Bundle bundle = new Bundle();
        bundle.putString("appName", name);
        bundle.putInt("versionCode", version);
        bundle.putString("url", path);
        bundle.putParcelable("bitMap", bmp);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void postAppList(List list) {
        // The list reference itself goes in msg.obj, and UpdateHandler copies its elements later
        // on its own thread, so changes a caller makes before then change what gets stored.
        final Message message = new Message();
        message.what = MSG_APP_LIST_SET;
        message.obj = list;
        handler.sendMessage(message);
    }

    void setExtraStatus(String name, int versionCode, int status) {
        // Type 2 selects the extra list, and the hook fires only when the status actually differs.
        final SystemUpdateInfo item = (SystemUpdateInfo) findEntryByType(name, versionCode, 2);
        if (item != null) {
            if (item.status != status) {
                item.status = status;
                notifyInfoUpdated(item, false);
            }
        }
    }

    public void postCheckResult(List list) {
        final Message message = new Message();
        message.what = MSG_CHECK_RESULT;
        message.obj = list;
        handler.sendMessage(message);
    }

    void setExtraDownloadSize(String name, int versionCode, int size) {
        final SystemUpdateInfo item = (SystemUpdateInfo) findEntryByType(name, versionCode, 2);
        if (item != null) {
            item.downloadSize = size;
            notifyInfoUpdated(item, false);
        }
    }

    public void postDownloadList(List list) {
        final Message message = new Message();
        message.what = MSG_APP_LIST;
        message.obj = list;
        handler.sendMessage(message);
    }

    public void postStatus(String name, int versionCode, int status) {
        // These keys must match what UpdateHandler reads for MSG_APP_STATUS: appName, versionCode
        // and status.
        final Message message = new Message();
        message.what = MSG_APP_STATUS;
        final Bundle bundle = new Bundle();
        bundle.putString("appName", name);
        bundle.putInt("versionCode", versionCode);
        bundle.putInt("status", status);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void postDownloadSize(String name, int versionCode, int size) {
        // The size key is spelled "downLoadSize", the same spelling UpdateHandler reads back.
        final Message message = new Message();
        message.what = MSG_APP_DOWNLOAD_SIZE;
        final Bundle bundle = new Bundle();
        bundle.putString("appName", name);
        bundle.putInt("versionCode", versionCode);
        bundle.putInt("downLoadSize", size);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void postStatusChanged(String name, int versionCode, int status) {
        // Uses the same Bundle layout as postStatus, under MSG_STATUS_CHANGED.
        final Message message = new Message();
        message.what = MSG_STATUS_CHANGED;
        final Bundle bundle = new Bundle();
        bundle.putString("appName", name);
        bundle.putInt("versionCode", versionCode);
        bundle.putInt("status", status);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void postDownloadProgress(String name, int version, int size) {
        final Message message = new Message();
        message.what = MSG_DOWNLOAD_PROGRESS;
        final Bundle bundle = new Bundle();
        bundle.putString("appName", name);
        bundle.putInt("versionCode", version);
        bundle.putInt("downLoadSize", size);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void postExtraStatus(String name, int versionCode, int status) {
        // Uses the same Bundle layout as postStatus, under MSG_EXTRA_STATUS.
        final Message message = new Message();
        message.what = MSG_EXTRA_STATUS;
        final Bundle bundle = new Bundle();
        bundle.putString("appName", name);
        bundle.putInt("versionCode", versionCode);
        bundle.putInt("status", status);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void postExtraProgress(String name, int version, int size) {
        // Uses the same keys as postDownloadSize, including "downLoadSize", under
        // MSG_EXTRA_PROGRESS.
        final Message message = new Message();
        message.what = MSG_EXTRA_PROGRESS;
        final Bundle bundle = new Bundle();
        bundle.putString("appName", name);
        bundle.putInt("versionCode", version);
        bundle.putInt("downLoadSize", size);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public UpdateInfo findEntryByType(String name, int versionCode, int appType) {
        UpdateInfo result = null;
        // Type 0 picks appList with appCache, 1 picks imageList with imageCache, and 2 picks
        // extraList with extraCache. For example ("x", 3, 1) searches the image data, while any
        // other code returns null without a lookup.
        switch (appType) {
            case 0:
                result = findEntry(name, versionCode, appList, appCache);
                break;
            case 1:
                result = findEntry(name, versionCode, imageList, imageCache);
                break;
            case 2:
                result = findEntry(name, versionCode, extraList, extraCache);
                break;
            default:
                break;
        }
        return result;
    }

}
