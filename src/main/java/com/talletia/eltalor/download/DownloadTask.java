/*
 * Drives one update download. The constructor opens the output file and builds a DownloadWorker
 * from the entry's saved offset and URL, and start runs that worker on a new thread. The worker
 * calls back through ProgressListener and DownloadControl as bytes arrive and when it ends. pause
 * and cancel set the task's state and raise the stop flag, and finish reads that state to decide
 * whether to keep, delete, or verify and install the file. The UpdateAppInfo entry is shared with
 * the worker thread and receives every status change.
 */
package com.talletia.eltalor.download;

import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.constants.InstallStatus;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.network.ApkInstaller;
import com.talletia.eltalor.download2.ProgressListener;
import com.talletia.eltalor.download2.ProgressSink;
import com.talletia.eltalor.download2.SinkFactory;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

import java.io.IOException;

public class DownloadTask implements ProgressListener, DownloadControl {
	private TaskState state = TaskState.DOWNLOADING;
	/**
	 * Written by pause, cancel or stop on the caller's thread and read by the worker after each
	 * read, so volatile makes the request visible there.
	 */
	private volatile boolean stopped = false;
	private UpdateAppInfo appInfo;
	private DownloadWorker worker;
	private String fileName;

	public DownloadTask(UpdateAppInfo app) throws IOException {
		super();
		appInfo = app;
		prepare();
	}

	/**
	 * 
	 * prepare the download and install we need.
	 * 
	 */
	private void prepare() throws IOException {
		appInfo.updateStatus(DownloadState.WAIT_DOWNLOAD);
		fileName = appInfo.getKey() + ".apk";
		// Resuming from the saved byte count makes the worker send a Range starting at it, so
		// earlier bytes are not fetched again.
		long offset = appInfo.getDownloadedBytes();
		long length = appInfo.getTotalBytes();
		String url = appInfo.getDownloadUrl();
		ProgressSink output = SinkFactory.open(fileName, offset, length, 0);
		output.setListener(this);
		worker = new DownloadWorker(url, offset);
		String imei = EltaLorApp.getInstance().getImei();
		worker.setImei(imei);
		worker.setOutput(output);
		worker.setListener(this);
	}

	private void verifyAndInstall() {
		// A short download, for example 900 of 1000 bytes after a dropped connection, is marked
		// failed instead of installed.
		if (appInfo.getDownloadedBytes() != appInfo.getTotalBytes()) {
			appInfo.updateStatus(DownloadState.DOWNLOAD_FAILED);
		} else {
			install();
		}
	}

	public void start() {
		LogUtil.debug(this, "start download");
		Thread t = new Thread(worker);
		t.start();
		appInfo.updateStatus(DownloadState.DOWNLOADING);
	}

	@Override
	public void onBytesWritten(int position) {
		appInfo.addDownloadedBytes(position);
		appInfo.updateStatus(DownloadState.DOWNLOADING);
	}

	@Override
	public void finish() {
		// cancel and pause set state before the worker notices the stop flag, so when finish runs
		// it sees CANCELED or PAUSED. Any other state means the worker ended by itself, at end of
		// stream or on an IOException.
		switch (state) {
		case CANCELED:
			AppInfoManager.getInstance().deleteApk(appInfo);
			appInfo.setDownloadedBytes(0);
			// the worker's last write may have set DOWNLOADING after cancel() or pause()
			appInfo.updateStatus(DownloadState.DOWNLOAD_CANCEL);
			break;
		case PAUSED:
			appInfo.updateStatus(DownloadState.DOWNLOAD_PAUSED);
			break;
		default:
			verifyAndInstall();
			break;
		}
		state = TaskState.FINISH;
	}

	protected void install() {
		try {
			appInfo.updateStatus(DownloadState.INSTALLING);
			ApkInstaller installer = new ApkInstaller();
			InstallStatus installStatus = installer.installApk(fileName);
			LogUtil.info(this, "installStatus == " + installStatus);
			if (installStatus == InstallStatus.INSTALL_SUCCEEDED) {
				appInfo.updateStatus(DownloadState.INSTALL_FINISH);
			} else {
				appInfo.updateStatus(DownloadState.INSTALL_FAILED);
			}
		} catch (IOException e) {
			e.printStackTrace();
			appInfo.updateStatus(DownloadState.INSTALL_FAILED);
		} finally {
			// The apk is deleted whether the install succeeded, failed or threw.
			AppInfoManager.getInstance().deleteApk(appInfo);
		}
	}

	@Override
	public void stop() {
		LogUtil.debug(this, "stop download thread");
		stopped = true;
	}

	@Override
	public boolean isStopped() {
		return stopped;
	}

	/**
	 * 
	 * cancel the download thread and mark the download as canceled.
	 * 
	 */
	public void cancel() {
		state = TaskState.CANCELED;
		stop();
		appInfo.updateStatus(DownloadState.DOWNLOAD_CANCEL);
	}

	/**
	 * 
	 * pause the download thread and mark the download as paused.
	 * 
	 */
	public void pause() {
		state = TaskState.PAUSED;
		stop();
		appInfo.updateStatus(DownloadState.DOWNLOAD_PAUSED);
	}

	/**
	 * 
	 * is download finished.
	 * 
	 * @return finished
	 */
	public boolean isFinished() {
		LogUtil.debug(this,
				"app " + appInfo.getKey() + "download thread is" + state);
		return state == TaskState.FINISH;
	}

	@Override
	public void onResume() {
		appInfo.updateStatus(DownloadState.DOWNLOADING);
	}

}
