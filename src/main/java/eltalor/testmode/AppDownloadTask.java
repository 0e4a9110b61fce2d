/*
 * Builds an InstalledAppInfo for a test download from a URL, an optional label and an expected
 * size. toString renders it as a two-line label and a human-readable size.
 */
package eltalor.testmode;

import android.content.Context;
import android.text.format.Formatter;

import com.talletia.eltalor.common.appinfo.InstalledAppInfo;
import com.talletia.eltalor.main.EltaLorApp;

public class AppDownloadTask extends InstalledAppInfo {
	private Context context = EltaLorApp.getInstance();
	
	public AppDownloadTask(String url) {
		setDownloadUrl(url);
		parseDownloadUrl();
	}

	public AppDownloadTask(String appName, int fileSize, String url) {
		this(url);
		this.label = appName;
		// TestDownloadTask stops reading once downloadedBytes reaches this totalBytes.
		downloadedBytes = 0;
		totalBytes = fileSize;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("下载应用：").append(label)
		.append("\n")
		.append("Size:").append(Formatter.formatFileSize(context, totalBytes));
		return sb.toString();
	}
}
