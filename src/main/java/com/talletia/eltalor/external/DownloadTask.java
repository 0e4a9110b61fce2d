/*
 * Downloads an APK over HTTP in the background, resuming from the bytes already received, then
 * installs it and reports the outcome to a SingleUpdateCheckAcivity. doInBackground builds an
 * UpdateRequest from the first DownloadRequest and passes control to downloadWithRetry, which
 * repeats download until it succeeds or the retries run out, then calls installApk. The state
 * these methods share is downloadInfo: download, openResponse and copyData update its total, file
 * name, path and downloaded count, and reportProgress publishes those values. The result is 0 for
 * installed, -1 for a failed or cancelled download and -2 for a failed install.
 */
package com.talletia.eltalor.external;

import android.os.AsyncTask;

import com.talletia.collect.client.model.DownloadRequest;
import com.talletia.util.CommonUtil;
import com.talletia.util.file.FileHelper;
import com.talletia.util.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class DownloadTask extends AsyncTask<DownloadRequest, Long, Integer> {

    UpdateRequest downloadInfo;
    SingleUpdateCheckAcivity activity;
    // 0 while downloading, 1 while installing
    int mode = 0;

    /**
     * Goes down by one per failed download, so starting at 5 allows up to six attempts (5 to 0
     * keep going, -1 stops) before -1 is returned.
     */
    int retriesLeft = 5;
    boolean cancelled = false;

    public DownloadTask(SingleUpdateCheckAcivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Records the file's path in downloadInfo so that installApk and deleteDownloadFile can find
     * the file later.
     */
    private RandomAccessFile openFile(UpdateRequest downloadInfo)
            throws IOException {
        final String fileName = downloadInfo.getFileName();
        final long downloadedSize = downloadInfo.getDownloaded();
        final long totalSize = downloadInfo.getTotal();

        final File file = FileHelper.openOrCreateFile(fileName);
        
        RandomAccessFile rwFile = FileHelper
                .openRandomAccessFile(totalSize, downloadedSize, file);
        downloadInfo.setFilePath(file.getPath());
        return rwFile;
    }

    /**
     * Sets mode to 1 before publishing, so handleProgress shows the installing state instead of
     * byte counts. The shell's return value becomes the task result; an IOException leaves -2,
     * which handleResult shows as an install failure.
     */
    private int installApk() {
        mode = 1;
        Integer result;
        reportProgress();
        result = -2;
        try {
            final PackageManagerShell shell = new PackageManagerShell();
            result = shell.installApk(downloadInfo.getFilePath());
        } catch (IOException e) {
            // result stays -2
        }
        return result;
    }

    private void reportProgress() {
        publishProgress(downloadInfo.getDownloaded(), downloadInfo.getTotal());
    }

    private void cleanup() {
        deleteDownloadFile();
    }

    private void deleteDownloadFile() {
        FileHelper.deleteFile(downloadInfo.getFilePath());
    }

    /**
     * A retry reuses downloadInfo, so its downloaded count carries over and openConnection asks
     * only for the remaining bytes. A cancel makes download fail, and the loop then exits with -1
     * at its next test.
     */
    public int downloadWithRetry() {
        while (!isCancelled()) {
            int result = download();
            if(result == 0 && !isCancelled()) {
                return installApk();
            } else {
                retriesLeft--;
                if (retriesLeft < 0) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Used only for a fresh download. The total is taken only when the length is positive, and the
     * file is named after the last path segment: a URL ending in /files/app.apk gives app.apk.
     */
    protected InputStream openResponse(HttpURLConnection connection)
            throws IOException {
        connection.connect();
        final int statusCode = connection.getResponseCode();
        InputStream input = connection.getInputStream();
        Logger.logDebug(this, "response code=" + statusCode);
        int size = connection.getContentLength();
        if (size > 0) {
            downloadInfo.setTotal(size);
        } 
        String downloadURL = connection.getURL().toString();
        String fileName = downloadURL.substring(downloadURL.lastIndexOf("/")+1);
        downloadInfo.setFileName(fileName);
        Logger.logInfo(this, "fileName ="+fileName);
        return input;
    }

    protected Integer executeDownload(DownloadRequest... downloadRequests) {
        final DownloadRequest downloadRequest = downloadRequests[0];
        String url = downloadRequest.getDownloadUrl();
        final String packageName = downloadRequest.packageName;
        downloadInfo = new UpdateRequest(url, packageName);
        
        return downloadWithRetry();
    }

    /**
     * Copies in 10240-byte chunks and publishes progress after each one. It stops at the end of
     * the stream or on cancel; a cancel leaves downloaded short of total, so download then fails.
     */
    protected void copyData(RandomAccessFile rwFile, InputStream input)
            throws IOException {
        final byte[] data = new byte[1024 * 10];
        for (;;) {
            final int bufLength = input.read(data);
            if (bufLength == -1 || isCancelled()) {
                break;
            }
            rwFile.write(data, 0, bufLength);
            long downloaded = downloadInfo.getDownloaded() + bufLength ;
            downloadInfo.setDownloaded(downloaded);
            reportProgress();
        }
    }

    /**
     * The file is deleted for every result. Codes other than 0, -1 and -2 show no message.
     */
    public void handleResult(Integer result) {
        cleanup();
        if (result == 0) {
            activity.showInstallSuccess();
        } else if (result == -1) {
            activity.showDownloadFailed();
        } else if (result == -2) {
            activity.showInstallFailed();
        }
    }

    protected void handleProgress(Long... values) {
        if(mode == 0) {
            activity.onDownloadProgress(values[0], values[1]);
        } else if(mode == 1) {
            activity.showInstalling();
        }

    }

    /**
     * Only the first attempt, with nothing downloaded yet, goes through openResponse, so a resumed
     * attempt keeps that attempt's total and file name. Any IOException, including the size check,
     * becomes -1. The finally block releases the connection, the file and the stream on every
     * path.
     */
    public int download() {
        Logger.logDebug(this, "start download....");
        InputStream in = null;
        HttpURLConnection connection = null;
        RandomAccessFile rwFile = null;
        Integer result;
        reportProgress();
        try {
            connection = openConnection();
            if (downloadInfo.getDownloaded() == 0) {
                in = openResponse(connection);
            } else {
                in = connection.getInputStream();
            }
            rwFile = openFile(downloadInfo);
            copyData(rwFile, in);
            // A short body counts as a failure even when no exception was thrown.
            if(downloadInfo.getDownloaded() != downloadInfo.getTotal()) {
                throw new IOException("downloadProgress =" + downloadInfo.getDownloaded() 
                        + ", TotalSize=" + downloadInfo.getTotal());
            }
            result = 0;
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        } finally {
            Logger.logDebug(this, "finally close");
            if (connection != null) {
                connection.disconnect();
            }
            CommonUtil.closeQuietly(rwFile);
            CommonUtil.closeQuietly(in);
        }
        return result;
    }

    protected HttpURLConnection openConnection() throws IOException {
        return HttpConnector.openRangeConnection(downloadInfo.getUrl(),
                downloadInfo.getDownloaded());
    }

    @Override
    protected Integer doInBackground(DownloadRequest... requests) {
        return executeDownload(requests);
    }

    @Override
    public void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        handleProgress(progress);
    }
}
