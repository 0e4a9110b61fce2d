package com.talletia.eltalor.download;

import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.constants.InstallStatus;
import com.talletia.eltalor.common.datatype.UpdateStatus;
import com.talletia.eltalor.common.network.ApkInstaller;
import com.talletia.eltalor.download2.ProgressListener;
import com.talletia.eltalor.download2.ProgressSink;
import com.talletia.eltalor.download2.SinkFactory;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

import java.io.IOException;

public class DownloadTask implements ProgressListener, DownloadControl {
	private DownloadState state = DownloadState.DOWNLOADING;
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
		appInfo.updateStatus(UpdateStatus.WAIT_DOWNLOAD);
		fileName = appInfo.getKey() + ".apk";
		long offset = appInfo.getDownloadedBytes();
		long length = appInfo.getTotalBytes();
		String url = appInfo.getDownloadUrl();
		ProgressSink output = SinkFactory.open(fileName, offset, length, 0);
		output.setListener(this);
		worker = new DownloadWorker(url, offset);
		String imei = EltaLorApp.getInstance().getDeviceId2();
		worker.setImei(imei);
		worker.setOutput(output);
		worker.setListener(this);
	}

	private void verifyAndInstall() {
		if (appInfo.getDownloadedBytes() != appInfo.getTotalBytes()) {
			appInfo.updateStatus(UpdateStatus.DOWNLOAD_FAILED);
		} else {
			install();
		}
	}

	public void start() {
		LogUtil.debug(this, "start download");
		Thread t = new Thread(worker);
		t.start();
		appInfo.updateStatus(UpdateStatus.DOWNLOADING);
	}

	@Override
	public void onBytesWritten(int position) {
		appInfo.addDownloadedBytes(position);
		appInfo.updateStatus(UpdateStatus.DOWNLOADING);
	}

	@Override
	public void finish() {
		switch (state) {
		case CANCELED:
			AppInfoManager.getInstance().deleteApk(appInfo);
			break;
		case PAUSED:
			break;
		default:
			verifyAndInstall();
			break;
		}
		state = DownloadState.FINISH;
	}

	protected void install() {
		try {
			appInfo.updateStatus(UpdateStatus.INSTALLING);
			ApkInstaller installer = new ApkInstaller();
			InstallStatus installStatus = installer.installApk(fileName);
			LogUtil.info(this, "installStatus == " + installStatus);
			if (installStatus == InstallStatus.INSTALL_SUCCEEDED) {
				appInfo.updateStatus(UpdateStatus.INSTALL_FINISH);
			} else {
				appInfo.updateStatus(UpdateStatus.INSTALL_FAILED);
			}
		} catch (IOException e) {
			e.printStackTrace();
			appInfo.updateStatus(UpdateStatus.INSTALL_FAILED);
		} finally {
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
		stop();
		appInfo.updateStatus(UpdateStatus.DOWNLOAD_CANCEL);
		state = DownloadState.CANCELED;
	}

	/**
	 * 
	 * pause the download thread and mark the download as paused.
	 * 
	 */
	public void pause() {
		stop();
		appInfo.updateStatus(UpdateStatus.DOWNLOAD_PAUSED);
		state = DownloadState.PAUSED;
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
		return state == DownloadState.FINISH;
	}

	@Override
	public void onResume() {
		appInfo.updateStatus(UpdateStatus.DOWNLOADING);
	}

}
