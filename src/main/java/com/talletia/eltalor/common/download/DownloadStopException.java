/*
 * Thrown by RetryDownloadTask's stream loop to end a download on pause or cancel.
 */
package com.talletia.eltalor.common.download;

class DownloadStopException extends DownloadException {

    protected int stopCode = DownloadException.CODE_RETRY;

    public DownloadStopException() {
        super();
    }

}
