/*
 * Receives an app's download and install state changes, one method per state, from a found new
 * version through the install result.
 */
package com.talletia.eltalor.common.datatype;

/**
 * One callback per DownloadState, called through DownloadState.dispatchTo.
 */
public interface AppStatusListener {
    void onNewVersion();

    void onWaiting();

    void onDownloading();

    void onPaused();

    void onDownloadFailed();

    void onCancelled();

    void onInstalling();

    void onInstalled();

    void onInstallFailed();

    void onNoVersion();
}
