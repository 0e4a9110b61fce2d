/*
 * Downloads an app's APK over HTTP into a presized file and installs it, resuming from the byte
 * offset stored in DownloadInfoDatabase. call runs download, which opens the file at the saved
 * offset and calls downloadWithRetry. That method repeats downloadChunk until a chunk succeeds or
 * the retry limit is hit; once the byte count matches the total, the APK is installed. Each chunk
 * appends to the file and saves the new offset after every buffer. pause and cancel only set
 * volatile flags that the read loop checks, and the static showNetworkError flag is shared by all
 * tasks.
 */
package com.talletia.eltalor.common.download;

import android.content.Context;
import android.content.Intent;
import android.os.FileUtils;

import com.talletia.eltalor.EltaLorConfig;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.constants.InstallStatus;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.network.ApkInstaller;
import com.talletia.eltalor.common.network.NetworkChecker;
import com.talletia.eltalor.common.network.NetworkState;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.eltalor.main.AndroidMessageControllerService;
import com.talletia.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * the download task
 */
public class DownloadTask implements Callable {

    /**
     * download result
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_ERROR = -1;

    /**
     * need show network error
     */
    protected static boolean showNetworkError = true;

    /**
     * Read once when the class loads and shared by every task.
     */
    protected static final NetworkChecker networkChecker = EltaLorConfig
            .getInstance().getNetworkStrategy();

    /**
     * download appinfo
     */
    protected UpdateAppInfo info;

    protected File targetFile;

    /**
     * Volatile because pause, cancel and resume run on other threads while the download thread
     * polls these flags.
     */
    protected volatile boolean paused = false;

    protected volatile boolean cancelled = false;

    /**
     * maxretry times
     */
    protected int maxRetryTimes = 10;

    /**
     * retry count
     */
    protected int retryCount = 0;

    /**
     * the download info database
     */
    protected DownloadInfoDatabase dbHelper;

    /**
     * The stored offset, or 0 if none, becomes downloadedBytes before anything is read;
     * openRandomAccessFile later seeks to it.
     */
    protected DownloadTask(UpdateAppInfo info) {
        this.info = info;
        dbHelper = DownloadInfoDatabase.getInstance();
        this.info.setDownloadedBytes(dbHelper.getOffset(info.getDownloadUrl()));
        info.updateStatus(DownloadState.WAIT_DOWNLOAD);
        LogUtil.debug(this, "set isShowNetworkError to false");
        // Reset for each new task. isNetworkAvailable sets it to true when the network is down,
        // and downloadWithRetry shows one toast and clears it again.
        showNetworkError = false;
    }

    public String installApk(String fileName) {
        // Runs pm install -r on the file and returns stderr followed by a fixed separator and then
        // stdout, or an empty string if the process can't start or reading fails; stderr is read
        // to its end before stdout.
        String strReturn = "";
        String[] command = {"pm", "install", "-r", fileName};
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        ByteArrayOutputStream dataout = null;
        InputStream errIs = null;
        InputStream inIs = null;
        Process process = null;

        try {
            dataout = new ByteArrayOutputStream();
            process = processBuilder.start();
            errIs = process.getErrorStream();
            int read = -1;
            while ((read = errIs.read()) != -1) {
                dataout.write(read);
            }
            dataout.write("/n".getBytes());
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                dataout.write(read);
            }
            byte[] data = dataout.toByteArray();
            strReturn = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            strReturn = "";
        } catch (Exception e) {
            e.printStackTrace();
            strReturn = "";
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strReturn;
    }

