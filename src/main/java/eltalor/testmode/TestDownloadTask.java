/*
 * A retrying download task for tests. It clears the Range header, reads the whole response into
 * the file in 10 KiB chunks and saves progress after each chunk. It treats the install as finished
 * at once.
 */
package eltalor.testmode;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.download.RetryDownloadTask;
import com.talletia.log.LogUtil;

public class TestDownloadTask extends RetryDownloadTask {
	public TestDownloadTask(UpdateAppInfo info) {
		super(info);
	}
	
	@Override
	protected HttpURLConnection openConnection(UpdateAppInfo appInfo) throws IOException {
		HttpURLConnection httpConnection = super.openConnection(appInfo);
		// Setting Range to null removes any resume offset set on the connection, so the request
		// carries no range.
		httpConnection.setRequestProperty("Range", null);
		return httpConnection;
	}
	
	@Override
	protected void checkInstallResult() {
		info.updateStatus(DownloadState.INSTALLING);
		// Both statuses are set back to back, so a listener that reads the status later sees
		// INSTALL_FINISH.
		info.updateStatus(DownloadState.INSTALL_FINISH);
	}
	
	@Override
	protected void downloadStream(RandomAccessFile file) throws IOException {
		InputStream is = null;
		byte[] buf = new byte[10240];
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = openConnection(info);
			is = urlConnection.getInputStream();
			while (true) {
				int size = is.read(buf);
				if (size == -1)
					break;
				// Cancel, pause and network loss are checked only after a read returns data, and
				// each one aborts with an IOException. The finally block still disconnects and
				// closes the stream.
				if (cancelled) {
					info.updateStatus(DownloadState.DOWNLOAD_CANCEL);
					throw new IOException();
				}
				if (paused) {
					info.updateStatus(DownloadState.DOWNLOAD_PAUSED);
					throw new IOException();
				}
				if (!isNetworkAvailable()) {
					throw new IOException();
				}
				file.write(buf, 0, size);
				info.addDownloadedBytes(size);
				// Record progress
				dbHelper.saveDownloadInfo(info);
				info.updateStatus(DownloadState.DOWNLOADING);
				// Exit Loop
				if (info.getDownloadedBytes() >= info.getTotalBytes())
					break;
			}
		} finally {
			LogUtil.info(this, "disconnect and clos inputstream");
			if (urlConnection != null)
				urlConnection.disconnect();
			closeQuietly(is);
		}

	}
}
