/*
 * Builds the long-press menu for a recommended app, choosing items from that app's download task,
 * which is looked up by download address in RecommendTabView.downloadStates. Item ids 1 to 4 are
 * the ones RecommendTabView.handleMenuAction switches on.
 */
package com.talletia.eltalor.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.eltalor.R;
import com.talletia.common.model.AppInfo;
import com.talletia.framework.core.download.DownloadTask;

class RecommendContextMenuListener implements View.OnCreateContextMenuListener
{

    final RecommendTabView recommendTab;

    RecommendContextMenuListener(RecommendTabView recommendTabView)
    {
        recommendTab = recommendTabView;
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo)
    {
        // info.position indexes recommendTab.apps, the same list the list adapter is built from,
        // so the row and the app line up.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        AppInfo app = (AppInfo) recommendTab.apps
                .get(info.position);
        if (recommendTab.downloadStates.containsKey(app.downloadUrl))
        {
            DownloadTask task = (DownloadTask) recommendTab.downloadStates
                    .get(app.downloadUrl);
            // Only state 13 offers pause and only state 17 offers continue; any other state gets
            // neither. Cancel is added for every task that is tracked.
            if (task.getState() == 13)
            {
                menu.add(0, 1, 0, recommendTab.context.getString(R.string.pause));
            }
            else if (task.getState() == 17)
            {
                menu.add(0, 2, 0, recommendTab.context
                        .getString(R.string.continue_download));
            }
            menu.add(0, 3, 0, recommendTab.context
                    .getString(R.string.cancel_download));
        }
        // App introduction is always offered, so an app with no download task gets a one-item
        // menu.
        menu.add(0, 4, 0, recommendTab.context
                .getString(R.string.app_introduction));
    }
}
