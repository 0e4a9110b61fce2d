/*
 * Applies the messages queued by UpdateManager's post methods to the manager's data and passes
 * them on to listeners. App list, status and size messages update entries first and then notify
 * with type 1. Result messages become a ResultEvent sent as type 8 and may end a pending next-UI
 * flow. Mode-change messages use the new mode itself as the type. Codes without a case are
 * dropped.
 */
package com.talletia.eltalor.common.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talletia.log.LogUtil;

import java.util.List;

/**
 * Runs on the Looper thread that created UpdateManager.
 */
class UpdateHandler extends Handler {

    final UpdateManager manager;

    UpdateHandler(UpdateManager um) {
        manager = um;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data;

        switch (msg.what) {
            case UpdateManager.MSG_APP_LIST_SET:
                // msg.obj is the list sent by postAppList; it replaces the app list and resets the
                // app cache before listeners hear of it.
                manager.setAppItems((List) msg.obj);
                manager.notifyListeners(1, null);
                break;
            // The braces scope this case's locals so that the next case can declare appName and
            // versionCode again.
            case UpdateManager.MSG_APP_STATUS: {
                data = msg.getData();
                final String appName = data.getString("appName");
                final int versionCode = data.getInt("versionCode");
                final int status = data.getInt("status");
                manager.setAppStatus(appName, versionCode, status);
                manager.notifyListeners(1, null);
            }
            break;
            case UpdateManager.MSG_APP_DOWNLOAD_SIZE:
                data = msg.getData();
                final String appName = data.getString("appName");
                final int versionCode = data.getInt("versionCode");
                final int downLoadSize = data.getInt("downLoadSize");
                manager.setAppDownloadSize(appName, versionCode, downLoadSize);
                manager.notifyListeners(1, null);
                break;
            case UpdateManager.MSG_RESULT:
                data = msg.getData();
                final int mode = data.getInt("mode");
                final int result = data.getInt("result");
                ResultEvent event = new ResultEvent(manager);
                event.mode = mode;
                event.result = result;
                LogUtil.debug(this, "handle message,result is " + result);
                manager.notifyListeners(8, event);
                // MODE_WITH_NEXT_UI is 1, so mode 3 passes this test and mode 2 skips the block.
                // hasNextUi is cleared whatever the result, so a later flagged result cannot call
                // onUpdateFinished again until a new start sets the flag.
                if ((mode & UpdateManager.MODE_WITH_NEXT_UI) == UpdateManager.MODE_WITH_NEXT_UI) {
                    if (UpdateManager.hasNextUi && result == 0) {
                        manager.onUpdateFinished();
                    }
                    UpdateManager.hasNextUi = false;
                }
                break;
            case UpdateManager.MSG_MODE_CHANGED:
                data = msg.getData();
                final int newMode = data.getInt("mode");
                manager.notifyListeners(newMode, null);
                break;
            default:
                break;
        }
    }
}
