/*
 * Lists the states an update entry moves through, from a new version being found, through
 * download, to install. It routes each state to one callback of an AppStatusListener. getValue
 * exposes the declaration position as the numeric value, so states can be stored and compared as
 * small ints.
 */
package com.talletia.eltalor.common.datatype;

/**
 * Download and install state of one update entry. The value is the declaration order, so the
 * initial NO_APK_4_DOWNLOAD is 0.
 */
public enum DownloadState {
    /**
     * Reordering or inserting constants changes every getValue result, so stored or compared
     * numbers would shift with it.
     */
    NO_APK_4_DOWNLOAD, DOWNLOAD_VALID, WAIT_DOWNLOAD, DOWNLOADING, DOWNLOAD_PAUSED, DOWNLOAD_CANCEL,
    DOWNLOAD_FAILED, INSTALLING, INSTALL_FINISH, INSTALL_FAILED;

    public int getValue() {
        return ordinal();
    }

    /**
     * Calls the one callback of the listener that matches this state.
     */
    public void dispatchTo(AppStatusListener listener) {
        switch (this) {
        case DOWNLOAD_VALID:
            listener.onNewVersion();
            break;
        case WAIT_DOWNLOAD:
            listener.onWaiting();
            break;
        case DOWNLOADING:
            listener.onDownloading();
            break;
        case DOWNLOAD_PAUSED:
            listener.onPaused();
            break;
        case DOWNLOAD_CANCEL:
            listener.onCancelled();
            break;
        case DOWNLOAD_FAILED:
            listener.onDownloadFailed();
            break;
        case INSTALLING:
            listener.onInstalling();
            break;
        case INSTALL_FINISH:
            listener.onInstalled();
            break;
        case INSTALL_FAILED:
            listener.onInstallFailed();
            break;
        // Only NO_APK_4_DOWNLOAD reaches here, since every other constant has its own case.
        default:
            listener.onNoVersion();
            break;
        }
    }
}
