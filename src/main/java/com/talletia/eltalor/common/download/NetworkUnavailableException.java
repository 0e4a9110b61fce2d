/*
 * Thrown by RetryDownloadTask's stream loop when the network check fails mid-download.
 */
package com.talletia.eltalor.common.download;

class NetworkUnavailableException extends DownloadException {

    protected int networkCode = DownloadException.CODE_RETRY;

    public NetworkUnavailableException() {
        super();
    }
}
