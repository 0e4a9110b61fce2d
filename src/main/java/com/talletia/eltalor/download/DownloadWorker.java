/*
 * Copies an HTTP response body into a ProgressSink on its own thread, checking the DownloadControl
 * for a stop request between reads. run reports resumption, connects, downloads and always ends in
 * cleanup. cleanup closes both ends and calls finish, so the control hears exactly once that the
 * worker is done.
 */
package com.talletia.eltalor.download;

import com.talletia.eltalor.download.http.Connection;
import com.talletia.eltalor.download.http.ConnectionFactory;
import com.talletia.eltalor.download2.ProgressSink;
import com.talletia.log.LogUtil;

import java.io.IOException;

public class DownloadWorker implements Runnable {
	private Connection connection;
	private ProgressSink output;
	private DownloadControl listener;
	private String url;

	public DownloadWorker(String url) throws IOException {
		super();
		this.url = url;
		connection = ConnectionFactory.open(this.url, ConnectionFactory.MODE);
	}

	public DownloadWorker(String url, long rangeStart) throws IOException {
		this(url);
		// Range headers must be set here, before run connects.
		connection.setRangeStart(rangeStart);
	}

	public DownloadWorker(String url, long rangeStart, long rangeEnd)
			throws IOException {
		this(url);
		connection.setRange(rangeStart, rangeEnd);
	}

	/**
	 * 
	 * clear the connection's resource.
	 * 
	 */
	private void cleanup() {
		try {
			if (connection != null) {
				connection.close();
			}
			if (output != null) {
				output.close();
			}
		} catch (Exception e) {
		}
		if (listener != null) {
			listener.finish();
		}
	}

	public static void main(String[] args) {

	}

	/**
	 * 
	 * download apk.
	 * 
	 */
	private void download() throws IOException {
		byte[] buf = new byte[10 * 1024];
		int num = 0;
		int progress = 0;
		while ((num = connection.read(buf)) != -1) {
			// The check comes after a read, so a chunk already read when the stop is seen is
			// dropped rather than written.
			if (listener != null && listener.isStopped()) {
				return;
			}
			progress += num;
			if (output != null) {
				output.write(buf, 0, num);
			}
		}
		LogUtil.info(this, "current download size = " + progress);
	}

	public void setOutput(ProgressSink output) {
		this.output = output;
	}

	public void setListener(DownloadControl listener) {
		this.listener = listener;

	}

	public void setImei(String imei) {
		connection.setImei(imei);
	}

	@Override
	public void run() {
		try {
			if (listener != null) {
				listener.onResume();
			}
			connection.connect();
			download();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// Runs after success, a stop or an IOException alike, so finish is never skipped.
			cleanup();
		}

	}

}
