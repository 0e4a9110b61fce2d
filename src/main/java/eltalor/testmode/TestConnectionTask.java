/*
 * A download task variant for connection tests. It opens a GET connection with fixed timeouts and
 * the device IMEI as a request header, then logs the headers and connection. Its install check
 * always sets INSTALL_FAILED and deletes the APK instead of installing.
 */
package eltalor.testmode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.download.DownloadTask;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

public class TestConnectionTask extends DownloadTask {
	public TestConnectionTask(UpdateAppInfo info) {
		super(info);
	}

	@Override
	protected HttpURLConnection openConnection(UpdateAppInfo appInfo) throws IOException {
		URL url = appInfo.getUrl();
		String imei = EltaLorApp.getInstance().getImei();
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		// The connect timeout is 30 s and the read timeout is 10 s, given in milliseconds.
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(10000);
		urlConnection.setRequestMethod("GET");
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(true);
		urlConnection.setRequestProperty("imei", imei);

		LogUtil.error(this, "imei="+urlConnection.getRequestProperty("imei"));
		LogUtil.error(this, "range="+urlConnection.getRequestProperty("Range"));
		LogUtil.error(this, "http connection = "+urlConnection.toString());

		return urlConnection;
	}
	
	@Override
	protected void checkInstallResult(){
		info.updateStatus(DownloadState.INSTALL_FAILED);
		AppInfoManager.getInstance().deleteApk(info);
	}

}
