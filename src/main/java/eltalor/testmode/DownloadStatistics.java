/*
 * Collects one DownloadRecord per download attempt and turns them into a text report written to
 * external storage. startRecord must run before recordResult and the current-value getters,
 * because they act on the record it creates. recordResult may run several times per attempt, and
 * each call overwrites the end time, status and speed. buildReport averages whole-second durations
 * and KiB/s speeds with integer division and counts successes.
 */
package eltalor.testmode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.main.EltaLorApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DownloadStatistics {
	private List<DownloadRecord> records = new ArrayList<DownloadRecord>();
	private DownloadRecord current;

	private String fileName;
	private long fileSize;
	/**
	 * Package-visible and reassigned in saveReport; buildReport uses it to format the file size.
	 */
	Context context = EltaLorApp.getInstance();

	public DownloadStatistics(String fileName, long fileSize) {
		this.fileName = fileName;
		this.fileSize = fileSize;
	}

	private String buildReport() {
		// The averages and the success rate divide by this count, so a report needs at least one
		// started record.
		int times = records.size();
		StringBuffer buff = new StringBuffer();
		buff.append("测试下载应用: ");
		buff.append(fileName);
		buff.append("\n");
		buff.append("Size: ");
		buff.append(Formatter.formatFileSize(context, fileSize));
		buff.append("\n");

		buff.append("下载次数: ");
		buff.append(times);
		buff.append("\n");

		buff.append("平均下载速度: ");
		buff.append(averageSpeed());
		buff.append("K/s	");

		buff.append("平均耗时: ");
		buff.append(averageDuration());
		buff.append("s");
		buff.append("\n");

		int successTimes = countSuccesses();
		buff.append("下载成功次数: ");
		buff.append(successTimes);
		buff.append("	");

		buff.append("下载失败次数: ");
		buff.append(times - successTimes);
		buff.append("	");

		// Integer percentage truncated toward zero, e.g. 29 successes out of 30 give 2900 / 30 =
		// 96.
		int sucRate = successTimes * 100 / times;
		buff.append("成功率: ");
		buff.append(sucRate);
		buff.append("%");
		buff.append("\n\n");

		for (DownloadRecord record : records) {
			String s = record.toString();
			buff.append(s);
			buff.append("\n");
		}
		return buff.toString();
	}

	private int countSuccesses() {
		int successTimes = 0;
		for (DownloadRecord record : records) {
			// A final status of INSTALLING or INSTALL_FINISH counts as a success; any other status,
			// including null, counts as a failure.
			if (record.getStatus() == DownloadState.INSTALLING
					|| record.getStatus() == DownloadState.INSTALL_FINISH) {
				successTimes++;
			}
		}
		return successTimes;
	}

	private long averageDuration() {
		long times = records.size();
		long total = 0;
		for (DownloadRecord record : records) {
			total += record.getDurationSeconds();
		}
		// Integer division truncates, e.g. per-record durations of 3, 4 and 4 s give 11 / 3 = 3.
		long avgTime = total / times;
		return avgTime;
	}

	private long averageSpeed() {
		long times = records.size();
		long total = 0;
		for (DownloadRecord record : records) {
			total += record.getSpeedKiBps();
		}
		long avgSpeed = total / times;
		return avgSpeed;
	}

	public void startRecord() {
		current = new DownloadRecord();
		records.add(current);
	}

	/**
	 * The downloaded byte count becomes the record's length, so speed is those bytes divided by
	 * whole seconds since startRecord, with a minimum of one second.
	 */
	public void recordResult(UpdateAppInfo task) {
		current.finish(task.getStatus(), task.getDownloadedBytes());
	}

	public long getCurrentSpeed() {
		return current.getSpeedKiBps();
	}

	public long getCurrentElapsed() {
		return current.getDurationSeconds();
	}

	public String saveReport() {
		String content = buildReport();
		context = EltaLorApp.getInstance();
		String rootPath = Environment.getExternalStorageDirectory().getPath();
		String reportName = "Result_"
				+ new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date(System
						.currentTimeMillis())) + ".txt";
		// The name has second resolution. createNewFile leaves an existing file in place and
		// FileOutputStream then truncates it, so a second report saved in the same second replaces
		// the first.
		File file = new File(rootPath + "//" + reportName);
		try {
			file.createNewFile();
			FileOutputStream fio = new FileOutputStream(file);
			fio.write(content.getBytes());
			fio.flush();
			fio.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return reportName;
	}
}
