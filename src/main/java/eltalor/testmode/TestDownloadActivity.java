/*
 * Drives a repeated download test: up to MAX_ATTEMPTS downloads of one file, each shown as a
 * progress line and recorded in a DownloadStatistics, followed by a saved report. Status changes
 * arrive through onAction, which posts at most one pending message. handleMessage then dispatches
 * the task's current status to the matching callback on the UI thread. onInstalled,
 * onDownloadFailed and onCancelled end an attempt, wait 1.5 s and call runNextDownload, which
 * builds a fresh task and submits it.
 */
package eltalor.testmode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.AppStatusListener;
import com.talletia.eltalor.common.datatype.UpdateCallback;
import com.talletia.eltalor.common.download.ApkDownloadManager;

import java.util.concurrent.FutureTask;

public class TestDownloadActivity extends Activity implements Handler.Callback, AppStatusListener, UpdateCallback {
	public static final int MAX_ATTEMPTS = 30;
	public LinearLayout layout;
	public TextView taskView;
	
	/**
	 * These fields are public and non-final, so a subclass can replace the file, size, URL and
	 * label before onCreate uses them.
	 */
	public String fileName = "test.lmm";
	public int fileSize = 4994031;
	public String url = "http://cloud.update.example/appupgrade/d.do?UID=753&t=1&apkName=test.lmm";
	public String appLabel = "test.lmm";

	public TextView progressView;
	public UpdateAppInfo downloadTask;
	public Handler handler = new Handler(this);
	/**
	 * Shared by all attempts; startRecord begins a new record for each one.
	 */
	public DownloadStatistics statistics = new DownloadStatistics(fileName, fileSize);
	public int attempts = 0;
	
	private void showProgress(String postfix) {
		// Each call finishes the current record again, so the last call in an attempt sets its
		// final time, status and speed.
		statistics.recordResult(downloadTask);
		StringBuffer sb = new StringBuffer(buildProgressPrefix())
				.append(postfix)
				.append("  ")
				.append("速度：")
				.append(statistics.getCurrentSpeed())
				.append("K/s  ")
				.append("耗时：  ")
				.append(statistics.getCurrentElapsed())
				.append("S  ");
		progressView.setText(sb.toString());
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// The status is read when the message is handled, not when it was posted, so intermediate
		// states may be skipped.
		downloadTask.getStatus().dispatchTo(this);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
		prepareTask();
		addInfoView();
		runNextDownload();
	}
	
	private void addInfoView(){
		taskView = new TextView(this);
		layout.addView(taskView);
		taskView.setText(downloadTask.toString() + "	测试下载次数:" + MAX_ATTEMPTS);
	}

	private void prepareTask(){
		downloadTask = new AppDownloadTask(fileName, fileSize, url);
		downloadTask.setKey(appLabel);
		AppInfoManager.getInstance().deleteApk(downloadTask);
		downloadTask.addListener(this);
	}
	
	private void runNextDownload(){
		if(attempts >= MAX_ATTEMPTS){
			String result = statistics.saveReport();
			String intro = "输出报告 ：";
			intro += result;
			Toast.makeText(getApplicationContext(), intro, Toast.LENGTH_SHORT).show();
		} else {
			// prepareTask runs again for every attempt, so the task built in onCreate is replaced
			// before the first submission.
			prepareTask();
			attempts++;
			TestDownloadTask task = new TestDownloadTask(downloadTask);
			FutureTask<Integer> target = new FutureTask<Integer>(task);
			ApkDownloadManager.getInstance().submit(target);
			// The record is created after submission, so its start time is taken just after the
			// task is queued.
			statistics.startRecord();
			progressView = new TextView(this);
			progressView.setText(buildProgressPrefix());
			layout.addView(progressView);
		}
		
	}

	private void waitThenNext() {
		try {
			// The callers run from handleMessage, so this pause blocks the UI thread and the
			// screen does not update during it.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		runNextDownload();
	}

	private String buildProgressPrefix() {
		// attempts has already been incremented, so the n-th submitted download reads as number n.
		return String.format("第 %d 次下载....", attempts);
	}

	@Override
	public void onWaiting() {
	}

	@Override
	public void onDownloading() {
		StringBuffer sb = new StringBuffer(buildProgressPrefix())
		.append(Formatter.formatFileSize(TestDownloadActivity.this, downloadTask.getDownloadedBytes()))
		.append("/")
		.append(Formatter.formatFileSize(TestDownloadActivity.this, downloadTask.getTotalBytes()))
		;
		progressView.setText(sb.toString());
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void onDownloadFailed() {
		showProgress("失败");
		AppInfoManager.getInstance().deleteApk(downloadTask);
		waitThenNext();
	}

	@Override
	public void onCancelled() {
		// A cancel moves on without calling showProgress, so recordResult is never called for that
		// attempt.
		waitThenNext();
	}

	@Override
	public void onInstalling() {
		// A completed download only updates the view; the next attempt starts from
		// onInstalled.
		showProgress("完成");
	}

	@Override
	public void onInstalled() {
		// The status is read when the message is handled, so INSTALLING may already have given way
		// to INSTALL_FINISH and onInstalling never ran: the attempt is recorded here as well.
		showProgress("完成");
		waitThenNext();
	}

	@Override
	public void onInstallFailed() {
		
	}

	@Override
	public void onNoVersion() {
		
	}

	@Override
	public void onNewVersion() {
		
	}

	@Override
	public void onAction() {
		// handleMessage dispatches on the task's current status, so one pending message is enough;
		// more would replay the end of an attempt and start extra attempts or reports.
		if (!handler.hasMessages(451)) {
			// Code 451 only tags this activity's own message; any value works as long as
			// hasMessages checks the same one.
			Message msg = handler.obtainMessage(451);
			handler.sendMessage(msg);
		}
	}

}
