/*
 * Adapts the app list for a list view by building a fresh UpdateAppInfoItem for each position, and
 * offers downloadAll to start every update that is not already under way.
 */
package com.talletia.eltalor.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.InstalledAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;

import java.util.List;

public class UpdateListAdapter extends ArrayAdapter {

    private UpdateListAdapter(Context context, int resourceId, List items) {
        super(context, resourceId, items);
    }

    public UpdateListAdapter(Context context, List appList) {
        // The layout and text id go to the parent, but getView below never calls the parent, so
        // rows come from UpdateAppInfoItem instead.
        super(context, R.layout.update_list_item, R.id.app_name, appList);
    }

    public void downloadAll() {
        // Reads the manager's own update list, not this adapter's items, and skips apps that are
        // downloading, installing or installed.
        List<InstalledAppInfo> updateInfos = AppInfoManager.getInstance().listUpdateInfos();
        for (InstalledAppInfo appInfo : updateInfos) {
            if (appInfo.isUpdatable()
                    && appInfo.getStatus() != DownloadState.DOWNLOADING
                    && appInfo.getStatus() != DownloadState.INSTALLING
                    && appInfo.getStatus() != DownloadState.INSTALL_FINISH) {
                AppInfoManager.getInstance().startDownload(appInfo);
            }
        }
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        InstalledAppInfo appInfo = (InstalledAppInfo) super.getItem(pos);
        // convertView is ignored and a new row is built on every call.
        return new UpdateAppInfoItem(getContext(), appInfo);
    }
}
