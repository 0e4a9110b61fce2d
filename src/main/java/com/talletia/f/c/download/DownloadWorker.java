/*
 * Downloads one task's url into a local file, resuming at downloadedSize through a range
 * connection. run repeats download while a retry has been scheduled. download connects, reads
 * headers only on a fresh start, opens the file, copies the stream and checks the byte count. Any
 * exception goes to onError, which fails, retries or does nothing. pause, cancel and interrupt
 * only set flags, which transfer checks after each buffer. Status changes, saves and cleanup all
 * go through the shared static manager.
 */
package com.talletia.f.c.download;

import com.talletia.util.CommonUtil;
import com.talletia.util.file.FileHelper;
import com.talletia.util.http.ConnectionHelper;
import com.talletia.util.log.Logger;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class DownloadWorker implements Worker {

	protected static DownloadManager manager;

	protected DownloadTask task;
	protected boolean paused = false;
	protected boolean cancelled = false;
	protected boolean interrupted = false;
	/**
	 * Each timeout or EOF uses one retry after a 200 ms sleep. With 30 available, the 31st
	 * consecutive error fails the task.
	 */
	protected int retryCount = 30;
	protected boolean retrying = false;
	/**
	 * At 0, every buffer that adds bytes calls notifyProgress, which applies its own 3-percent
	 * limit.
	 */
	protected long notifyStep = 0;
	protected int lastPercent = 0;

	public static void setManager(DownloadManager manager) {
		DownloadWorker.manager = manager;
	}

	protected DownloadWorker(DownloadTask task) {
		this.task = task;
		setStatus(11);
	}

	@Override
	public void interrupt(int reason) {
		interrupted = true;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void pause() {
		paused = true;
	}

	/**
	 * Empty: for cancel and pause, status, saving and cleanup are done by DownloadManager.cancel
	 * and pause.
	 */
	private void handleCancel() {
	}

	private void handlePause() {
	}

	private void retryOnTimeout() {
		retry();

	}

	private void saveProgress() {
		manager.saveToDatabase(task);
	}

	private void retry() {
		Logger.logError(this, "retryDownload retryTime=" + retryCount);

		// retrying tells run to call download again; without it the loop ends after fail.
		if (retryCount > 0) {
			retryCount--;

			CommonUtil.sleep(200);

			retrying = true;
		} else {
			fail();

			retrying = false;
		}

	}

	protected void handleFailure() {
		fail();
	}

	protected void onFinish() {
	}

	protected void onError(Exception e) {
		Logger.logError(this, "onErrorException e=" + e.getClass());
		e.printStackTrace();
		// EOFException and SocketTimeoutException lead to a retry. Abort, size mismatch and any
		// other exception fail the task. Cancel and pause do nothing here.
		if (e instanceof AbortException) {

			handleFailure();
		} else if (e instanceof CancelException) {

			handleCancel();
		} else if (e instanceof PauseException) {

			handlePause();

		} else if (e instanceof SizeMismatchException) {

			fail();

		} else if (e instanceof EOFException) {

			retryOnTimeout();

		} else if (e instanceof SocketTimeoutException) {

			retryOnTimeout();

		} else {
			Logger.logError(this, "error = " + e.getClass());
			fail();
		}

	}

	/**
	 * Sets 20, then removes the worker and deletes the task's cache entry and database row; the
	 * downloaded file is left in place.
	 */
	public void onSuccess() {
		setStatus(20);
		clearCache();
	}

	/**
	 * Saves the failed task before removing the worker, so status 12 survives a restart;
	 * loadTaskCache keeps tasks with that status.
	 */
	protected void fail() {
		setStatus(12);

		persist();
	}

	protected void setStatus(int status) {
		task.setStatus(status);
		notifyTaskChanged();
	}

	public void notifyTaskChanged() {
		manager.notifyTaskChanged(task);
	}

	protected void clearCache() {
		Logger.logDebug(this, "download clearCache");
		removeWorker();
		clearDownloadCache();
	}

	/**
	 * Saves the file path right after opening the file, so loadTaskCache and cleanupTask can later
	 * delete a partial file.
	 */
	private RandomAccessFile openFile(DownloadTask task) throws IOException {
		String filename = task.getFileName();
		long downloadedSize = task.getDownloadedSize();
		long totalSize = task.getTotalSize();

		File file = FileHelper.openOrCreateFile(filename);
		RandomAccessFile randomAccessFile = FileHelper.openRandomAccessFile(
				totalSize, downloadedSize, file);
		task.setFilePath(file.getPath());
		saveProgress();
		return randomAccessFile;
	}

	/**
	 * Called only on a fresh start. Total size is set only when Content-Length is positive,
	 * otherwise it stays at its previous value. The file name is everything after the last slash
	 * of the connection URL. Example: .../files/app.apk?v=2 gives app.apk?v=2.
	 */
	protected InputStream prepareResponse(HttpURLConnection httpConn)
			throws IOException {

		httpConn.connect();
		int status = httpConn.getResponseCode();
		InputStream resultInputStream = httpConn.getInputStream();
		Logger.logInfo(this, "response code=" + status);
		int contentLength = httpConn.getContentLength();
		if (contentLength > 0) {

			task.setTotalSize(contentLength);
		}
		String fileUrl = httpConn.getURL().toString();
		Logger.logInfo(this, "get download fileUrl=" + fileUrl);
		String filename = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
		task.setFileName(filename);
		Logger.logError(this, "fileName =" + filename);

		return resultInputStream;

	}

	protected void checkInterrupt() throws PauseException, AbortException,
			CancelException {
		// Pause is checked before cancel here; interrupted is checked only if neither is set.
		if (paused) {
			throw new PauseException();
		} else if (cancelled) {
			throw new CancelException();
		}
		if (interrupted) {
			throw new AbortException();
		}
	}

	public void download() {
		Logger.logInfo(this, "start download....");
		notifyProgress();
		InputStream input = null;
		RandomAccessFile output = null;
		HttpURLConnection httpConn = null;
		try {
			httpConn = openConnection();

			// On a resumed download the headers are not read again, so the total size and file
			// name come from the stored task.
			if (task.getDownloadedSize() == 0) {

				input = prepareResponse(httpConn);
			} else {
				input = httpConn.getInputStream();
			}
			output = openFile(task);
			Logger.logInfo(this, "doDownloading");
			transfer(output, input);
			// Example: the stream ends after 500 of 1000 expected bytes, so SizeMismatchException
			// is thrown and onError fails the task with 12.
			if (task.getDownloadedSize() != task.getTotalSize()) {
				throw new SizeMismatchException("downloadProgress ="
						+ task.getDownloadedSize() + ", TotalSize="
						+ task.getTotalSize());
			}

			onSuccess();

		} catch (Exception e) {

			e.printStackTrace();
			// A set flag overrides the actual exception; cancel wins over pause here, the opposite
			// of checkInterrupt's order.
			if (cancelled) {
				onError(new CancelException());
			} else if (paused) {
				onError(new PauseException());
			} else if (interrupted) {
				onError(new AbortException());
			} else {
				onError(e);
			}
		} finally {
			Logger.logDebug(this, "finally close");
			if (httpConn != null) {
				httpConn.disconnect();
			}
			CommonUtil.closeQuietly(output);
			CommonUtil.closeQuietly(input);
		}
	}
    protected void transfer(RandomAccessFile output, InputStream input)
            throws IOException {

        // The 10 KB buffer is written before downloadedSize grows, so the count never exceeds the
        // bytes written.
        byte[] buffer = new byte[10240];
        int count = -1;
        long lastNotifySize = 0;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);

            long downloadedSize = task.getDownloadedSize() + count;

            task.setDownloadedSize(downloadedSize);
            if (downloadedSize > lastNotifySize + notifyStep) {
                notifyProgress();
                lastNotifySize = downloadedSize;
            }
            // Checked after the write, so the chunk already read reaches the file before the
            // worker stops.
            checkInterrupt();
        }

    }

    protected void notifyProgress() {
        int percent = CommonUtil.percent(task.getDownloadedSize(),
                task.getTotalSize());
        // 0 and 100 always notify, without changing lastPercent. Example: after notifying at 10,
        // 12 is skipped and 13 notifies and becomes the new lastPercent.
        if (percent == 100 || percent == 0) {
            setStatus(13);
        } else if (percent - lastPercent >= 3) {
            setStatus(13);
            lastPercent = percent;
        }
    }

	protected HttpURLConnection openConnection() throws IOException {
		// Starts at downloadedSize so a saved partial download continues where it stopped.
		return ConnectionHelper.openRangeConnection(task.getUrl(),
				task.getDownloadedSize());
	}

	@Override
	public void run() {
		// A worker flagged while still queued exits without connecting.
		if (cancelled || paused) {
			return;
		}
		boolean retry = false;
		try {
			// Exceptions are caught inside download; the outer catch and finally make sure
			// onFinish runs once per run.
			do {
				retrying = false;
				download();
				retry = retrying;
			} while (retry);
		} catch (Exception e) {
		} finally {
			onFinish();
		}

		return;
	}

	protected void removeWorker() {
		manager.removeWorker(task.getId(), task.getUrl());
	}

	protected void clearDownloadCache() {
		manager.removeDownloadCache(task.getUrl());
	}

	protected void persist() {
		saveProgress();
		removeWorker();
	}
}