    /**
     * get the downloadurl connection
     * 
     * @return HttpURLConnection the downloadurl connection
     * @exception IOException
     *                when error
     */
    protected HttpURLConnection openConnection(UpdateAppInfo info)
            throws IOException {
        // A new connection is opened for every attempt. Timeouts are 30 s to connect and 10 s
        // between reads, so a stalled stream throws SocketTimeoutException, an IOException, and
        // the attempt counts as failed.
        URL downloadUrl = info.getUrl();
        String id = EltaLorApp.getInstance().getImei();
        HttpURLConnection conn = (HttpURLConnection) downloadUrl
                .openConnection();
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(10 * 1000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setRequestProperty("imei", id);
        conn.setRequestProperty("Range", info.getRangeHeader());
        LogUtil.error(this, "range=" + conn.getRequestProperty("Range"));
        LogUtil.error(this, "imei=" + conn.getRequestProperty("imei"));
        LogUtil.error(this, "http connection = " + conn.toString());
        return conn;
    }

    protected void checkInstallResult() {
        // The APK is deleted in finally whether the install succeeded, failed or threw; subclasses
        // override this to install differently.
        ApkInstaller installer = new ApkInstaller();
        try {
            InstallStatus installStatus = installer.installApk(info
                    .getApkFileName());
            LogUtil.info(this, "installStatus == " + installStatus);
            if (installStatus == InstallStatus.INSTALL_SUCCEEDED) {
                info.updateStatus(DownloadState.INSTALL_FINISH);
            } else {
                info.updateStatus(DownloadState.INSTALL_FAILED);
            }
        } catch (IOException e) {
            e.printStackTrace();
            info.updateStatus(DownloadState.INSTALL_FAILED);
        } finally {
            // delete the useless apk file after install.
            AppInfoManager.getInstance().deleteApk(info);
        }
    }

    protected void closeQuietly(Closeable closeable) {
        // Accepts null and swallows close errors, so it can sit in finally blocks and run twice on
        // the same file, as download does.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Integer download() throws InterruptedException {
        // Returns RESULT_ERROR only when opening the file throws; a download that runs out of
        // retries still returns RESULT_SUCCESS, with the failure reported through the
        // DOWNLOAD_FAILED state. InterruptedException from the retry sleep propagates to the
        // caller.
        info.updateStatus(DownloadState.DOWNLOADING);
        RandomAccessFile randomAccessFile = null;
        LogUtil.info(this, "start download =" + info);
        try {
            LogUtil.debug(this, "createRandomAccessFile");
            randomAccessFile = openRandomAccessFile();
            this.downloadWithRetry(randomAccessFile);
            // Releases the file handle before the installer reads the APK; the finally block
            // closes it a second time without harm.
            closeQuietly(randomAccessFile);
            // A paused, cancelled or failed download stops short of the total and skips
            // installation.
            if (isDownloadComplete()) {
                // notify download completed
                LogUtil.debug(this, "notify download complete");
                info.updateStatus(DownloadState.INSTALLING);
                checkInstallResult();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            info.updateStatus(DownloadState.DOWNLOAD_FAILED);
            return RESULT_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            info.updateStatus(DownloadState.DOWNLOAD_FAILED);
            return RESULT_ERROR;
        } finally {
            closeQuietly(randomAccessFile);
        }
        return RESULT_SUCCESS;
    }

    protected void downloadWithRetry(RandomAccessFile randomAccessFile)
            throws InterruptedException {
        // Tries up to maxRetryTimes (10) chunks with a 1.5 s sleep after each failure.
        // downloadChunk resets retryCount to 0 whenever it writes data, so only attempts that make
        // no progress use up the limit. Example: three failed attempts, then one that writes data
        // and fails, sets the count to 0 and then to 1.
        retryCount = 0;
        int ret = 0;
        while (retryCount < maxRetryTimes) {
            LogUtil.info(this, "download begin times=" + retryCount + " ret="
                    + ret);
            ret = downloadChunk(randomAccessFile);
            if (ret == RESULT_SUCCESS) {
                break;
            } else {
                Thread.sleep(1500);
                retryCount++;
            }
        }
        // ret is still RESULT_ERROR here only when the loop ran out of attempts.
        if (ret == RESULT_ERROR) {
            info.updateStatus(DownloadState.DOWNLOAD_FAILED);
            // show network error
            if (showNetworkError) {
                showNetErrorToast();
                showNetworkError = false;
            }
        }
    }

    /**
     * download chunk
     * 
     * @param fd
     *            file
     * @return RESULT_SUCCESS if the download is complete, paused or
     *         cancelled, RESULT_ERROR else
     */
    int downloadChunk(RandomAccessFile fd) {
        // Reads the response in 10 KB buffers. Each buffer is written to the file and its offset
        // saved before pause and cancel are checked, so a stop takes effect only after the current
        // buffer is stored.
        InputStream in = null;
        HttpURLConnection conn = null;
        // result tracks whether the stream ended without an exception; ret stays RESULT_ERROR
        // unless the file is also complete.
        int result = RESULT_SUCCESS;
        int ret = RESULT_ERROR;
        // No connection is tried while the network is down; the caller sleeps and counts a retry.
        if (!isNetworkAvailable()) {
            LogUtil.debug(this, "notify download failed message");
            return ret;
        }
        try {
            conn = openConnection(info);
            LogUtil.info(this, "total size = " + conn.getContentLength());
            in = conn.getInputStream();
            int read = -1;
            byte[] buf = new byte[10240];
            // The network is checked before each read, so losing it ends the loop without an
            // exception, and the completion check below turns that into a failure.
            while (isNetworkAvailable() && (read = in.read(buf)) != -1) {
                fd.write(buf, 0, read);
                info.addDownloadedBytes(read);
                dbHelper.saveDownloadInfo(info);
                // Progress resets the retry counter that downloadWithRetry shares with this
                // method.
                retryCount = 0;
                info.updateStatus(DownloadState.DOWNLOADING);
                if (paused) {
                    info.updateStatus(DownloadState.DOWNLOAD_PAUSED);
                    return RESULT_SUCCESS;
                }
                if (cancelled) {
                    info.updateStatus(DownloadState.DOWNLOAD_CANCEL);
                    return RESULT_SUCCESS;
                }
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            result = RESULT_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            result = RESULT_ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            closeQuietly(in);
        }
        // if not completed over network down . must retry
        if (isDownloadComplete()) {
            ret = result;
        }
        return ret;
    }

    protected boolean isDownloadComplete() {
        // Exact equality with the info's total, so any count above or below it is incomplete.
        LogUtil.info(this, "download size=" + info.getDownloadedBytes()
                + " total size=" + info.getTotalBytes());
        return info.getDownloadedBytes() == info.getTotalBytes();
    }

    @Override
    public Object call() throws InterruptedException {
        // Entry point when run by a FutureTask; the result is RESULT_SUCCESS or RESULT_ERROR boxed
        // as an Integer.
        return download();
    }

    /**
     * open random access file
     * 
     * @return RandomAccessFile
     */
    RandomAccessFile openRandomAccessFile() throws IOException {
        // Mode rwd writes each buffer's content straight to storage. Because the file is presized
        // to the total, its length says nothing about progress, so the position comes from the
        // saved offset instead; 0644 makes the file readable by other users.
        targetFile = EltaLorApp.getInstance().getStreamFile(
                info.getApkFileName());
        RandomAccessFile raf = new RandomAccessFile(targetFile, "rwd");
        FileUtils.setPermissions(targetFile.getPath(), 0644, -1, -1);
        long total = info.getTotalBytes();
        raf.setLength(total);
        raf.seek(info.getDownloadedBytes());
        return raf;
    }

    public void pause() {
        // Only sets the flag. The read loop notices it after its next buffer, so a thread blocked
        // in a read or a sleep continues until then unless it is interrupted.
        paused = true;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isNetworkAvailable() {
        boolean ret = false;
        final NetworkState status = networkChecker.getNetworkState(EltaLorApp.getInstance());
        // Any code of 0 or more counts as available; a negative code arms showNetworkError so the
        // next run of downloadWithRetry that exhausts its attempts shows one toast.
        ret = status.getCode() >= 0;
        LogUtil.debug(this, "status.getCode() =" + status.getCode()
                + ",isShowNetworkError=" + showNetworkError);
        if (ret == false && showNetworkError == false) {
            LogUtil.debug(this, "showToast");
            showNetworkError = true;
        }
        return ret;
    }

    protected void showNetErrorToast() {
        // Runs on the download thread and only starts AndroidMessageControllerService with an
        // explicit intent carrying ToastType 0; the service shows the toast.
        Context context = EltaLorApp.getInstance();
        Intent showNetErrorToastIntent = new Intent(
                "com.talletia.EltaLor.EltaLorService.showNetErrorToast");
        showNetErrorToastIntent.setClass(context,
                AndroidMessageControllerService.class);
        showNetErrorToastIntent.putExtra("ToastType", 0);
        LogUtil.debug(this, "start showNetErrorToastIntent");
        context.startService(showNetErrorToastIntent);
    }
}
