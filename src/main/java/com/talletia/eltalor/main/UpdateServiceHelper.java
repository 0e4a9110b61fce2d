/*
 * Static front end for the background service. Each request becomes an Intent with its own action
 * string and extras, and dispatchIntent addresses it explicitly to EltaLorService and starts it.
 * The service then acts on the action and extras. startPendingDownloads and sendStatistics do
 * their work directly instead.
 */
package com.talletia.eltalor.main;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.eltalor.appmodel.AppItemRegistry;
import com.talletia.framework.core.AppContext;
import com.talletia.framework.core.download.action.TaskAction;
import com.talletia.statistics.updatasdk.SendCallback;
import com.talletia.statistics.updatasdk.StatisticsSender;
import com.talletia.util.log.Logger;

public class UpdateServiceHelper {

    /**
     * Captured once when the class is initialized; every dispatch reuses this context rather than
     * one from the caller.
     */
    static Context context = AppContext.getContext();

    public static void startUpdateCheck() {
        dispatchIntent(new Intent("com.talletia.eltalor.check.startcheck"));
    }

    public static void startNetworkCheck() {
        Intent intent = new Intent("com.talletia.eltalor.handle.network.change.for.download");
        dispatchIntent(intent);
    }

    /**
     * Asks the service to start a download.
     */
    public static void startDownload(String url, int id, long size, long diffSize,
            boolean withNetworkCheck) {
        // Both startDownload overloads send the same url, id, size and diff_size extras. They
        // differ only in the last extra: this one adds a "witch_network_check" flag, and the other
        // adds a TaskAction under "action".
        Intent intent = new Intent("com.talletia.eltalor.download.startdownload");
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("size", size);
        intent.putExtra("diff_size", diffSize);
        intent.putExtra("witch_network_check", withNetworkCheck);
        dispatchIntent(intent);

    }

    public static void startDownload(String url, int id, long size, long diffSize,
            TaskAction action) {
        Intent intent = new Intent("com.talletia.eltalor.download.startdownload");
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("size", size);
        intent.putExtra("diff_size", diffSize);
        intent.putExtra("action", action);
        dispatchIntent(intent);
    }

    public static void startPendingDownloads() {

        // Starts a download on each locally registered item whose install status is neither 2 nor
        // 3 and whose task status is neither 13 nor 11, calling the items directly rather than the
        // service.
        SparseArray items = AppItemRegistry.getInstance().getLocalItems();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            AppItem next = (AppItem) items.valueAt(i);
            int taskstatus = next.getTaskStatus();
            int installstatus = next.getInstallStatus();
            if (installstatus != 2
                    && installstatus != 3
                    && taskstatus != 13
                    && taskstatus != 11) {
                next.startDownload();
            }
        }

    }

    public static void startBackgroundUpdate() {
        dispatchIntent(new Intent("com.talletia.eltalor.backgroud.update"));
    }

    public static void pauseDownload(int id) {
        Intent intent = new Intent("com.talletia.eltalor.download.pausedownload");
        intent.putExtra("id", id);
        dispatchIntent(intent);
    }

    public static void cancelDownload(int id) {
        Intent intent = new Intent("com.talletia.eltalor.download.canceldownload");
        intent.putExtra("id", id);
        dispatchIntent(intent);
    }

    /**
     * Uses the caller's context, not the stored one, and drops the result through the no-op
     * callback.
     */
    public static void sendStatistics(Context context) {

        Logger.logInfo("sendinfor", "startSendInformation");
        StatisticsSender statistics = new StatisticsSender(context);
        SendCallback sendcallback = new NoOpStatisticsListener();
        statistics.send(sendcallback);
    }

    private static void dispatchIntent(Intent intent) {
        intent.setClass(context, EltaLorService.class);
        context.startService(intent);
    }
}
