/*
 * Simulates a download on an UpdateAppInfo without network access. It runs fifteen one-second
 * steps that each add 100000 bytes, then holds INSTALLING for three seconds, then sets
 * INSTALL_FINISH.
 */
package eltalor.testmode;

import java.util.concurrent.Callable;

import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;

public class SimulatedDownloadTask implements Callable<Integer> {
	UpdateAppInfo task;
	public SimulatedDownloadTask(UpdateAppInfo task) {
		this.task = task;
	}
	public Integer simulateDownload() throws InterruptedException {
		for(int i = 0; i<15; i++){
			task.addDownloadedBytes(100000);
			task.updateStatus(DownloadState.DOWNLOADING);
			Thread.sleep(1000);
		}
		task.updateStatus(DownloadState.INSTALLING);
		Thread.sleep(3000);
		task.updateStatus(DownloadState.INSTALL_FINISH);
		// The return value is always null, so the outcome is carried only by the status updates.
		return null;
	}
	@Override
	public Integer call() throws InterruptedException {
		return simulateDownload();
	}

}
