/*
 * Click handler for one app's update button; the action code given at construction decides what a
 * tap does. Each download task is identified by the hashCode of the package name, so start, cancel
 * and open all derive the same id. For action 5, the network is checked first, and on mobile data
 * an UpdateDialog is shown whose confirmation calls back into resumeDownload.
 */
package com.talletia.eltalor.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.talletia.eltalor.R;
import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.eltalor.appmodel.AppItemRegistry;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.eltalor.main.EltaLorService;
import com.talletia.eltalor.main.UpdateServiceHelper;
import com.talletia.sdk.core.AppContext;
import com.talletia.app.core.download.config.ConfigEntry;
import com.talletia.recommend.model.AppInfo;
import com.talletia.util.CommonUtil;
import com.talletia.util.network.NetworkStatus;

public class UpdateClickListener implements android.view.View.OnClickListener
{
    private int action;
    private Context context;
    AppInfo item;

    public UpdateClickListener(AppInfo appInfo, int action, Context context)
    {
        item = appInfo;
        this.action = action;
        this.context = context;
    }

    private void startDownload()
    {
        AppInfo appInfo = item;
        EltaLorService.getInstance().addCacheItem(appInfo);
        String packageName = appInfo.packageName;
        int id = packageName.hashCode();
        // A positive downloadSize hands the tap to the existing AppItem; only zero or less starts
        // a new task with a ConfigEntry whose flag is false.
        boolean isClicked = appInfo.downloadSize > 0;
		if (!isClicked) {
			ConfigEntry entry = new ConfigEntry(packageName, isClicked);
			UpdateServiceHelper.startDownload(appInfo.url, id,
					appInfo.totalSize, appInfo.downloadSize, entry);
		}else{
	        // The registry is looked up here by appInfo.getId(), not by the package-name hash used
	        // elsewhere in this class.
	        AppItem appItem = AppItemRegistry.getInstance().getItem(appInfo.getId());
	        appItem.startDownload();
		}
    }

    final void resumeDownload()
    {
        AppInfo appInfo = item;
        EltaLorService.getInstance().addCacheItem(appInfo);
        String url = appInfo.url;
        int packageId = appInfo.packageName.hashCode();
        long totalSize = appInfo.totalSize;
        long downloadSize = appInfo.downloadSize;
        // Unlike startDownload, this always goes to the service with a false flag and never
        // through AppItem, whatever downloadSize is.
        UpdateServiceHelper.startDownload(url, packageId, totalSize, downloadSize, false);
    }

    private void launchApp()
    {
        String packageName = item.packageName;
        CommonUtil.launchApp(packageName);
    }

    private void cancelDownload()
    {
        String packageName = item.packageName;
        int packageId = packageName.hashCode();
        UpdateServiceHelper.cancelTask(packageId);
    }

    private void onNetworkChecked()
    {
        // NO_NETWORK shows a toast, mobile data shows the traffic dialog, and every other status
        // starts the download at once.
        NetworkStatus status = EltaLorApp.networkPolicy
                .getStatus(AppContext.getContext());
        switch (status) {
        case NO_NETWORK:
            showNoNetworkToast();
            break;
        case DATA_NETWORK_CONNECTED:
            showDialog();
            break;
        default:
            startDownload();
            break;
        }
    }

    private void showNoNetworkToast()
    {
        Context context = AppContext.getContext();
        int id = R.string.network_unavailable;
        int duration = 3000;
        Toast toast = Toast.makeText(context, id, duration);
        toast.show();
    }

    protected void showDialog()
    {
        // The dialog gets this listener so its confirmation can call resumeDownload; the sizes
        // come straight from the AppInfo.
        UpdateDialog dialog = new UpdateDialog(this, context, item.title,
                item.totalSize, item.downloadSize);
        dialog.show();
    }

    public void openInstalledFile(int key)
    {
        AppItem appItem = AppItemRegistry.getInstance().getItem(key);
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse((new StringBuilder("file://")).append(appItem.getTaskName()).toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(uri, type);
        Context context = AppContext.getContext();
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view)
    {
        // Codes 0, 2 and 3 start a download, 1 cancels, 4 launches the app, 5 checks the network
        // first, and 6 opens the downloaded file; any other code does nothing.
        switch (action) {
        case 0:
        case 2:
        case 3:
            startDownload();
            break;
        case 1:
            cancelDownload();
            break;
        case 4:
            launchApp();
            break;
        case 5:
            onNetworkChecked();
            break;
        case 6:
            // The package-name hash is the key that openInstalledFile uses to query
            // AppItemRegistry.
            int packageId = item.packageName.hashCode();
            openInstalledFile(packageId);
            break;
        }
    }
}
