/*
 * Reruns the download test against another server by setting the file fields before
 * super.onCreate, which builds the task from them. It then logs the file name and the task's label
 * and key.
 */
package eltalor.testmode;

import android.os.Bundle;
import android.util.Log;

public class TestServerDownloadActivity extends TestDownloadActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fileName = "lmm10";
		fileSize = 4994031;
		url = "http://203.0.113.10:10013/appupgrade/d.do?UID=734&t=1&apkName=lmm10";
		appLabel = "lmm10";
		super.onCreate(savedInstanceState);
		Log.e("TestServerDownloadActivity", "APP_LABEL=" + fileName);
		Log.e("TestServerDownloadActivity", "appInfo label=" + downloadTask.getLabel());
		Log.e("TestServerDownloadActivity", "appInfo label=" + downloadTask.getKey());
	}
}
