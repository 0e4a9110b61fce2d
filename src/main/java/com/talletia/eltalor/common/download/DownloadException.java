/*
 * Checked exception for download failures with an int code that starts as CODE_FATAL; no shown
 * constructor changes it.
 */
package com.talletia.eltalor.common.download;

public class DownloadException extends Exception {

    public static final int CODE_RETRY = 1;

    public static final int CODE_FATAL = 2;

    protected int code = DownloadException.CODE_FATAL;

    public DownloadException() {
        super();
    }

    public DownloadException(Exception e) {
        super(e);
    }

    public int getCode() {
        return code;
    }
}
